/*
 * Screen for the two driving licence PINs, hosted by C001InputActivity and reading its commonInfo.
 * onCreateView inflates the layout, and onViewCreated wires the two display switches and the info
 * link. onStart writes commonInfo's nationality and issuer into the two PIN boxes each time the
 * fragment starts.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import android.content.Intent
import android.net.Uri
import com.google.android.material.switchmaterial.SwitchMaterial
import com.veltaria.ap_dtrust.id_sdk.view.C001InputActivity
import jp.co.cyvatro.sbiauth.R

/**
 * 運転免許証の暗証番号1・2の入力用Fragment
 */
class LoginFragment : Fragment() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 暗証番号の表示/非表示を切り替えるスイッチに処理を登録
        view.findViewById<SwitchMaterial>(R.id.C001DcSwDisplayPw1)
            ?.setOnCheckedChangeListener(PasswordToggleSwitch(this))
        view.findViewById<SwitchMaterial>(R.id.C001DcSwDisplayPw2)
            ?.setOnCheckedChangeListener(PwFieldToggleListener(this))
        // 運転免許証の暗証番号の案内ページ
        view.findViewById<View>(R.id.C001DcLinkInfo)?.setOnClickListener {
            // The cast requires the host to be C001InputActivity; any other host throws
            // ClassCastException.
            val baseUrl = (activity as C001InputActivity).commonInfo?.subtitle
            val relPath = getString(R.string.drivercard_info_path)
            // Only the scheme is added here, so the subtitle must supply the // and host, with the
            // relative path after it.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https:" + baseUrl + relPath)))
        }
    }

    /**
     * The boxes are refilled from commonInfo on every start, as the other input fragments do.
     */
    override fun onStart() {
        super.onStart()
        // Without commonInfo the boxes keep whatever they already hold.
        val commonInfo = (activity as C001InputActivity).commonInfo ?: return
        activity?.findViewById<TextView>(R.id.C001DcTboxPw1)?.text = commonInfo.nationality
        activity?.findViewById<TextView>(R.id.C001DcTboxPw2)?.text = commonInfo.issuer
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.c001_dc_fragment, container, false)
}
