/*
 * Shows the email registration screen backed by EmailRegisterViewModel and records the registEmail
 * tracking event on creation. Handlers are attached from base-class callbacks: the register button
 * in onAuthFailed and the header back action in onDataLoaded. Pressing register stores a
 * NavigationLink on the view model's actionEvent, then closes this fragment without animation.
 */
package auth.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.base.BaseBindingFragment
import app.base.BaseSavedStateViewModel
import app.ui.SavedStateViewModelFactory
import jp.co.cyvatro.auth.base.Transition
import app.binding.AbstractEmailRegisterBinding
import app.observer.NavigationLink
import valvivo.EmailRegisterViewModel
import app.settings.AppUrls
import app.settings.TrackingEvent

class EmailRegisterFragment : BaseBindingFragment<AbstractEmailRegisterBinding>() {

    private val emailRegisterViewModel by viewModels<EmailRegisterViewModel> { SavedStateViewModelFactory(this) }

    override fun createBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> AbstractEmailRegisterBinding =
        AbstractEmailRegisterBinding::inflate


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TrackingEvent.registEmail.track()
    }

    override fun getViewModel(): BaseSavedStateViewModel {
        return emailRegisterViewModel
    }

    override fun onAuthFailed() {
        super.onAuthFailed()

        // Attached only after onAuthFailed; before that callback this class sets no listener on
        // the button.
        binding.emailRegisterBtn.setOnClickListener { onEmailRegisterButtonClicked() }
    }

    override fun onDataLoaded() {
        super.onDataLoaded()

        // The back action is given this fragment and is installed only once data has loaded.
        binding.headerView.leftButtonClickListener = EmailRegisterBackAction(this)
    }

    private fun onEmailRegisterButtonClicked() {
        // The link is stored on actionEvent before the close on the next line, so it is set while
        // this fragment is still attached.
        emailRegisterViewModel.actionEvent.value = NavigationLink(AppUrls.blankUrl)
        closeWithAnimation(Transition.NO_ANIM)
    }
}
