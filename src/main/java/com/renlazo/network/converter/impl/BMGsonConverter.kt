/*
 * Converts a response's text into an instance of clazz with the shared Gson; a null text yields
 * null without parsing.
 */
package com.renlazo.network.converter.impl

import com.renlazo.network.converter.BMIConverter
import com.renlazo.network.response.BMResponseWrapper
import com.renlazo.network.utils.gson

class BMGsonConverter<T> : BMIConverter<T> {
  override fun convert(value: BMResponseWrapper, clazz: Class<T>): T? {
    return value.text?.let { gson.fromJson(it, clazz) }
  }
}
