/*
 * Turns a BMIOKHttpRequest into an OkHttp Call and runs it as a suspending call that yields a
 * BMResponseWrapper. buildHttpCall gets a client from BMHttpClientManager, builds the Request
 * through getHttpRequest and stores the Call on the request, which gives cancellation a way to
 * reach it. call enqueues that Call and resumes the coroutine with a wrapper holding code, body
 * bytes, headers and the request's response encoding, or with an exception. Subclasses such as the
 * download adapter reuse buildHttpCall.
 */
package com.renlazo.network.adapter.http

import com.renlazo.network.adapter.BMIRequestAdapter
import com.renlazo.network.error.BMServerNotReachedException
import com.renlazo.network.request.BMHttpMethod
import com.renlazo.network.request.okhttp.BMIOKHttpRequest
import com.renlazo.network.response.BMResponseWrapper
import com.renlazo.network.utils.logE
import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

open class BMOKHttpRequestAdapter<R, T : BMIOKHttpRequest<R>> : BMIRequestAdapter<R, T> {
    override suspend fun call(request: T): BMResponseWrapper {
        return suspendCancellableCoroutine { continuation ->
            val call = buildHttpCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Examples: a ConnectException, or an UnknownHostException, which is not a
                    // SocketException, throws BMServerNotReachedException; a plain
                    // SocketException, or an IOException whose text ends in Canceled, gives -9998.
                    if (!e.toString().endsWith("Canceled") &&
                        (e !is SocketException || e is ConnectException)
                    ) {
                        continuation.resumeWithException(BMServerNotReachedException(e))
                    } else {
                        // Canceled calls and dropped sockets resolve to a response with code -9998
                        continuation.resume(BMResponseWrapper(-9998))
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        try {
                            val code = response.code
                            val body = response.body
                            val map = response.headers.toMap()
                            // The body is read fully into bytes here, before use closes the
                            // response.
                            val returnBody = body?.bytes()
                            continuation.resume(
                                BMResponseWrapper(
                                    code,
                                    returnBody,
                                    map,
                                    request.responseEncoding
                                )
                            )
                        } catch (e: Exception) {
                            continuation.resumeWithException(e)
                        }
                    }
                }
            })
            continuation.invokeOnCancellation {
                try {
                    // Delegates to the request, which was handed the Call in buildHttpCall; a
                    // failure is only logged.
                    request.cancel()
                } catch (e: Exception) {
                    logE("cancel fail", e)
                }
            }
        }
    }

    private fun createOkHttpRequest(
        url: String,
        method: BMHttpMethod,
        body: RequestBody?,
        requestHeaders: Map<String, String>
    ): Request {
        val builder = Request.Builder()
            .url(url)
            .method(method.rawName, body)
        requestHeaders.forEach { (key, value) ->
            builder.addHeader(key, value)
        }
        return builder.build()
    }

    private fun getHttpRequest(request: BMIOKHttpRequest<R>): Request {
        val baseUrl = request.baseUrl
        // Trim a trailing separator so the path can be appended
        val newUrl = baseUrl.takeIf {
            !it.endsWith(File.separator)
        } ?: baseUrl.dropLast(File.separator.length)
        // Only one trailing separator is dropped, and File.separator depends on the platform:
        // base/ plus /users gives base/users.
        val url = newUrl + request.path
        val requestHeaders = request.headers
        // GET puts its parameters in the query string and sends no body, since OkHttp rejects a
        // body on GET; other methods send the body the request generates.
        val method = request.apiMethod
        val realUrl: String
        val body: RequestBody?
        if (method == BMHttpMethod.Get) {
            realUrl = request.buildQueryParameter(url)
            body = null
        } else {
            realUrl = url
            body = request.generateRequestBody()
        }
        return createOkHttpRequest(realUrl, method, body, requestHeaders)
    }

    fun buildHttpCall(request: BMIOKHttpRequest<R>): Call {
        return BMHttpClientManager.getOkHttpClient(request).newCall(getHttpRequest(request))
            .also {
                // Each build overwrites the stored Call, so the request refers only to its latest
                // one.
                request.call = it
            }
    }
}
