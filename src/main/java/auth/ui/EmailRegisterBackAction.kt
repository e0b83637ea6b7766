package auth.ui

import jp.co.cyvatro.auth.base.Transition

/**
 * 「戻る」ボタン押下 (EmailRegisterFragment): back to the login screen.
 */
internal class EmailRegisterBackAction(private val fragment: EmailRegisterFragment) : () -> Unit {
    override fun invoke() {
        fragment.closeWithAnimation(Transition.HORIZONTAL)
    }
}
