/*
 * Callback that receives each key press as an int code.
 */
package keypad;

public interface KeyInputListener {
	public void input(int k);
}
