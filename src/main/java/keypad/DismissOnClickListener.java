/*
 * Click handler that dismisses whichever dialog was clicked; the constructor argument is not kept.
 */
package keypad;

import android.content.DialogInterface;

public class DismissOnClickListener implements DialogInterface.OnClickListener {
	public DismissOnClickListener(SecureKeypadController dialog){

	}


	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
