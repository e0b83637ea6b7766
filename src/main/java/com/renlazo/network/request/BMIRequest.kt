/*
 * Defines a gateway request as an interface whose properties carry defaults, mostly from
 * BMGatewayManager, so an implementer overrides only what differs and must supply call and cancel.
 * Each default getter runs again on every access, so headers, uniqueErrorHandler and getHttpClient
 * hand back a fresh object each time. Changes made to the returned headers map are lost unless the
 * implementer overrides headers with a stored map. Parameters reach the URL through
 * buildQueryParameter, which encodes them with requestEncoding.
 */
package com.renlazo.network.request

import com.renlazo.network.BMGatewayManager
import com.renlazo.network.adapter.http.BMRequestType
import com.renlazo.network.converter.BMIConverter
import com.renlazo.network.error.BMBaseErrorHandler
import com.renlazo.network.error.BMIErrorHandler
import com.renlazo.network.response.BMResponseWrapper
import com.renlazo.network.utils.appendQueryParameter
import java.net.HttpURLConnection
import java.nio.charset.Charset
import okhttp3.OkHttpClient

/**
 * Gateway基本请求
 */
interface BMIRequest<T> {

  /**
   * 基础服务路径, 不含接口路径（如 [path]）
   */
  val baseUrl: String get() = BMGatewayManager.BASE_URL

  /**
   * 服务资源的标识路径。与基础服务路径 [baseUrl] 共同构成最终请求地址
   */
  val path: String get() = ""

  /**
   * 额外请求参数
   */
  val parameters: BMIRequestParameter? get() = null

  /**
   * Http (请求)方法
   */
  val apiMethod: BMHttpMethod get() = BMHttpMethod.Get

  /**
   * 请求头
   */
  val headers: LinkedHashMap<String, String> get() = linkedMapOf()

  /**
   * 请求编码
   */
  val requestEncoding: Charset get() = Charsets.UTF_8

  /**
   * 返回值编码
   */
  val responseEncoding: Charset get() = Charsets.UTF_8

  /**
   * 响应结果最大可读取时间
   */
  val readTimeout: Long get() = BMGatewayManager.DEFAULT_READ_TIMEOUT

  /**
   * Shares the DEFAULT_TIMEOUT default with writeTimeout and callTimeout, while readTimeout has
   * its own default.
   */
  val connectTimeout: Long get() = BMGatewayManager.DEFAULT_TIMEOUT

  val writeTimeout: Long get() = BMGatewayManager.DEFAULT_TIMEOUT

  /**
   * 整体的请求时间限制
   */
  val callTimeout: Long get() = BMGatewayManager.DEFAULT_TIMEOUT


  /**
   * 请求成功的状态码
   */
  val successStatusCodes: Set<Int> get() = setOf(HttpURLConnection.HTTP_OK)

  /**
   * 请求种类
   */
  val requestType: BMRequestType get() = BMRequestType.NORMAL

  /**
   * 请求独有的错误处理者
   */
  val uniqueErrorHandler: BMIErrorHandler get() = BMBaseErrorHandler()

  /**
   * 请求独有的返回值转换器
   */
  val uniqueResponseConverter: BMIConverter<T>? get() = null

  /**
   * 是否使用自定义OkHttpClient
   */
  val useCustomizeHttpClient: Boolean get() = false

  /**
   * 若使用自定义OkHttpClient，请重载此方法并返回自定义OkHttpClient
   */
  fun getHttpClient(): OkHttpClient = OkHttpClient()

  /**
   * 发起请求
   * @return 返回BMResponseWrapper
   */
  suspend fun call(): BMResponseWrapper?

  fun cancel()

  /**
   * Appends the parameter map to url, encoded with the request charset's name. For the default
   * UTF-8 charset, name() yields "UTF-8", so overriding requestEncoding changes how the query
   * values are encoded.
   */
  fun buildQueryParameter(url: String): String {
    // Null when parameters is null, so appendQueryParameter must accept a null map.
    val params = parameters?.getMapParams()
    val requestEncode = requestEncoding.name()
    // Returns the extended string; url itself is left unchanged, since Kotlin strings are
    // immutable.
    return url.appendQueryParameter(params, requestEncode)
  }
}
