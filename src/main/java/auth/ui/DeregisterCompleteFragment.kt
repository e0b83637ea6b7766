/*
 * Shows a completion screen backed by RegisterCompleteViewModel. Creation records the registEnd
 * tracking event. Once the base class reports onAuthFailed, the close button is wired to open
 * RegisterActivity with the guide setting and then finish the host activity.
 */
package auth.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import auth.GuideSettingType
import app.base.BaseBindingFragment
import app.base.BaseSavedStateViewModel
import app.ui.SavedStateViewModelFactory
import app.binding.AbstractBannerBinding
import jp.co.cyvatro.auth.module.register.view_controller.RegisterActivity
import app.widget.ClickListenerAdapter
import valvivo.RegisterCompleteViewModel
import app.settings.TrackingEvent

class DeregisterCompleteFragment : BaseBindingFragment<AbstractBannerBinding>() {

    /**
     * The view model is created lazily through SavedStateViewModelFactory on first access and is
     * scoped to this fragment; getViewModel hands it to the base class.
     */
    private val completeViewModel by viewModels<RegisterCompleteViewModel> { SavedStateViewModelFactory(this) }

    override fun createBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> AbstractBannerBinding =
        AbstractBannerBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TrackingEvent.registEnd.track()
    }

    override fun getViewModel(): BaseSavedStateViewModel {
        return completeViewModel
    }

    override fun onAuthFailed() {
        super.onAuthFailed()
        // The close handler is attached only here, so this class gives the button no listener
        // until the base class has called onAuthFailed.
        binding.closeBtn.setOnClickListener(ClickListenerAdapter {
            // 登録画面をガイド設定で起動し、この画面を閉じる
            RegisterActivity.start(requireActivity(), GuideSettingType.GUIDE.rawValue)
            // Finishing after the start call removes this screen's activity, so back navigation
            // from the opened screen does not return here.
            requireActivity().finish()
        })
    }
}
