package auth.ui

import app.core.launchSafely
import valvivo.AuthSettingsViewModel.Companion.activationRouting

/**
 * 登録解除: removes the registered ways to authenticate by their type (activationRouting), which
 * ends with the bridge's deregistration and the completion screen.
 */
internal class DeregisterHandler(private val fragment: AuthSelectFragment) : () -> Unit {
    override fun invoke() {
        fragment.getViewModel().apply { launchSafely { activationRouting() } }
    }
}
