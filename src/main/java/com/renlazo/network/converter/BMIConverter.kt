/*
 * Contract for turning a wrapped response into the requested type, or null.
 */
package com.renlazo.network.converter

import com.renlazo.network.response.BMResponseWrapper

interface BMIConverter<T> {
    fun convert(value: BMResponseWrapper, clazz: Class<T>): T?
}
