package auth.ui

/**
 * 「戻る」ボタン押下 (AuthSelectFragment): asks whether to leave the setup.
 */
internal class NavigateBackAction(private val fragment: AuthSelectFragment) : () -> Unit {
    override fun invoke() {
        fragment.showCloseConfirmDialog()
    }
}
