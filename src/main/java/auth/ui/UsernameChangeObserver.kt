package auth.ui

/**
 * ユーザーネーム入力: the typed text becomes the view model's user name.
 */
internal class UsernameChangeObserver(private val fragment: UserLoginFragment) : (String) -> Unit {
    override fun invoke(text: String) {
        fragment.getViewModel().username = text
    }
}
