/*
 * Registration entry screen that records a start event, forwards the view model's resultEvent to
 * an ActivityResultHandler, and wires three controls once onAuthFailed runs. The set button opens
 * UserLoginFragment as a child without animation. The two links only publish NavigationLink values
 * on actionEvent for other code to act on.
 */
package auth.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.base.BaseBindingFragment
import app.handlers.ActivityResultHandler
import app.widget.ClickListenerAdapter
import app.observer.AuthView
import app.observer.NavigationLink
import app.settings.AppUrls
import app.settings.TrackingEvent
import app.ui.SavedStateViewModelFactory
import jp.co.cyvatro.auth.base.Transition
import app.binding.SmartCardBinding
import valvivo.AuthRegisterViewModel

internal class AuthRegisterFragment : BaseBindingFragment<SmartCardBinding>() {

    override fun createBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> SmartCardBinding =
        SmartCardBinding::inflate

    private val registerViewModel by viewModels<AuthRegisterViewModel> { SavedStateViewModelFactory(this) }

    override fun getViewModel() = registerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TrackingEvent.registStart.track()
    }

    override fun onAuthStarted() {
        AuthView.Functions.observeViewModel(this@AuthRegisterFragment)
        registerViewModel.apply {
            resultEvent.observe(this@AuthRegisterFragment, ActivityResultHandler(this@AuthRegisterFragment))
        }
    }

    override fun onAuthFailed() {
        super.onAuthFailed()
        binding.apply {
            fidoSetButton.setOnClickListener { onFidoSetButtonClicked() }
            // Tracks aboutFido before publishing its link; the account guide frame below publishes
            // its link without any tracking event.
            guideLinkTv.setOnClickListener(ClickListenerAdapter {
                TrackingEvent.aboutFido.track()
                registerViewModel.actionEvent.value = NavigationLink(AppUrls.kabuAppSec02Url)
            })
            accountGuideFrame.setOnClickListener(ClickListenerAdapter {
                registerViewModel.actionEvent.value = NavigationLink(AppUrls.accountAllSiteUrl)
            })
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0x0
    }

    private fun onFidoSetButtonClicked() {
        // Transition.NO_ANIM shows the child with no transition animation; this method does not
        // remove the current fragment.
        showChildFragment(UserLoginFragment(), Transition.NO_ANIM)
    }
}
