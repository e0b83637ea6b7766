package auth.ui

import android.view.View

/**
 * クリアボタン押下: empties the trade password (the text watcher then updates the buttons).
 */
internal class EmailSelectClearAction(private val fragment: EmailSelectFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.binding.leftPanel.tradePasswordEdit.setText("")
    }
}
