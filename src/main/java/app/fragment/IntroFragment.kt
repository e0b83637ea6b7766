/*
 * Fills the intro screen's top message with the name of the document type held in the host
 * C002ReadActivity's commonInfo. onCreateView inflates the layout, and onStart later sets the text
 * by looking the view up through the activity.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.veltaria.ap_dtrust.id_sdk.view.C002ReadActivity
import com.veltaria.ap_dtrust.id_sdk.view.ImageType
import jp.co.cyvatro.sbiauth.R

class IntroFragment : Fragment() {

    override fun onStart() {

        super.onStart()

        // 親アクティビティのcommonInfoを参照する
        val activity : C002ReadActivity = this.activity as C002ReadActivity
        // The cast throws ClassCastException under any other host activity, and a null commonInfo
        // leaves the message untouched.
        val commonInfo = activity.commonInfo

        // 書類名に合わせて画像種類のtagを変える
        commonInfo?.let {
            // set tvIntroMsg_tag with imageType
            val tag = when (it.kind) {
                ImageType.DC -> R.string.image_type_dc
                ImageType.RC -> R.string.image_type_rc
                ImageType.SP -> R.string.image_type_sp
                ImageType.PP -> R.string.image_type_pp
                else -> R.string.image_type_mn
            }
            val strTag = getString(tag)

            // set tvIntroMsgwith imageTag
            val tvIntroMsg = this.activity?.findViewById<TextView>(R.id.C002TxtIntroTopMsg)
            // The type name fills both format slots, so kind SP puts image_type_sp's text in each;
            // any kind outside the four listed uses image_type_mn.
            tvIntroMsg?.text = String.format(getString(R.string.c002_top_msg), strTag, strTag)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.c002_intro_fragment, container, false)
    }
}
