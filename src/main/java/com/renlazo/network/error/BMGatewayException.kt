/*
 * Base Exception for the gateway's error types; each constructor forwards to Exception's.
 */
package com.renlazo.network.error

open class BMGatewayException : Exception {
  constructor() : super()

  constructor(message: String?) : super(message)

  constructor(message: String?, cause: Throwable?) : super(message, cause)
}
