package auth.ui

/**
 * 取引パスワード入力: kept in the view model; the clear and next buttons follow the text.
 */
internal class EmailSelectTextChangeAction(private val fragment: EmailSelectFragment) : (String) -> Unit {
    override fun invoke(text: String) {
        fragment.getViewModel().passwordInput.value = text
        fragment.updateClearButton()
        fragment.updateNextButton()
    }
}
