/*
 * Carries an HTTP status, headers and raw body bytes; text decodes the bytes with encoding, or is
 * null when there is no body.
 */
package com.renlazo.network.response

import java.nio.charset.Charset

class BMResponseWrapper(


    val httpStatusCode: Int,

    /**
     * raw http response body
     */
    val responseBodyByte: ByteArray? = null,

    val headers: Map<String, String> = emptyMap(),

    var encoding: Charset = Charsets.UTF_8) {


    val text get() = responseBodyByte?.let { String(it, encoding) }


}
