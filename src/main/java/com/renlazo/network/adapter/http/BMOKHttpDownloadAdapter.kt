/*
 * Runs file downloads over OkHttp, taking the Call from the parent adapter's buildHttpCall and
 * turning the response into a result with the request's fileConverter. scopeDownload suspends
 * until the asynchronous call ends and puts the converter's result, as text, into a
 * BMResponseWrapper with the status code and headers. download is the callback form: it returns at
 * once and reports the result or any error through an optional BMIDownloadCallback.
 */
package com.renlazo.network.adapter.http

import com.renlazo.network.converter.BMFileConverter
import com.renlazo.network.error.BMServerNotReachedException
import com.renlazo.network.request.download.BMIDownloadCallback
import com.renlazo.network.request.okhttp.BMIOKHttpDownloadRequest
import com.renlazo.network.response.BMResponseWrapper
import com.renlazo.network.response.okhttp.BMOKHttpDownloadResponse
import com.renlazo.network.utils.logE
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class BMOKHttpDownloadAdapter : BMOKHttpRequestAdapter<Long, BMIOKHttpDownloadRequest>() {

    suspend fun scopeDownload(downloadRequest: BMIOKHttpDownloadRequest): BMResponseWrapper {
        return suspendCancellableCoroutine { continuation ->
            val call = buildHttpCall(downloadRequest)
            // Captured once so the cancellation handler cancels the same converter that parses the
            // response.
            val fileConverter: BMFileConverter = downloadRequest.fileConverter
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Every network failure surfaces as BMServerNotReachedException wrapping the
                    // IOException; unlike the parent's call, none is turned into a status code.
                    continuation.resumeWithException(BMServerNotReachedException(e))
                }

                override fun onResponse(call: Call, response: Response) {
                    // The converter must finish reading inside parseResponse, because use closes
                    // the response when this block ends.
                    response.use {
                        try {
                            val code = response.code
                            val headers = response.headers.toMap()
                            val downloadResponse = BMOKHttpDownloadResponse(response)
                            // The body is not the file itself but the converter result's toString
                            // text, encoded as UTF-8.
                            val result = BMResponseWrapper(
                                code,
                                fileConverter.parseResponse(downloadResponse)
                                    .toString().encodeToByteArray(),
                                headers
                            )
                            continuation.resume(result)
                        } catch (e: Exception) {
                            continuation.resumeWithException(e)
                        }
                    }
                }
            })
            // Cancelling the coroutine stops both the network call and the converter; a failure
            // there is only logged so cancellation still completes.
            continuation.invokeOnCancellation {
                try {
                    call.cancel()
                    fileConverter.cancel()
                } catch (e: Exception) {
                    logE("cancel fail")
                }
            }
        }
    }


    /**
     * With a null callback the outcome of the download is visible only in the log.
     */
    fun download(downloadRequest: BMIOKHttpDownloadRequest, callback: BMIDownloadCallback? = null) {
        val call = buildHttpCall(downloadRequest)
        val fileConverter = downloadRequest.fileConverter
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback?.onError(e)
                e.message?.apply {
                    logE(this)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    try {
                        val downloadResponse = BMOKHttpDownloadResponse(response)
                        val result = fileConverter.parseResponse(downloadResponse)
                        callback?.onFinish(result)
                    } catch (e: Exception) {
                        e.message?.apply {
                            logE(this)
                        }
                        callback?.onError(e)
                    }
                }
            }
        })
    }
}
