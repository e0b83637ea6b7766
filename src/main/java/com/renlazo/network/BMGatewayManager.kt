package com.renlazo.network

import com.renlazo.network.converter.BMIConverter
import com.renlazo.network.converter.impl.BMGsonConverter
import com.renlazo.network.error.BMIErrorHandler
import com.renlazo.network.error.BMServerNotReachedException
import com.renlazo.network.error.BMUnknownException
import com.renlazo.network.request.BMIRequest
import com.renlazo.network.request.download.BMIDownloadRequest
import com.renlazo.network.response.BMGatewayResponse
import com.renlazo.network.response.BMResponseWrapper
import com.renlazo.network.utils.logE
import okhttp3.Interceptor

object BMGatewayManager {
    var BM_NET_WORK_DEBUG = true
    const val LOG_TAG = "gateWay"
    var BASE_URL: String = ""
    var DEFAULT_TIMEOUT: Long = 10000
    var DEFAULT_READ_TIMEOUT: Long = 30000
    var DOWNLOAD_BUFFER: Long = 1024 * 6
    var UPLOAD_BUFFER: Long = 1024 * 2
    var bmOkhttpAddInterceptor: List<Interceptor>? = null

    /**
     * Negative codes sit outside the HTTP status range and mark results with no usable HTTP
     * status.
     */
    const val UNKNOWN = -10000
    const val SERVER_NOT_REACH = -9999
    const val CANCELED = -9998

    /**
     * Each call replaces all three settings, so omitted arguments reset them to their defaults.
     */
    fun init(baseUrl: String = "", bmNetWorkDebug: Boolean = true, bmOkhttpAddInterceptor: List<Interceptor>? = null) {
        this.BM_NET_WORK_DEBUG = bmNetWorkDebug
        this.BASE_URL = baseUrl
        this.bmOkhttpAddInterceptor = bmOkhttpAddInterceptor
    }


    suspend fun <T> request(request: BMIRequest<T>, clazz: Class<T>): BMGatewayResponse<T> {

        val errorHandler: BMIErrorHandler = request.uniqueErrorHandler

        val converter: BMIConverter<T> = request.uniqueResponseConverter ?: BMGsonConverter()

        // Starts as UNKNOWN with no data, and each path below sets the status before returning.
        val gatewayResponse: BMGatewayResponse<T> = BMGatewayResponse(UNKNOWN, null, null, emptyMap())
        try {
            // build call and execute it
            val responseWrapper = request.call() as BMResponseWrapper
            // json decoding encoding
            responseWrapper.encoding = request.responseEncoding
            // assign headers and status code to gateway response
            gatewayResponse.headers = responseWrapper.headers
            gatewayResponse.statusCode = responseWrapper.httpStatusCode
            // check if errors
            if (!request.successStatusCodes.contains(responseWrapper.httpStatusCode)) {
                // handle that error --> produce Exception
                // that Exception will be passed to BMGatewayResponse
                gatewayResponse.exception = errorHandler.handle(responseWrapper)
                // A status outside successStatusCodes keeps the real HTTP status and the handler's
                // exception, and conversion is skipped.
                return gatewayResponse
            }

            try {
                //  convert String to Object that is passed in <T>
                val data = converter.convert(responseWrapper, clazz)
                //  set gateway response data
                gatewayResponse.data = data
                return gatewayResponse
            } catch (e: Exception) {
                logE("request converter error", e)
                gatewayResponse.exception = BMUnknownException(e)
                // A conversion failure overwrites the HTTP status with UNKNOWN, then falls through
                // to the final return.
                gatewayResponse.statusCode = UNKNOWN
            }
        } catch (e: Exception) {
            // Network error even can't get the response
            //  all gateway response goes to try catch
            //  meaning when network doesn't work
            logE("request call network error", e)
            // Throws from call(), the cast or the error handler all end here and report
            // SERVER_NOT_REACH.
            gatewayResponse.exception = BMServerNotReachedException(e)
            gatewayResponse.statusCode = SERVER_NOT_REACH
        }
        return gatewayResponse
    }


    @Suppress("CheckResult")
    suspend fun download(request: BMIDownloadRequest): BMGatewayResponse<Long> {

        val errorHandler: BMIErrorHandler = request.uniqueErrorHandler

        val gatewayResponse: BMGatewayResponse<Long> = BMGatewayResponse(UNKNOWN, null, null, emptyMap())

        val responseWrapper = try {
            // build call and execute it

            request.scopeDownload() as BMResponseWrapper

        } catch (e: Exception) {
            // Network error even can't get the response
            //  all gateway response goes to try catch
            //  meaning when network doesn't work
            logE("scope download call error", e)
            // Unlike request, this returns a new response with data 0L and no headers.
            return BMGatewayResponse(SERVER_NOT_REACH, BMServerNotReachedException(e), 0L)
        }

        // json decoding encoding
        responseWrapper.encoding = request.responseEncoding

        // assign headers and status code to gateway response
        gatewayResponse.headers = responseWrapper.headers
        gatewayResponse.statusCode = responseWrapper.httpStatusCode

        // The handler runs on every response whatever its status, and a null exception means
        // success. If it throws, this is only logged, so the body is still parsed.
        try {
            // check if errors
            // handle that error --> produce Exception
            // that Exception will be passed to BMGatewayResponse
            gatewayResponse.exception = errorHandler.handle(responseWrapper)
        } catch (e: Exception) {
            logE("scope download handle error", e)
        }

        if (gatewayResponse.exception == null) {
            // The body is decoded with the response encoding and parsed as a Long, e.g. "1024"
            // gives 1024L. A missing or non-numeric body leaves data null with no exception.
            gatewayResponse.data =
                responseWrapper.responseBodyByte?.let { String(it, request.responseEncoding).toLongOrNull() }
        }

        return gatewayResponse
    }
}
