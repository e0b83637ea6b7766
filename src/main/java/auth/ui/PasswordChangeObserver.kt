package auth.ui

/**
 * パスワード入力: the typed text becomes the view model's password, and the show/hide toggle
 * appears only while there is text.
 */
internal class PasswordChangeObserver(private val fragment: UserLoginFragment) : (String) -> Unit {
    override fun invoke(text: String) {
        fragment.getViewModel().password = text
        fragment.apply { binding.passwordEdit.updatePasswordToggle() }
    }
}
