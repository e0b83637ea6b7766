/*
 * Masks or unmasks one password field in a LoginFragment's view as a checkbox is toggled. Checked
 * removes the transformation so the characters are visible, and unchecked puts back a fresh
 * PasswordTransformationMethod. Only the fragment is kept, and the field is looked up by id each
 * time.
 */
package app.fragment;

import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

import jp.co.cyvatro.sbiauth.R;

// パスワード表示切替チェックボックスのリスナ
public final class PwFieldToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final LoginFragment host;

    public PwFieldToggleListener(LoginFragment host) {
        this.host = host;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        LoginFragment fragment = host;
        int INITIAL_VALUE = LoginFragment.INITIAL_VALUE;
        {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(compoundButton, "compoundButton");

            // If the fragment has no view yet, or its view is already gone, the field cannot be
            // found and the toggle does nothing.
            final EditText userPasswordEditText =
                    fragment.getView() == null ? null : (EditText) fragment.getView().findViewById(R.id.C001DcTboxPw2);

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
