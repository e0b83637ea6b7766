/*
 * Gateway exception for canceled requests; its message defaults to the cause's message.
 */
package com.renlazo.network.error

class BMCanceledException(
    cause: Throwable? = null,
    message: String? = cause?.message
) : BMGatewayException(message, cause)
