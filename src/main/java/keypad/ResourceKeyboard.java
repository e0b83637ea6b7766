/*
 * Keypad view that clears the key background name before the base initialisation, rebuilds keys
 * from labelsA on refresh, and looks up layout and id resource numbers by name within the app
 * package.
 */
package keypad;

import android.content.Context;

import app.grid.Cell;
import app.strings.StringRes;

public class ResourceKeyboard extends SecureKeypadView {

	public ResourceKeyboard(Context context, KeypadOptions k, boolean useUiThread,
			StringBuffer keyIndexes) {
		super(context, k, useUiThread, keyIndexes);
		
		Cell.unmask("");

	}

	@Override
	public void initKeypad(int appTheme, StringBuffer keyIndexes, int vibrationFeedback, boolean useVibration,
			boolean hideKeyLabel, int visualFeedback) {
		// Set before super.initKeypad runs, so the value is already in place during the base
		// setup.
		keyBackgroundName = "";
		super.initKeypad(appTheme, keyIndexes, vibrationFeedback, useVibration, hideKeyLabel, visualFeedback);
	}

	@Override
	public void refreshKeys() { // 키를 다시 그린다.
		StringRes.decode("");
		buildKeys(labelsA);
	}

	@Override
	public void loadResourceIds() {

		// getIdentifier returns 0 when no resource matches the name and type, so rootLayoutId,
		// hintId and idPackageRes can end up 0.
		rootLayoutId = resources.getIdentifier(
				Cell.unmask(""),
				StringRes.decode(""), packageName);

		hintId = resources.getIdentifier(
				Cell.unmask(""),
				StringRes.decode(""), packageName);

		resources.getIdentifier(
				Cell.unmask(""),
				StringRes.decode(""), packageName);

		idPackageRes = resources.getIdentifier(
				Cell.unmask(""),
				StringRes.decode(""), packageName);

		resources.getIdentifier(
				Cell.unmask(""),
				StringRes.decode(""), packageName);

	}

}
