/*
 * Default result of BMBaseErrorHandler for non-canceled failures; its message defaults to the
 * cause's message.
 */
package com.renlazo.network.error

class BMStatusCodeException(
    cause: Throwable? = null,
    message: String? = cause?.message
) : BMGatewayException(message, cause)
