/*
 * Shared helpers for the gateway layer. One Gson instance backs JSON round-trip conversion into a
 * class or a map, query strings are built with URL encoding, and logging runs only while
 * BMGatewayManager.BM_NET_WORK_DEBUG is true. request() runs a typed call, then picks the error
 * handler or the response converter by status code and packs the outcome into a BMGatewayResponse.
 */
package com.renlazo.network.utils

import com.google.gson.Gson

import android.util.Log

import com.renlazo.network.BMGatewayManager
import com.renlazo.network.converter.impl.BMGsonConverter
import com.renlazo.network.request.BMIRequest
import com.renlazo.network.request.download.BMIDownloadRequest
import com.renlazo.network.request.okhttp.BMRequestFile
import com.renlazo.network.response.BMGatewayResponse
import com.renlazo.network.response.BMResponseWrapper

import java.net.URLEncoder

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

val gson = Gson()

/**
 * Each entry becomes key=value with both sides URL-encoded, and the trailing & is dropped; q to "a
 * b" and n to 1 give url?q=a+b&n=1. Null or empty params return the string unchanged.
 */
internal fun String.appendQueryParameter(params: Map<String, Any>?, requestEncode: String): String {
    if (params.isNullOrEmpty()) return this
    var urlWithParam = "$this?"
    val entries = params.entries
    for ((key, value) in entries) {
        urlWithParam += "${key.encode()}=${value.encode(requestEncode)}&"
    }
    return urlWithParam.dropLast(1)
}

@Suppress("UNCHECKED_CAST")
inline fun <I, reified O> I.convert(): O {
    // Serialises to JSON and parses it back as O, so only fields Gson can map carry over.
    return gson.fromJson(gson.toJson(this), O::class.java)
}

fun Any.encode(requestEncode: String = "utf-8"): String = URLEncoder.encode(this.toString(), requestEncode)


suspend fun BMIDownloadRequest.gatewayDownload() = BMGatewayManager.download(this)


/**
 * Null when fileContentType is null; image/png with utf-8 becomes image/png; charset=utf-8, and a
 * null requestEncode leaves the bare type.
 */
internal fun BMRequestFile.getMediaType(requestEncode: String? = "utf-8"): MediaType? =
    fileContentType?.let {
        val fileContentType = buildString {
            append(it)
            requestEncode?.let { encode ->
                append("; charset=")
                append(encode)
            }
        }
        fileContentType.toMediaType()
    }


internal fun logD(message: String) {
    if (!BMGatewayManager.BM_NET_WORK_DEBUG) return
    Log.d("gateWay", message)
}

internal fun logE(s: String? = "", e: Exception? = null) {
    if (!BMGatewayManager.BM_NET_WORK_DEBUG) return
    e?.let {
        Log.e("gateWay", it.message ?: "")
        it.printStackTrace()
    }
    s?.let { Log.d("gateWay", it) }
}


@Suppress("UNCHECKED_CAST")
suspend inline fun <reified T> BMIRequest<T>.request(): BMGatewayResponse<T> {
    val errorHandler = this.uniqueErrorHandler
    val responseConverter =
        this.uniqueResponseConverter
            ?: BMGsonConverter<T>()
    // The -10000 status is a placeholder that is overwritten from the wrapper before either
    // return.
    val gatewayResponse = BMGatewayResponse<T>(-10000, null, null, emptyMap())
    val responseWrapper: BMResponseWrapper =
        try {
            call() as BMResponseWrapper
        } catch (e: Exception) {
            throw e
        }
    // Set before the error handler or converter reads the body, so text decodes with the request's
    // encoding.
    responseWrapper.encoding = this.responseEncoding
    gatewayResponse.headers = responseWrapper.headers
    gatewayResponse.statusCode = responseWrapper.httpStatusCode
    // A status outside successStatusCodes returns with exception set and data null; otherwise the
    // converter fills data.
    if (!this.successStatusCodes.contains(responseWrapper.httpStatusCode)) {
        try {
            gatewayResponse.exception = errorHandler.handle(responseWrapper)
            return gatewayResponse
        } catch (e: Exception) {
            throw e
        }
    }

    gatewayResponse.data = responseConverter.convert(responseWrapper, T::class.java)
    return gatewayResponse
}


@Suppress("UNCHECKED_CAST")
fun <T> T.toMap(): Map<String, Any> {
    return gson.fromJson(gson.toJson(this), Map::class.java) as Map<String, Any>
}
