package home

import android.content.Intent
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import app.adapter.ImageBannerAdapter
import auth.ApproveSource
import app.base.BaseBindingFragment
import com.zhpan.bannerview.BannerViewPager
import app.handlers.ActivityResultHandler
import jp.co.cyvatro.auth.base.Transition
import app.binding.AbstractBannerIndexBinding
import jp.co.cyvatro.auth.module.auth.view_controller.ApproveCodeInputActivity
import jp.co.cyvatro.auth.module.auth.view_controller.QrCodeActivity
import jp.co.cyvatro.auth.module.history.view_controller.ApproveHistoryActivity
import jp.co.cyvatro.auth.module.setting.view_controller.SettingActivity
import jp.co.cyvatro.sbiauth.R
import app.widget.ClickListenerAdapter
import app.ui.SavedStateViewModelFactory
import viewmodel.HomeViewModel

/**
 * ホーム画面
 *
 */
class HomeFragment : BaseBindingFragment<AbstractBannerIndexBinding>() {

    companion object {
        const val DEFAULT_VALUE = 0
        /**
         * Taps are ignored while a handlerWhat message is still queued, so no second screen opens
         * over the pending one.
         */
        fun canHandleClick(fragment: HomeFragment) = !fragment.handler.hasMessages(fragment.handlerWhat)
    }

    private val viewModel: HomeViewModel by viewModels({ requireActivity() }) { SavedStateViewModelFactory(requireActivity(), null) }
    override fun getViewModel() = viewModel

    // Handler
    @JvmField
    val handlerWhat = 17
    /**
     * Bound to the main looper so the QR screen is started on the UI thread.
     */
    @JvmField
    val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == handlerWhat) {
                QrCodeActivity.start(requireActivity(), Transition.VERTICAL)
            }
        }
    }

    override fun createBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> AbstractBannerIndexBinding =
        AbstractBannerIndexBinding::inflate

    override fun onAuthStarted() {
        // Observed with the fragment as lifecycle owner, so results stop arriving once it is
        // destroyed.
        viewModel.authResult.observe(this, ActivityResultHandler(this))
    }

    override fun onAuthFailed() {
        with(binding) {
            headerView.rightButtonClickListener = {
                if (canHandleClick(this@HomeFragment)) {
                    val context = requireActivity()
                    val intent = Intent(context, SettingActivity::class.java)
                    intent.putExtra("animationType", Transition.HORIZONTAL.rawValue)
                    context.startActivity(intent)
                }
            }
            // スキャンボタン
            scanCodeCard.setOnClickListener (ClickListenerAdapter { v ->
                if (canHandleClick(this@HomeFragment)) {
                    QrCodeActivity.start(requireActivity(), Transition.VERTICAL)
                }
            })
            // 入力ボタン
            inputCodeButton.setOnClickListener {
                if (canHandleClick(this@HomeFragment)) {
                    ApproveCodeInputActivity.start(requireActivity(), Transition.VERTICAL)
                }
            }
            // 認証履歴ボタン
            historyCard.setOnClickListener (ClickListenerAdapter { v ->
                if (canHandleClick(this@HomeFragment)) {
                    ApproveHistoryActivity.launch(requireActivity(), ApproveSource.FROM_HOME, null)
                }
            })
        }
    }

    override fun onDataLoaded() {
        with(binding) {
            // バナーサイズ設定
            with(bannerView.getLayoutParams() as LinearLayout.LayoutParams) {
                val dm = Resources.getSystem().displayMetrics
                width = dm.widthPixels - leftMargin - rightMargin
                // Keeps a 355:200 aspect ratio, e.g. width 1000 px gives height 563 px.
                height = (width * 200 / 355.toDouble()).toInt()
                bannerView.setLayoutParams(this)
            }

            (bannerView as? BannerViewPager<Int>)
                ?.let { bannerViewPager ->
                    bannerViewPager.setRoundCorner(8)
                    bannerViewPager.setInterval(4500)
                    bannerViewPager.setScrollDuration(250)
                    bannerViewPager.setIndicatorHeight(8)
                    bannerViewPager.setAdapter(ImageBannerAdapter())
                    // Lets the pager follow the fragment's lifecycle.
                    lifecycle.addObserver(bannerViewPager)
                    // Two pages, matching the two indicator views indexV0 and indexV1.
                    bannerViewPager.create(listOf(R.drawable.home_view_page_1, R.drawable.home_view_page_2))
                }

            bannerView.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Page 0 highlights indexV0; any other position highlights indexV1.
                    if(position == 0){
                        indexV0.setBackgroundResource(R.drawable.bg_0b5fcc_2)
                        indexV1.setBackgroundResource(R.drawable.bg_dddce6_2)
                    }else {
                        indexV0.setBackgroundResource(R.drawable.bg_dddce6_2)
                        indexV1.setBackgroundResource(R.drawable.bg_0b5fcc_2)
                    }
                }
            })
        }
    }

    override fun releaseResources() {
        // Drops any queued message so the QR screen is not started after the fragment is released.
        handler.removeCallbacksAndMessages(null)
    }
}
