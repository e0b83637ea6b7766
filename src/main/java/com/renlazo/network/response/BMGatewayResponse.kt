/*
 * Holds the outcome of one gateway call: the HTTP status, the headers, and either converted data
 * or an exception.
 */
package com.renlazo.network.response

import com.renlazo.network.error.BMGatewayException

class BMGatewayResponse<T>(
    var statusCode: Int,
    var exception: BMGatewayException?,
    var data: T?,
    var headers: Map<String, String> = emptyMap()
) {
    @Suppress("unused")
    val response get() = data

    override fun toString() = "GatewayResponse(statusCode=$statusCode, exception=$exception, data=$data, headers=$headers)"

}
