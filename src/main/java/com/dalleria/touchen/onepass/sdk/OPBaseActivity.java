package com.dalleria.touchen.onepass.sdk;

import android.app.Activity;

/** Base of the OnePass SDK's screens: the back key cancels the screen's job. */
public class OPBaseActivity extends Activity {
    @Override
    public void onBackPressed() {
        onCancel();
    }

    /** The user cancelled; screens override this to report it. */
    public void onCancel() {
    }
}
