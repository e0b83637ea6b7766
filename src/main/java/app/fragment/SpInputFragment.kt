/*
 * Prefills the number field, its guide text and its hint from the host C001InputActivity's
 * commonInfo each time the fragment starts. onCreateView only inflates the layout.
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

class SpInputFragment : Fragment() {
    override fun onStart() {
        super.onStart()

        // 親アクティビティのcommonInfoを参照する
        val activity : C001InputActivity = this.activity as C001InputActivity
        // The cast throws ClassCastException under any other host activity, and nothing is set
        // when commonInfo is null.
        val commonInfo = activity.commonInfo

        // commonInfoがある場合のみ表示を設定する
        commonInfo?.let{
            val tvIdSerialNumber = this.activity?.findViewById<TextView>(R.id.C001SpTboxSpNumber)
            // photoId is written on every start, replacing whatever text the field already holds.
            tvIdSerialNumber?.text = it.photoId  // it is C001InputActivity.commonInfo

            // 番号欄の案内文
            if (! it.numberGuide.isNullOrEmpty()) {
                val tvNumberGuide = this.activity?.findViewById<TextView>(R.id.C001SpNumberGuide)
                tvNumberGuide?.text = it.numberGuide
            }

            // 番号欄のヒント
            if (! it.numberHint.isNullOrEmpty()) {
                val tvTag = this.activity?.findViewById<TextView>(R.id.C001SpTboxSpNumber)
                tvTag?.hint = it.numberHint
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.c001_sp_fragment, container, false)
}
