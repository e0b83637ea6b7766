package auth.ui

/**
 * 認証コード入力: the typed code goes to the view model (the confirm button follows it).
 */
internal class OnAfterTextChangedCallback(private val fragment: AuthCodeInputFragment) : (String) -> Unit {
    override fun invoke(text: String) {
        fragment.getViewModel().authCode.value = text
    }
}
