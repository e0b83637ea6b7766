package auth.ui

import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * Touching the send button closes the keyboard and takes the focus off the trade password.
 */
internal class UploadTask(private val fragment: EmailSelectFragment) : () -> Unit {
    override fun invoke() {
        val activity = fragment.requireActivity()
        activity.currentFocus?.let {
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0)
        }
        fragment.binding.leftPanel.tradePasswordEdit.clearFocus()
    }
}
