/*
 * Callable bound to one UserLoginFragment. It hides the soft keyboard of the focused view, if
 * there is one, and then removes fragments through AuthView.Functions.
 */
package auth.ui

import android.content.Context
import android.view.inputmethod.InputMethodManager
import app.observer.AuthView

/**
 * Keyboard → dismiss の順
 */
internal class HideKeyboardAndDismissAction(private val fragment: UserLoginFragment) : () -> Unit {
    override fun invoke() {
        fragment.apply {
            val activity = requireActivity()
            val view = activity.currentFocus
            if (view != null) {
                (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(view.windowToken, 0)
            }
            // Runs after the keyboard step, whether or not a view had focus.
            AuthView.Functions.removeFragments(this)
        }
    }
}
