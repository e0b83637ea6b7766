// Stand-in for androidx.databinding:databinding-runtime (not served): the component handed to
// bindings. The app's bindings use no binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
