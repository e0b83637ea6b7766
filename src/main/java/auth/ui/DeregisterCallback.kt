package auth.ui

/**
 * The deregister button of the confirmation dialog: runs the handler given.
 */
internal class DeregisterCallback(private val handler: () -> Unit) : () -> Unit {
    override fun invoke() {
        handler()
    }
}
