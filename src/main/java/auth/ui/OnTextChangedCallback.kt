package auth.ui

/**
 * 認証コード入力: text cut to 6 digits by the watcher is put back into the field, cursor at the end.
 */
internal class OnTextChangedCallback(private val fragment: AuthCodeInputFragment) : (String) -> Unit {
    override fun invoke(text: String) {
        fragment.binding.authCodeEt.setText(text)
        fragment.binding.authCodeEt.setSelection(text.length)
    }
}
