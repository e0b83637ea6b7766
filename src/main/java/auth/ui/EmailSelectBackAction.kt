/*
 * Handles the header back press for EmailSelectFragment: if a view in the activity has focus, the
 * soft keyboard is hidden using that view's window token, and then the fragment's close
 * confirmation dialog is shown.
 */
package auth.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 「戻る」ボタン押下
 */
internal class EmailSelectBackAction(private val fragment: EmailSelectFragment) : ()->Unit {
  override fun invoke() {
    val activity:Activity = fragment.requireActivity()

    // キーボードを閉じる
    val focusedView:View? = activity.currentFocus
    // With no focused view there is no window token to pass, so hiding is skipped.
    if(focusedView != null)
    {
      val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
    }
    this.fragment.showCloseConfirmDialog()
  }
}
