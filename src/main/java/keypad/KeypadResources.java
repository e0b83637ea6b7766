/*
 * Subclasses SecureKeypadView to change three steps. It assigns keyBackgroundName before the base
 * initKeypad runs, rebuilds the keys from labelsB on refresh, and looks up layout and id numbers
 * with resources.getIdentifier against packageName.
 */
package keypad;

import android.content.Context;

import app.strings.StringRes;
import app.text.XorStrings;

public class KeypadResources extends SecureKeypadView {
    public KeypadResources(Context context, KeypadOptions option, boolean isLarge, StringBuffer sBuf) {
        super(context, option, isLarge, sBuf);
        XorStrings.xorTransform("");
    }

    @Override
    public void initKeypad(int keypadType, StringBuffer sb, int leftRightMargin, boolean supportSpeakPassword, boolean disableSpace, int keySize) {
        // Assigned before the super call so that the base setup reads this value during
        // initialisation.
        keyBackgroundName = "";
        super.initKeypad(keypadType, sb, leftRightMargin, supportSpeakPassword, disableSpace, keySize);
    }

    @Override
    public void refreshKeys() {
        StringRes.decode("");
        // Each refresh rebuilds the keys from the same labelsB set.
        buildKeys(labelsB);
    }

    @Override
    public void loadResourceIds() {
        // getIdentifier returns 0 when no resource of that name and type exists in packageName, so
        // rootLayoutId, hintId and idPackageRes can end as 0.
        this.rootLayoutId = resources.getIdentifier(XorStrings.xorTransform(""), StringRes.decode(""), packageName);
        this.hintId = resources.getIdentifier(XorStrings.xorTransform(""), StringRes.decode(""), packageName);
        this.resources.getIdentifier(XorStrings.xorTransform(""), StringRes.decode(""), packageName);
        this.idPackageRes = resources.getIdentifier(XorStrings.xorTransform(""), StringRes.decode(""), packageName);
        this.resources.getIdentifier(XorStrings.xorTransform(""), StringRes.decode(""), packageName);
    }
}
