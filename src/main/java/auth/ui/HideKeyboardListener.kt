package auth.ui

import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * Touching the confirm button closes the keyboard and takes the focus off the code field.
 */
internal class HideKeyboardListener(private val fragment: AuthCodeInputFragment) : () -> Unit {
    override fun invoke() {
        val activity = fragment.requireActivity()
        activity.currentFocus?.let {
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0)
        }
        fragment.binding.authCodeEt.clearFocus()
    }
}
