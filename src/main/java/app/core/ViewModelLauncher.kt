/*
 * Adds a BaseViewModel launcher that brackets a suspend block with the isLoading flag and
 * dispatches its failure by type: view errors to errorMessage, gateway errors as result-code
 * exceptions on navigationEvent, and cancellation clearing the message and event streams. The
 * handlers gate each dispatch by returning ConnectionState.CONTINUING, and onFinally runs after
 * the block and any handler.
 */
@file:JvmName("ViewModelLauncher")

package app.core

import androidx.lifecycle.viewModelScope
import app.observer.BaseViewModel
import app.observer.ViewErrorException
import auth.ApiResultCode
import auth.request.ValviVoGatewayException
import com.renlazo.network.error.BMConvertException
import com.renlazo.network.error.BMGatewayException
import com.renlazo.network.error.BMServerNotReachedException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 * Runs [block] on the main dispatcher; a returned or thrown error is routed to the view model's
 * error streams, or the whole launch is started again when [isRetry] is set.
 */
fun BaseViewModel.launchSafely(
    showLoading: Boolean = true,
    onError: ((Exception) -> ConnectionState?)? = ContinueOnErrorHandler.instance,
    onGatewayError: ((BMGatewayException) -> ConnectionState?)? = ContinueOnGatewayErrorHandler.instance,
    onFinally: (() -> Unit)? = null,
    isRetry: Boolean = false,
    block: suspend CoroutineScope.() -> Throwable?
): Job {
    val tag = javaClass.simpleName
    // Held in vars so the cancellation branch can set them to null.
    var gatewayErrorHandler = onGatewayError
    var errorHandler = onError
    return viewModelScope.launch(Dispatchers.Main) {
        if (showLoading) isLoading.value = true
        // The outer runCatching captures anything thrown by the block or a handler, so onFinally
        // and the isLoading reset below still run.
        val jobResult = runCatching {
            supervisorScope {
                var error: Throwable? = null
                // A returned Throwable is stored in error; if the block throws instead, the next
                // line overwrites error with the thrown exception.
                val blockResult = runCatching { error = block() }
                blockResult.exceptionOrNull()?.let { error = it }
                // Copied to a val because error is a var written inside a lambda, which blocks
                // smart casts in the when.
                val failure = error
                if (failure != null) {
                    // isRetry is tested first, so on a retrying launch every failure, cancellation
                    // included, is relaunched instead of dispatched by type.
                    when {
                        // The relaunch passes isRetry = false, so the block is started again once
                        // and a second failure goes to the handlers.
                        isRetry -> launchSafely(showLoading, errorHandler, gatewayErrorHandler, onFinally, false, block)
                        failure is ViewErrorException -> {
                            // A null handler, or any answer other than CONTINUING, leaves
                            // errorMessage unchanged.
                            if (errorHandler?.invoke(failure as Exception) == ConnectionState.CONTINUING) errorMessage.value = failure
                        }
                        failure is BMGatewayException -> {
                            if (gatewayErrorHandler?.invoke(failure) == ConnectionState.CONTINUING) {
                                // Transport failures become gateway codes, for example not reached
                                // → E_TIMEOUT. Existing ValviVoGatewayExceptions pass through
                                // unchanged.
                                val gatewayException = when (failure) {
                                    is BMServerNotReachedException -> ValviVoGatewayException(ApiResultCode.E_TIMEOUT.rawValue.toInt())
                                    is BMConvertException -> ValviVoGatewayException(ApiResultCode.E_CONVERTOR.rawValue.toInt())
                                    is ValviVoGatewayException -> failure
                                    else -> ValviVoGatewayException(ApiResultCode.E_GATEWAY.rawValue.toInt())
                                }
                                navigationEvent.value = gatewayException
                            }
                        }
                        // With isRetry false, a cancelled block drops both handlers and resets all
                        // five message and event streams to null.
                        failure is CancellationException -> {
                            gatewayErrorHandler = null
                            errorHandler = null
                            errorMessage.value = null
                            warningMessage.value = null
                            infoMessage.value = null
                            navigationEvent.value = null
                            uiEvent.value = null
                        }
                        else -> "unknown exception : ${failure.javaClass.simpleName}"
                    }
                }
                blockResult.exceptionOrNull()?.let {
                    "job error ${it.message}"
                    0
                }
            }
        }

        // Each relaunch carries onFinally along, so with isRetry it runs once for this launch and
        // once for the relaunch.
        onFinally?.invoke()
        if (showLoading) isLoading.value = false
        "job result $tag isSuccess: ${jobResult.isSuccess}"
    }
}
