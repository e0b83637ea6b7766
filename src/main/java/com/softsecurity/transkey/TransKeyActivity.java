package com.softsecurity.transkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import jp.co.cyvatro.sbiauth.R;
import keypad.IntentResultCallback;
import keypad.SecureKeypadController;

/**
 * The secure keypad's screen. The launching Intent carries the "mTK_*" keypad parameters (as
 * OMSPinManager.SetMTKParams keeps them); the controller builds the keypad from them and hands
 * the encrypted input back as this activity's result: RESULT_OK when input is done,
 * RESULT_CANCELED when it is closed or the keypad refuses to run.
 */
public class TransKeyActivity extends Activity implements IntentResultCallback {
    // The key-code tables of each keypad type, read by the keypad's views and cipher. They are
    // hidden in the source (blank) and stay blank.
    public static final char[] A = {};
    public static final char[] B = {};
    public static final char[] C = {};
    public static final char[] E = {};
    public static final char[] F = {};
    public static final char[] G = {};
    public static final char[] H = {};

    public SecureKeypadController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keypad_activity);
        controller = new SecureKeypadController(this);
        controller.listener = this;
        controller.setup(getIntent(), findViewById(R.id.keypad_frame), findViewById(R.id.keypad_edit),
                findViewById(R.id.keypad_scroll), findViewById(R.id.keypad_chars),
                findViewById(R.id.keypad_clear), findViewById(R.id.keypad_popup));
        controller.showKeypad(controller.settings.keypadType);
    }

    @Override
    public void onBackPressed() {
        controller.handleBack();
    }

    @Override
    public void done(Intent result) {
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void cancel(Intent result) {
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
