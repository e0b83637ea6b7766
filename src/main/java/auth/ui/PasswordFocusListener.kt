package auth.ui

import android.view.View

/**
 * パスワード欄: its hint line shows while the field has focus.
 */
internal class PasswordFocusListener(private val fragment: UserLoginFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        fragment.binding.passwordTip.visibility = if (hasFocus) View.VISIBLE else View.GONE
    }
}
