/*
 * Default parameter type that serializes the implementing object itself to JSON with the shared
 * Gson. It returns null if serialization throws.
 */
package com.renlazo.network.request

import com.renlazo.network.utils.gson
import com.renlazo.network.utils.toMap
import java.nio.charset.Charset

interface BMINormalRequestParameter : BMIRequestParameter {
  override fun getBytes(charset: Charset): ByteArray? {
    return try {
      gson.toJson(this).toByteArray(charset)
    } catch (e: Exception) {
      null
    }
  }

  override fun getMapParams(): Map<String, Any> = toMap()
}
