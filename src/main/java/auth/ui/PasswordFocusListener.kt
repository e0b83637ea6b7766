package auth.ui

import android.view.View
import android.widget.EditText

/**
 * パスワード欄: on focus the cursor goes to the end of the text; the show/hide toggle follows the text.
 */
internal class PasswordFocusListener(private val fragment: UserLoginFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) (view as EditText).setSelection(view.length())
        fragment.apply { binding.passwordEdit.updatePasswordToggle() }
    }
}
