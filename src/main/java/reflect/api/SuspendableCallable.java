/*
 * Callable subtype that only redeclares isSuspend and adds no other members.
 */
package reflect.api;

public interface SuspendableCallable<R> extends Callable<R>{
	@Override boolean isSuspend();
}
