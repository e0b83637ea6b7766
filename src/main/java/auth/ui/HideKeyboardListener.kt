package auth.ui

import android.view.inputmethod.InputMethodManager

/**
 * Touching the confirm button closes the keyboard and takes the focus off the code field.
 */
internal class HideKeyboardListener(private val fragment: AuthCodeInputFragment) : () -> Unit {
    override fun invoke() {
        val activity = fragment.requireActivity()
        activity.currentFocus?.let {
            (activity.getSystemService("input_method") as InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0)
        }
        fragment.binding.authCodeEt.clearFocus()
    }
}
