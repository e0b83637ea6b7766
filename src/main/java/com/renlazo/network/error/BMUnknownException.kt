package com.renlazo.network.error

/**
 * A failure that fits no other type; the message is taken from the cause when none is given.
 */
class BMUnknownException(
    cause: Throwable? = null,
    message: String? = cause?.message
) : BMGatewayException(message, cause)
