/*
 * Routes clicks from five screens through one listener. Each constructor stores the screen in
 * target with a kind code from 0 to 4, and onClick casts target back according to that code. Kind
 * 0 shows a web authentication dialog, and kind 1 opens an https link whose host part comes from
 * the shared CommonInfoHolder. Kinds 2 to 4 hide the soft keyboard and give focus to a root
 * layout, which takes focus away from the text fields. The constructors for kinds 3 and 4 are
 * internal, so they can be used only inside the module.
 */
package app.handlers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.binding.AbstractAuthCodeBinding
import app.binding.AbstractLoginBinding
import app.fragment.WebAuthDialogFragment
import auth.ui.AuthCodeInputFragment
import auth.ui.UserLoginFragment
import com.veltaria.ap_dtrust.id_sdk.view.C001InputActivity
import com.veltaria.ap_dtrust.id_sdk.view.C004CompleteActivity
import jp.co.cyvatro.auth.module.auth.view_controller.ApproveCodeInputActivity
import jp.co.cyvatro.sbiauth.R

class ClickDispatcher : View.OnClickListener {
    /**
     * kind and target are always set as a pair by one constructor, so the cast in each branch
     * matches the stored object.
     */
    @JvmField
    val kind: Int

    @JvmField
    val target: Any

    internal constructor(source: UserLoginFragment) {
        kind = 4
        target = source
    }

    internal constructor(source: AuthCodeInputFragment) {
        kind = 3
        target = source
    }

    constructor(source: ApproveCodeInputActivity) {
        kind = 2
        target = source
    }

    constructor(source: C004CompleteActivity) {
        kind = 1
        target = source
    }

    constructor(source: C001InputActivity) {
        kind = 0
        target = source
    }

    override fun onClick(clickedView: View?) {
        when (kind) {
            0 -> {
                val activity = target as C001InputActivity

                // The dialog shows the v_btn_webauth string as its message. The tag
                // "WebAuthDialogFragment" registers it in the activity's fragment manager.
                val txtBtnStr = activity.getString(R.string.v_btn_webauth)
                val dialog = WebAuthDialogFragment()
                dialog.message = txtBtnStr
                dialog.show(activity.supportFragmentManager, "WebAuthDialogFragment")
            }
            1 -> {
                val activity = target as C004CompleteActivity
                // This branch reads commonInfo from CommonInfoHolder, not from the activity. A
                // null value or an empty title opens nothing.
                val commonInfo: DtrustCardData? = CommonInfoHolder.commonInfo
                if (commonInfo != null && commonInfo.title.length > 0) {
                    val linkIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https:" + commonInfo.title))
                    activity.startActivity(linkIntent)
                }
            }
            2 -> {
                val activity = target as ApproveCodeInputActivity
                activity.hideKeyboard()
                activity.binding.rootView.requestFocus()
            }
            3 -> {
                val fragment = target as AuthCodeInputFragment

                val activity = fragment.requireActivity()
                // peekDecorView returns null when the window has no decor view yet. In that case
                // only the keyboard step is skipped, and focus still moves.
                val v = activity.getWindow().peekDecorView()
                if (v != null) {
                    val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // Flag 0 asks for a plain hide with no extra conditions.
                    inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
                }
                // The !! throws when the fragment's binding is null, and the cast needs the
                // binding to be an AbstractAuthCodeBinding.
                val binding = fragment.binding!! as AbstractAuthCodeBinding
                binding.rootView.requestFocus()
            }
            else -> {
                // Only kind 4 reaches this branch. It follows the same steps as kind 3, but with
                // the login binding's rootLayout.
                val fragment = target as UserLoginFragment

                val activity = fragment.requireActivity()
                val v = activity.getWindow().peekDecorView()
                if (v != null) {
                    val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
                }
                val binding = fragment.binding!! as AbstractLoginBinding
                binding.rootLayout.requestFocus()
            }
        }
    }
}
