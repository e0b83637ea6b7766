/*
 * One checkbox listener serving two screens. The constructor overload picks a mode, 0 for a
 * LoginFragment and 1 for a CertInputFragment, and onCheckedChanged branches on it to find that
 * fragment's password field by view id. Checked clears the field's transformation so the password
 * shows as plain text. Unchecked installs a new PasswordTransformationMethod so it is masked
 * again.
 */
package app.fragment;

import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

import jp.co.cyvatro.sbiauth.R;

// パスワード表示切替チェックボックスのリスナ
public final class PasswordToggleSwitch implements CompoundButton.OnCheckedChangeListener {

    public final int mode;

    /**
     * Typed as Object because it holds either fragment type. The mode field tells which cast is
     * valid, so both fields are set together in each constructor and must stay in step.
     */
    public final Object owner;

    public PasswordToggleSwitch(LoginFragment owner) {
        this.mode = 0;
        this.owner = owner;
    }

    public PasswordToggleSwitch(CertInputFragment owner) {
        this.mode = 1;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only 0 and 1 are ever assigned, so the default branch is the CertInputFragment case.
        switch (this.mode) {
            case 0: {
                LoginFragment fragment = (LoginFragment) owner;
                int INITIAL_VALUE = LoginFragment.INITIAL_VALUE;
                {
                    // Fails fast if the fragment or the button is null, before any view lookup.
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(compoundButton, "compoundButton");

                    // the view is null before the view exists or after it is gone. In that case
                    // the toggle does nothing.
                    final EditText userPasswordEditText =
                            fragment.getView() == null ? null : (EditText) fragment.getView().findViewById(R.id.C001DcTboxPw1);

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
            break;
            default: {
                CertInputFragment fragment = (CertInputFragment) owner;
                int INITIAL_VALUE = CertInputFragment.INITIAL_VALUE;
                {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(compoundButton, "compoundButton");

                    // The field is looked up anew on each change, so the listener keeps working
                    // after the fragment's view is recreated; a null view makes the change a
                    // no-op.
                    final EditText userPasswordEditText =
                            fragment.getView() == null ? null : (EditText) fragment.getView().findViewById(R.id.C001MnTboxInputAssistPw);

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
            break;
        }
    }

}
