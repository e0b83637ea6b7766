package app.observer

import app.base.BaseBindingFragment

/** OK of the close confirmation: the screen holding [fragment] closes. */
class CloseConfirmAction(private val fragment: BaseBindingFragment<*>) : () -> Unit {
    override fun invoke() {
        fragment.requireActivity().finish()
    }
}
