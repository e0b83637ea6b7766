/*
 * Shows a registration-complete screen with an auto-scrolling square banner of two drawables, and
 * sends a tracking event when the fragment is created. The view model comes from a saved-state
 * factory and is handed to the base class through getViewModel. onAuthFailed attaches a
 * page-change callback to the banner and makes a tap on the frame open HomeActivity and close the
 * current activity. onDataLoaded sizes the banner, applies its options and fills it with the image
 * list.
 */
package auth.ui

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import com.zhpan.bannerview.BannerViewPager
import app.adapter.ImageBannerAdapter
import app.base.BaseBindingFragment
import app.widget.ClickListenerAdapter
import app.settings.TrackingEvent
import app.ui.SavedStateViewModelFactory
import app.binding.AbstractBannerFrameBinding
import jp.co.cyvatro.auth.module.home.view_controller.HomeActivity
import jp.co.cyvatro.sbiauth.R
import valvivo.RegisterCompleteViewModel

/**
 * 登録完了ページ
 */
class RegisterCompleteFragment : BaseBindingFragment<AbstractBannerFrameBinding>(){

    private val completeViewModel: RegisterCompleteViewModel by viewModels {
        SavedStateViewModelFactory(this)
    }

    override fun getViewModel() = completeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // タグ送信
        TrackingEvent.registAccept.track()

    }

    override fun onAuthFailed() {
        super.onAuthFailed()
        binding.bannerView.registerOnPageChangeCallback(BannerPageListener(this))

        binding.frameLayout.setOnClickListener(ClickListenerAdapter {
            HomeActivity.launch(requireActivity()) // Launch HomeActivity
            // Finishing the hosting activity means Back from HomeActivity does not return to this
            // screen.
            requireActivity().finish()
        })
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        val list = listOf(R.drawable.image_register_complete_viewpage1, R.drawable.image_register_complete_viewpage2)

        //左右マージンがあるので、画面幅から左右マージンを抜いて最終的なwidth計算
        val layoutParams = binding.bannerView.layoutParams as LinearLayout.LayoutParams
        // Width is the full display width minus the banner's side margins, read from system
        // display metrics rather than the parent; for example, 1080 px with 32 px margins on each
        // side gives 1016 px, which the next step also uses as the height.
        layoutParams.width =
        Resources.getSystem().displayMetrics.widthPixels - layoutParams.leftMargin - layoutParams.rightMargin

        //高さも幅に合わせる
        layoutParams.height = layoutParams.width
        // Assigning the params back is what makes the view request a new layout with the changed
        // size.
        binding.bannerView.layoutParams = layoutParams

        // バナーのオプション・アダプター設定と表示
        (binding.bannerView as? BannerViewPager<Int>)?.apply {
            setRoundCorner(8)
            // Auto-scroll waits 4500 ms between pages, and each page turn animates for 250 ms.
            setInterval(4500)
            setScrollDuration(250)
            setIndicatorHeight(8)
            setAdapter(ImageBannerAdapter())
            // The banner is registered as an observer of this fragment's lifecycle, so it receives
            // the fragment's lifecycle events.
            this@RegisterCompleteFragment.lifecycle.addObserver(this)
            // create is called last, so the options and adapter set above apply to the pages it
            // builds.
            create(list)
        }
    }

    override fun createBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> AbstractBannerFrameBinding =
        AbstractBannerFrameBinding::inflate
}
