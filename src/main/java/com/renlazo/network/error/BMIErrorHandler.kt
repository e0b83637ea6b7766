/*
 * Contract for turning a response wrapper into a BMGatewayException, which is never null.
 */
package com.renlazo.network.error

import com.renlazo.network.response.BMResponseWrapper

interface BMIErrorHandler {
  fun handle(origin: BMResponseWrapper): BMGatewayException
}
