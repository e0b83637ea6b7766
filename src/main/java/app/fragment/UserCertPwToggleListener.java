/*
 * Switches one password field in a CertInputFragment's view between plain and masked text when a
 * checkbox changes. A checked box removes the transformation method, and an unchecked box installs
 * a new PasswordTransformationMethod. The field is resolved by view id on every change, so only
 * the fragment reference is held.
 */
package app.fragment;

import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

import jp.co.cyvatro.sbiauth.R;

// パスワード表示切替チェックボックスのリスナ
public final class UserCertPwToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final CertInputFragment host;

    public UserCertPwToggleListener(CertInputFragment host) {
        this.host = host;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        CertInputFragment fragment = this.host;
        int INITIAL_VALUE = CertInputFragment.INITIAL_VALUE;
        {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(compoundButton, "compoundButton");

            // A null view means the fragment's view is not created yet or has been destroyed; the
            // toggle then returns without touching any field.
            final EditText userPasswordEditText =
                    fragment.getView() == null ? null : (EditText) fragment.getView().findViewById(R.id.C001MnTboxUserCertPw);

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
