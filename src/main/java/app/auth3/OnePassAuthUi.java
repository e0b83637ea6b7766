/*
 * Feeds the OMS SDK's global PIN, keypad and biometric settings from four ValviVoSdk state
 * callbacks, reading each string from app resources through AuthApplication's instance.
 * onAuthStart and onAuthEnd switch the PIN screen between a verification design and a new-PIN
 * registration design; RegistrationTask calls onAuthEnd on the client's state listener just before
 * its SDK request. Because every setter writes shared SDK state, whichever callback ran last
 * decides what the next screen shows.
 */
package app.auth3;

import android.os.Bundle;

import com.dalleria.oms.OMSFingerPrintManager;
import com.dalleria.oms.OMSManager;
import com.dalleria.oms.OMSPinManager;

import java.util.Objects;

import jp.co.cyvatro.auth.AuthApplication;
import jp.co.cyvatro.sbiauth.R;

import app.onepass.ValviVoSdk;

public final class OnePassAuthUi implements ValviVoSdk.StateListener {
    public final OnePassAuthOwner owner;
    public final ValviVoSdk client;

    public OnePassAuthUi(OnePassAuthOwner owner, ValviVoSdk client) {
        this.owner = owner;
        this.client = client;
    }

    @Override
    public void onAuthStart() {
        // ユーザ認証の画面デザインを設定
        Objects.requireNonNull(owner);
        // Only the layout and the first prompt change here, so the re-entry and rule messages set
        // by onAuthEnd stay in place.
        OMSPinManager.SetPinLayoutResId(R.layout.onepass_activity_pin_auth_local);
        OMSPinManager.SetPinInputStr(AuthApplication.Companion.getINSTANCE().getString(R.string.op_guide_input_pin));
    }

    @Override
    public void onAuthEnd() {
        // デバイス登録の画面デザインを設定
        Objects.requireNonNull(owner);
        // This layout comes from the SDK's own resources, unlike the app layout used in
        // onAuthStart. The extra messages cover re-entry, mismatch and rejected PINs.
        OMSPinManager.SetPinLayoutResId(com.dalleria.oms.R.layout.onepass_activity_pin_authenticator);
        OMSPinManager.SetPinInputStr(AuthApplication.Companion.getINSTANCE().getString(R.string.op_guide_input_new_pin));
        OMSPinManager.SetPinReInputStr(AuthApplication.Companion.getINSTANCE().getString(R.string.op_guide_input_new_pin_again));
        OMSPinManager.SetPinNotSameStr(AuthApplication.Companion.getINSTANCE().getString(R.string.op_pin_msg_different_number));
        OMSPinManager.SetPinSameStr(AuthApplication.Companion.getINSTANCE().getString(R.string.op_pin_msg_same_number_not_allowed));
        OMSPinManager.SetPinConsecutiveStr(AuthApplication.Companion.getINSTANCE().getString(R.string.op_pin_msg_consecutive_number_not_allowed));
        OMSPinManager.SetPinMinSizeStr(AuthApplication.Companion.getINSTANCE().getString(R.string.op_pin_msg_short_passcode));
    }

    @Override
    public void onReset() {
        // Throws NullPointerException when owner is missing, before any SDK setting is touched.
        Objects.requireNonNull(owner);
        // ユーザ認証の回数を設定
        OMSManager.SetUseVerifyCountFromServer(false);
        // The local count of 5 takes effect because the server-supplied count is switched off on
        // the line above.
        OMSPinManager.SetVerifyCount(5);
        // PIN長を6に設定
        OMSPinManager.SetPinMaxLength(6);
        // 連続する数字をNGに変更
        OMSPinManager.setUseConsecutivePin(false, 6);
        // 同一な数字をNG
        OMSPinManager.setUseSamePin(false, 6);

        // セキュアキーパッドの設定
        Objects.requireNonNull(client);
        // Keypad options reach SetMTKParams as a Bundle of SDK-defined keys, and the values are
        // passed through as given.
        Bundle bundle = new Bundle();
        bundle.putInt("mTK_new_type_keyboard", 2);
        bundle.putBoolean("mTK_use_random_numpad_complete_button", false);
        bundle.putBoolean("mTK_number_swap_backspace_complete", true);
        bundle.putInt("mTK_Language", 3);
        OMSPinManager.SetMTKParams(bundle);
    }

    @Override
    public void onCleanup() {
        Objects.requireNonNull(owner);
        OMSFingerPrintManager.SetBiometricTitle(AuthApplication.Companion.getINSTANCE().getString(R.string.op_biomtrx_prpt_title));
        OMSFingerPrintManager.SetBiometricSubTitle(AuthApplication.Companion.getINSTANCE().getString(R.string.op_biomtrx_prpt_sub_title));
        OMSFingerPrintManager.SetBiometricDescription(AuthApplication.Companion.getINSTANCE().getString(R.string.op_biomtrx_prpt_description));
        OMSFingerPrintManager.SetBiometricCancel(AuthApplication.Companion.getINSTANCE().getString(R.string.op_biomtrx_prpt_cancel));

        // The non-prompt fingerprint texts reuse the prompt strings: the title text matches the
        // prompt title, and both the hint and failure texts show the prompt description.
        OMSFingerPrintManager.SetTitleText(AuthApplication.Companion.getINSTANCE().getString(R.string.op_biomtrx_prpt_title));
        OMSFingerPrintManager.SetHintText(AuthApplication.Companion.getINSTANCE().getString(R.string.op_biomtrx_prpt_description));
        OMSFingerPrintManager.SetFailText(AuthApplication.Companion.getINSTANCE().getString(R.string.op_biomtrx_prpt_description));
    }
}
