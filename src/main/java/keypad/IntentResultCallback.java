/*
 * Serializable callback that reports an Intent on completion through done or on cancellation
 * through cancel.
 */
package keypad;

import android.content.Intent;

import java.io.Serializable;

public interface IntentResultCallback extends Serializable{
	public void done(Intent i);
	public void cancel(Intent i);
}
