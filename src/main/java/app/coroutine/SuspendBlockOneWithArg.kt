@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

/**
 * Runs [block] with [receiver] and this continuation on the first resume and
 * hands back the resumed value on the second one.
 */
internal class SuspendBlockOneWithArg(
    completion: Continuation<Any?>,
    val block: (Any?, Continuation<Any?>) -> Any?,
    val receiver: Any?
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
                result.getOrThrow()
                // The receiver goes first and this continuation second, matching the (Any?,
                // Continuation) shape of block.
                block.invoke(receiver, this)
            }
            1 -> {
                label = 2
                result.getOrThrow()
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
}
