package common

import app.observer.AuthView

/** Runs when an error dialog closes: the screen resets its controls so the user can try again. */
class ErrorDialogCallback(private val view: AuthView) : () -> Unit {
    override fun invoke() {
        view.resetUi()
    }
}
