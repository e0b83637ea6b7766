/*
 * A second click handler with the same behaviour: it dismisses the clicked dialog and ignores its
 * constructor argument.
 */
package keypad;

import android.content.DialogInterface;

public class DismissOnClickListener2 implements DialogInterface.OnClickListener {
	public DismissOnClickListener2(SecureKeypadController dialog){

	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
