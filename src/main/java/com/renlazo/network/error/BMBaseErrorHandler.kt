/*
 * Maps a failed response to a gateway exception: the canceled marker becomes BMCanceledException,
 * and every other status goes to customizeHandle.
 */
package com.renlazo.network.error

import com.renlazo.network.response.BMResponseWrapper

open class BMBaseErrorHandler : BMIErrorHandler {
  override fun handle(origin: BMResponseWrapper): BMGatewayException {
    // -9998 marks a canceled request
    return if (origin.httpStatusCode == -9998) {
      BMCanceledException()
    } else {
      customizeHandle(origin)
    }
  }

  /**
   * Override point for non-canceled failures; by default it returns a BMStatusCodeException with
   * no message or cause.
   */
  open fun customizeHandle(wrapper: BMResponseWrapper): BMGatewayException {
    return BMStatusCodeException()
  }
}
