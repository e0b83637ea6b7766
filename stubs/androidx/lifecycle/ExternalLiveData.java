// Stand-in for LiveEventBus's ExternalLiveData (the library is served by no registry here): the
// MutableLiveData that each bus channel's values go through.
package androidx.lifecycle;

public class ExternalLiveData<T> extends MutableLiveData<T> {
}
