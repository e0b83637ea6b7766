/*
 * Closed set of HTTP methods. rawName upper-cases each object's class name, so Get gives "GET".
 */
package com.renlazo.network.request

import java.util.Locale

sealed class BMHttpMethod {
  val rawName: String = this::class.java.simpleName.uppercase(Locale.ROOT)

  object Get : BMHttpMethod()
  object Post : BMHttpMethod()
  object Put : BMHttpMethod()
  object DELETE : BMHttpMethod()
}
