/*
 * Handles the continue press for EmailSelectFragment: if a view in the activity has focus, the
 * soft keyboard is hidden using its window token, and then issueAuth is called on the fragment's
 * EmailSelectViewModel.
 */
package auth.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 「続ける」ボタン押下
 */
internal class EmailSelectConfirmAction(private val fragment: EmailSelectFragment) : ()->Unit {
  override fun invoke() {
    // requireActivity throws when the fragment is not attached, so this action must run only while
    // the fragment is on screen.
    val activity:Activity = fragment.requireActivity()

    // キーボードを閉じる
    val focusedView:View? = activity.currentFocus
    if(focusedView != null)
    {
      val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
    }
    this.fragment.getViewModel().issueAuth()
  }
}
