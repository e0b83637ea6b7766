/*
 * Callback told of success or error, each with the RepeatButton involved.
 */
package keypad;

public interface ResultListener {
	public void onSuccess(RepeatButton v);
	public void onError(RepeatButton v);
}
