/*
 * Fills the passport input screen hosted by C001InputActivity from that activity's commonInfo each
 * time the fragment starts. onCreateView only inflates c001_pp_fragment. onStart copies signature,
 * locale and country into the document-number, birth-date and expiry boxes, then applies any
 * non-empty guide and hint values, otherwise keeping the layout's own text.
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
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class PassportInputFragment : Fragment() {
    /**
     * Runs on every start, so the three boxes are rewritten from commonInfo each time the fragment
     * returns. Each lookup goes through the activity and is skipped if the id is missing.
     */
    override fun onStart() {
        super.onStart()
        // The host must be C001InputActivity or this cast throws. A null commonInfo leaves every
        // box, guide and hint at the layout defaults.
        val commonInfo = (activity as C001InputActivity).commonInfo

        if (commonInfo != null) {
            
            val c001PpTboxDocumentNo = activity?.findViewById<TextView>(R.id.C001PpTboxDocumentNo)
            c001PpTboxDocumentNo?.text = commonInfo.signature
            val c001PpTboxBirthDt = activity?.findViewById<TextView>(R.id.C001PpTboxBirthDt)
            c001PpTboxBirthDt?.text = commonInfo.locale
            val c001PpTboxExprDt = activity?.findViewById<TextView>(R.id.C001PpTboxExprDt)
            c001PpTboxExprDt?.text = commonInfo.country


            //guideを変えたい場合
            if (!commonInfo.documentNoGuide.isNullOrEmpty()) {
                activity?.findViewById<TextView>(R.id.C001PpDocumentNo)?.text = commonInfo.documentNoGuide
            }
            //hintを変えたい場合
            if (!commonInfo.documentNoHint.isNullOrEmpty()) {
                activity?.findViewById<TextView>(R.id.C001PpTboxDocumentNo)?.hint = commonInfo.documentNoHint
            }
            //guideを変えたい場合
            if (!commonInfo.passportBirthDateGuide.isNullOrEmpty()) {
                activity?.findViewById<TextView>(R.id.C001PpBirthDt)?.text = commonInfo.passportBirthDateGuide
            }
            //hintを変えたい場合
            if (!commonInfo.passportBirthDateHint.isNullOrEmpty()) {
                activity?.findViewById<TextView>(R.id.C001PpTboxBirthDt)?.hint = commonInfo.passportBirthDateHint
            }
            //guideを変えたい場合
            if (!commonInfo.passportExpiryDateGuide.isNullOrEmpty()) {
                activity?.findViewById<TextView>(R.id.C001PpExprDt)?.text = commonInfo.passportExpiryDateGuide
            }
            //hintを変えたい場合
            if (!commonInfo.passportExpiryDateHint.isNullOrEmpty()) {
                activity?.findViewById<TextView>(R.id.C001PpTboxExprDt)?.hint = commonInfo.passportExpiryDateHint
            }
            else{
                // 指定がない場合は3年後の日付を例として表示する
                val calendar = Calendar.getInstance()
                calendar.time = Date()
                calendar.add(Calendar.YEAR, 3)
                val sdf = SimpleDateFormat("yyyy")
                val year = sdf.format(calendar.time)
                activity?.findViewById<TextView>(R.id.C001PpTboxExprDt)?.hint = "例）"+year + "0224"
            }


        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container.
        val view = inflater.inflate(R.layout.c001_pp_fragment, container, false)

        return view
    }

}
