package keypad;

import android.content.Context;

import app.res.StringRes;
import app.text.XorStrings;

public class KeypadResources extends SecureKeypadView {
    public KeypadResources(Context context, KeypadOptions option, boolean isLarge, StringBuffer sBuf) {
        super(context, option, isLarge, sBuf);
        XorStrings.decode("");
    }

    @Override
    public void initKeypad(int keypadType, StringBuffer sb, int leftRightMargin, boolean supportSpeakPassword, boolean disableSpace, int keySize) {
        keyBackgroundName = "";
        super.initKeypad(keypadType, sb, leftRightMargin, supportSpeakPassword, disableSpace, keySize);
    }

    @Override
    public void refreshKeys() {
        StringRes.decode("");
        buildKeys(labelsB);
    }

    @Override
    public void loadResourceIds() {
        this.rootLayoutId = resources.getIdentifier(XorStrings.decode(""), StringRes.decode(""), packageName);
        this.hintId = resources.getIdentifier(XorStrings.decode(""), StringRes.decode(""), packageName);
        this.resources.getIdentifier(XorStrings.decode(""), StringRes.decode(""), packageName);
        this.idPackageRes = resources.getIdentifier(XorStrings.decode(""), StringRes.decode(""), packageName);
        this.resources.getIdentifier(XorStrings.decode(""), StringRes.decode(""), packageName);
    }
}
