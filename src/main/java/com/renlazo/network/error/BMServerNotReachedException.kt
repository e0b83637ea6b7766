/*
 * Gateway exception type whose message defaults to the cause's message, or null.
 */
package com.renlazo.network.error

class BMServerNotReachedException(
    cause: Throwable? = null,
    message: String? = cause?.message
) : BMGatewayException(message, cause)
