@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

/**
 * Runs [block] with this continuation on the first resume and hands back
 * the resumed value on the second one.
 */
internal class SuspendBlockOne(
    completion: Continuation<Any?>,
    val block: (Continuation<Any?>) -> Any?
) : RestrictedContinuationImpl(completion) {
    /**
     * 0 before the first resume, 1 while block is pending, 2 after the result is returned. Any
     * later resume throws.
     */
    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? =
        when (label) {
            0 -> {
                label = 1
                // Rethrows a failure passed to the first resume, so block is never invoked.
                result.getOrThrow()
                block.invoke(this)
            }
            1 -> {
                label = 2
                result.getOrThrow()
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
}
