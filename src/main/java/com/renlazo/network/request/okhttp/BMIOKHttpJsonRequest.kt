/*
 * Serializes the parameters to bytes in requestEncoding and wraps them as a JSON request body
 * whose content type names that same charset.
 */
package com.renlazo.network.request.okhttp

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

interface BMIOKHttpJsonRequest<T> : BMIOKHttpRequest<T> {

    override fun generateRequestBody() : RequestBody? {
        // With no parameters there is no body at all, rather than an empty one.
        val bytes = parameters?.getBytes(requestEncoding) ?: return null
        return bytes.toRequestBody("application/json; charset=${requestEncoding.name()}".toMediaType(), 0, bytes.size)
    }
}
