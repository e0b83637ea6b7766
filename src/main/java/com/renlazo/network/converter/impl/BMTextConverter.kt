/*
 * Returns the response's text unchanged as a String, passing null through; clazz is not used.
 */
package com.renlazo.network.converter.impl

import com.renlazo.network.converter.BMIConverter
import com.renlazo.network.response.BMResponseWrapper

class BMTextConverter : BMIConverter<String> {
  override fun convert(value: BMResponseWrapper, clazz: Class<String>): String? {
    return value.text
  }
}
