package auth.ui

import android.view.View
import android.widget.EditText

/**
 * ユーザーネーム欄: on focus the cursor goes to the end of the text.
 */
internal class LoginFocusListener(private val fragment: UserLoginFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) (view as EditText).setSelection(view.length())
    }
}
