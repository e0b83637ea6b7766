/*
 * Collects a PIN on screen and reports the outcome to a ResultReceiver passed in the launching
 * intent. onCreate reads the extras and wires the OK and cancel buttons. Each OK press goes to
 * onPinEntered. In verify mode it checks the PIN with ASMAccessPinDlgHelper.checkPin for the
 * intent's AAID and counts failures. In setup mode it runs the rule check, asks again and compares
 * both entries. Guide and error texts come from OMSPinManager when it sets them, otherwise from
 * string resources. Every exit goes through finishWith, which sends at most one result.
 */
package com.dalleria.oms.asm.api.dialog.ui.pin;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleria.oms.OMSPinManager;
import com.dalleria.oms.asm.api.dialog.ASMAccessPinDlgHelper;
import com.dalleria.oms.asm.utility.ASMCheckUtility;

import java.nio.charset.StandardCharsets;

import jp.co.cyvatro.sbiauth.R;

/**
 * The PIN screen (layout, texts, error display and capture protection from OMSPinManager). Setup: the new PIN, checked against the PIN
 * rules, then entered again. Verify: the PIN, with OMSPinManager.GetVerifyCount() tries. The result goes
 * to the receiver of the intent.
 */
public class ASMPinActivity extends Activity {
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_AAID = "aaid";
    public static final String EXTRA_RECEIVER = "receiver";
    public static final String EXTRA_PIN = "pin";
    public static final int MODE_SETUP = 0;
    public static final int MODE_VERIFY = 1;
    /**
     * Result codes sent to the receiver; cancel uses Activity.RESULT_CANCELED (0), which none of
     * these reuse.
     */
    public static final int RESULT_PIN_SET = 1;
    public static final int RESULT_VERIFIED = 2;
    public static final int RESULT_VERIFY_FAILED = 3;

    private ResultReceiver receiver;
    private byte[] aaid;
    private int mode;
    /**
     * Holds the first setup entry until the second is compared; null means the next entry is a
     * first entry.
     */
    private String firstPin;
    /**
     * Wrong verify attempts made in this activity instance.
     */
    private int failures;
    private TextView guide;
    private TextView message;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the PIN screen out of screenshots and non-secure displays.
        if (OMSPinManager.IsPreventCapture()) getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        int layout = OMSPinManager.GetPinLayoutResId();
        // A layout id of 0 means no custom layout, so the bundled one is used; a custom layout
        // still needs every view id looked up below.
        setContentView(layout != 0 ? layout : R.layout.onepass_activity_pin_authenticator);
        receiver = getIntent().getParcelableExtra(EXTRA_RECEIVER);
        aaid = getIntent().getByteArrayExtra(EXTRA_AAID);
        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_VERIFY);
        guide = findViewById(R.id.asm_pin_guide);
        message = findViewById(R.id.asm_pin_message);
        input = findViewById(R.id.asm_pin_input);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(OMSPinManager.GetPinMaxLength())});
        findViewById(R.id.asm_pin_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPinEntered(input.getText().toString());
            }
        });
        findViewById(R.id.asm_pin_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(RESULT_CANCELED, null);
            }
        });
        showGuide(mode == MODE_SETUP ? text(OMSPinManager.GetPinInputStr(), R.string.op_guide_input_new_pin)
                : text(OMSPinManager.GetPinInputStr(), R.string.op_guide_input_pin), null);
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED, null);
    }

    private void onPinEntered(String pin) {
        if (mode == MODE_VERIFY) {
            // With GetVerifyCount() = 3, the first two wrong PINs show the wrong-PIN message and
            // clear the field, and the third finishes with RESULT_VERIFY_FAILED; a count of 1 or
            // less ends on the first failure.
            if (ASMAccessPinDlgHelper.checkPin(this, aaid, pin)) {
                finishWith(RESULT_VERIFIED, null);
            } else if (++failures >= OMSPinManager.GetVerifyCount()) {
                finishWith(RESULT_VERIFY_FAILED, null);
            } else {
                showGuide(guide.getText().toString(), getString(R.string.asm_pin_msg_wrong));
            }
            return;
        }
        // First setup entry: a rule break keeps the current guide, shows the error and stays on
        // this step.
        if (firstPin == null) {
            String error = ruleError(pin);
            if (error != null) {
                showGuide(guide.getText().toString(), error);
                return;
            }
            firstPin = pin;
            showGuide(text(OMSPinManager.GetPinReInputStr(), R.string.op_guide_input_new_pin_again), null);
        } else if (firstPin.equals(pin)) {
            Bundle result = new Bundle();
            result.putString(EXTRA_PIN, pin);
            finishWith(RESULT_PIN_SET, result);
        } else {
            // Mismatch drops both entries and restarts setup from the first entry, showing the
            // not-same message.
            firstPin = null;
            showGuide(text(OMSPinManager.GetPinInputStr(), R.string.op_guide_input_new_pin),
                    text(OMSPinManager.GetPinNotSameStr(), R.string.op_pin_msg_different_number));
        }
    }

    /** The message of the first PIN rule the new PIN breaks, or null. */
    private String ruleError(String pin) {
        // Encoded as US-ASCII for the pattern checks, so any non-ASCII character becomes a
        // replacement byte.
        byte[] bytes = pin.getBytes(StandardCharsets.US_ASCII);
        // Checked in order, length first, then the same-number rule, then the consecutive-number
        // rule; the first break returns.
        if (pin.length() < OMSPinManager.GetPinMaxLength()) {
            return text(OMSPinManager.GetPinMinSizeStr(), R.string.op_pin_msg_short_passcode);
        }
        // Skipped when OMSPinManager.mIsPwSame is true; otherwise a false result from
        // passwd_count_same over getPwSameLength() breaks the rule.
        if (!OMSPinManager.mIsPwSame && !ASMCheckUtility.passwd_count_same(bytes, OMSPinManager.getPwSameLength())) {
            return text(OMSPinManager.GetPinSameStr(), R.string.op_pin_msg_same_number_not_allowed);
        }
        if (!OMSPinManager.mIsPwSeq && !ASMCheckUtility.checkSeqA(bytes, OMSPinManager.getPwSeqLength())) {
            return text(OMSPinManager.GetPinConsecutiveStr(), R.string.op_pin_msg_consecutive_number_not_allowed);
        }
        return null;
    }

    /**
     * Prefers a text set through OMSPinManager; a null one falls back to the string resource.
     */
    private String text(String set, int fallback) {
        return set != null ? set : getString(fallback);
    }

    /** Shows the guide and an error message, in the layout or as a toast as OMSPinManager says. */
    private void showGuide(String guideText, String messageText) {
        guide.setText(guideText);
        // In layout mode the message view shows the error; otherwise the view is hidden and the
        // error goes to a toast.
        boolean inLayout = OMSPinManager.GetShowErrorMsgType() == OMSPinManager.SHOW_ERR_MSG_LAYOUT;
        message.setText(messageText);
        message.setVisibility(messageText != null && inLayout ? View.VISIBLE : View.GONE);
        if (messageText != null && !inLayout) Toast.makeText(this, messageText, Toast.LENGTH_SHORT).show();
        // Clearing the field after each guide change makes every entry start empty, including
        // after a wrong PIN.
        input.setText("");
    }

    private void finishWith(int resultCode, Bundle result) {
        // Nulling the receiver means later calls, such as a back press after OK, finish without
        // sending a second result.
        if (receiver != null) receiver.send(resultCode, result);
        receiver = null;
        finish();
    }
}
