package auth.ui

import android.view.View

/**
 * ユーザーネーム欄: its hint line shows while the field has focus.
 */
internal class LoginFocusListener(private val fragment: UserLoginFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        fragment.binding.usernameTip.visibility = if (hasFocus) View.VISIBLE else View.GONE
    }
}
