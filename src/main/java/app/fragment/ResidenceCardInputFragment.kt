/*
 * Fills the residence-card number box on the C001InputActivity screen from commonInfo.serial each
 * time the fragment starts. It replaces the number's guide text and hint only when commonInfo
 * gives a non-empty value. onCreateView only inflates c001_rc_fragment.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.veltaria.ap_dtrust.id_sdk.view.C001InputActivity
import jp.co.cyvatro.sbiauth.R

class ResidenceCardInputFragment : Fragment() {
    override fun onStart() {
        super.onStart()
        // The cast throws if the host is not C001InputActivity. A null commonInfo leaves the box,
        // guide and hint at their layout defaults.
        val commonInfo = (activity as C001InputActivity).commonInfo

        if (commonInfo != null) {
            val c001RcTboxRcNumber = activity?.findViewById<TextView>(R.id.C001RcTboxRcNumber)
            c001RcTboxRcNumber?.text = commonInfo.serial


            //guideを変えたい場合
            if (!commonInfo.residenceCardNumberGuide.isNullOrEmpty()) {
                activity?.findViewById<TextView>(R.id.C001RcNumberGuide)?.text = commonInfo.residenceCardNumberGuide
            }
            //hintを変えたい場合
            if (!commonInfo.residenceCardNumberHint.isNullOrEmpty()) {
                activity?.findViewById<TextView>(R.id.C001RcTboxRcNumber)?.hint = commonInfo.residenceCardNumberHint
            }


        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the view to container
        // itself.
        val view = inflater.inflate(R.layout.c001_rc_fragment, container, false)

        return view
    }

}
