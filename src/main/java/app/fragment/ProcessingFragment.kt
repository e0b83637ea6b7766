/*
 * Inflates the processing screen and shows the reading illustration that matches the document type
 * passed in the "imageType" argument.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.veltaria.ap_dtrust.id_sdk.view.ImageType
import jp.co.cyvatro.sbiauth.R

class ProcessingFragment : Fragment()
{
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // 画面表示
        val view = inflater.inflate(R.layout.c002_processing_fragment, container, false)

        // setup ProcessingImage
        val imageType =  arguments?.getString("imageType")
        val ivReading: ImageView? = view.findViewById(R.id.C002ImageReading)
        ivReading?.setImageResource(
            when (imageType) {
                ImageType.DC.name -> R.drawable.reading_dc
                ImageType.RC.name -> R.drawable.reading_rc
                ImageType.SP.name -> R.drawable.reading_sp
                ImageType.PP.name -> R.drawable.reading_pp
                else -> R.drawable.reading_mn
            }
        )
        return view
    }
}
