/*
 * Routes an OkHttp request's call() through BMOKHttpRequestAdapter, which is handed the request
 * itself, while cancel() acts on the stored Call.
 */
package com.renlazo.network.request.okhttp

import com.renlazo.network.adapter.http.BMOKHttpRequestAdapter
import com.renlazo.network.request.BMIRequest
import com.renlazo.network.response.BMResponseWrapper
import okhttp3.Call
import okhttp3.RequestBody

interface BMIOKHttpRequest<T> : BMIRequest<T> {
    var call : Call?
    override suspend fun call(): BMResponseWrapper {
        return BMOKHttpRequestAdapter<T, BMIOKHttpRequest<T>>().call(this)
    }

    fun generateRequestBody() : RequestBody?

    override fun cancel() {
        // Exceptions thrown while cancelling are ignored, and a null call makes this a no-op.
        try {
            call?.cancel()
        }catch (ignore:Exception){}
    }
}
