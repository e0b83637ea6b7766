/*
 * Callable installed as the header's left-button action of an AuthCodeInputFragment. It hides the
 * soft keyboard of the focused view and then calls showCloseConfirmDialog.
 */
package auth.ui

import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * Keyboard → showCloseConfirmDialog()
 */
internal class HideKeyboardAndNavigateBackAction(private val fragment: AuthCodeInputFragment) : () -> Unit {
    override fun invoke() {
        fragment.apply {
            val activity = requireActivity()
            val view = activity.currentFocus
            if (view != null) {
                (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(view.windowToken, 0)
            }
            // Reached even when no view had focus.
            showCloseConfirmDialog()
        }
    }
}
