/*
 * Masks or shows one password field in a CertInputFragment's view when a checkbox changes. Checked
 * clears the field's transformation so the text reads plainly, and unchecked installs a new
 * PasswordTransformationMethod to mask it again. The field is found by view id on every change, so
 * the listener holds only the fragment.
 */
package app.fragment;

import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

import jp.co.cyvatro.sbiauth.R;

// パスワード表示切替チェックボックスのリスナ
public final class DigitalSignCertPwToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final CertInputFragment host;

    public DigitalSignCertPwToggleListener(CertInputFragment host) {
        this.host = host;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        CertInputFragment fragment = host;
        int INITIAL_VALUE = CertInputFragment.INITIAL_VALUE;
        {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(compoundButton, "compoundButton");

            // getView() is null before the fragment's view exists or after it is destroyed; the
            // change is then ignored and the field keeps its current masking.
            final EditText userPasswordEditText =
                    fragment.getView() == null ? null : (EditText) fragment.getView().findViewById(R.id.C001MnTboxDigitalSignCertPw);

            if (isChecked) {
                if (userPasswordEditText == null) {
                    return;
                }

                userPasswordEditText.setTransformationMethod(null);
            } else {
                if (userPasswordEditText == null) {
                    return;
                }

                userPasswordEditText.setTransformationMethod(new PasswordTransformationMethod());
            }
        }
    }

}
