/*
 * Supplies request parameters both as bytes, which may be null, and as a key-value map.
 */
package com.renlazo.network.request

import java.nio.charset.Charset

interface BMIRequestParameter {
  fun getBytes(charset: Charset): ByteArray?
  fun getMapParams(): Map<String, Any>
}
