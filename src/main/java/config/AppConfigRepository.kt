/*
 * Fetches the app configuration and two plain-text resources over HTTP GET, wrapping each outcome
 * in a BMGatewayResponse rather than throwing. Each fetch function builds its nested request
 * class, takes that request's error handler and converter, performs the call, then fills the
 * response in one of three ways: a transport failure, a converted body on a listed success status,
 * or the error handler's result for any other status. The three fetch functions share no state and
 * differ only in the request class and the target type passed to the converter.
 */
package config

import app.settings.AppUrls
import app.ui.DateUtil
import auth.request.GatewayErrorHandler
import com.renlazo.network.converter.impl.BMGsonConverter
import com.renlazo.network.converter.impl.BMTextConverter
import com.renlazo.network.error.BMConvertException
import com.renlazo.network.error.BMIErrorHandler
import com.renlazo.network.error.BMServerNotReachedException
import com.renlazo.network.request.BMHttpMethod
import com.renlazo.network.response.BMGatewayResponse
import com.renlazo.network.response.BMResponseWrapper
import com.renlazo.network.utils.logE
import jp.co.cyvatro.auth.api.config.response.AppConfigResponse

object AppConfigRepository {
    /**
     * Request for the config JSON whose URL path segment is the current timestamp, read fresh from
     * DateUtil each time the getter runs.
     */
    class AppConfigRequest : BaseRequest<AppConfigResponse>() {
        override val baseUrl: String
            get() = AppUrls.appConfigUrl

        override val apiMethod: BMHttpMethod
            get() = BMHttpMethod.Get

        override val path: String
            get() = DateUtil.instance.currentTimestamp()
    }

    /**
     * Decodes the body into AppConfigResponse with the request's own converter, or with a new
     * BMGsonConverter when the request has none.
     */
    suspend fun fetchAppConfig(): BMGatewayResponse<AppConfigResponse> {
        val request = AppConfigRequest()
        val errorHandler = request.uniqueErrorHandler
        val converter = request.uniqueResponseConverter ?: BMGsonConverter<AppConfigResponse>()
        // Every return path below overwrites this initial status code: -9999 when the call throws,
        // otherwise the real HTTP status.
        val response = BMGatewayResponse<AppConfigResponse>(-10000, null, null, emptyMap())
        val wrapper: BMResponseWrapper
        try {
            // Any exception from the call ends the fetch here with no headers, leaving data null
            // and exception set to BMServerNotReachedException.
            wrapper = request.call()
        } catch (e: Exception) {
            logE("call error " + AppConfigResponse::class.java.simpleName, e)
            response.statusCode = -9999
            response.exception = BMServerNotReachedException(e)
            return response
        }
        // The wrapper takes the request's encoding before any conversion or error handling reads
        // it.
        wrapper.encoding = request.responseEncoding
        response.headers = wrapper.headers
        response.statusCode = wrapper.httpStatusCode
        // Only codes in successStatusCodes reach the converter; for example, a 404 not in that set
        // skips to the error handler with data left null.
        if (request.successStatusCodes.contains(wrapper.httpStatusCode)) {
            try {
                response.data = converter.convert(wrapper, AppConfigResponse::class.java)
            } catch (e: Exception) {
                logE("convert error " + AppConfigResponse::class.java.simpleName, e)
                // A failed conversion keeps the real status code and headers but leaves data null,
                // so callers must check exception as well as statusCode.
                response.exception = BMConvertException(e)
            }
            return response
        }
        try {
            response.exception = errorHandler.handle(wrapper)
        } catch (e: Exception) {
            // If the handler itself throws, the error is only logged and exception stays null, so
            // a non-success statusCode is then the only sign of failure.
            logE("handle error " + AppConfigResponse::class.java.simpleName, e)
        }
        return response
    }

    class TextRequest(baseUrl: String) : BaseRequest<String>() {
        /**
         * Unlike the getters in the other requests, this timestamp is appended once, when the
         * request is built, and is joined directly to the caller's URL with no separator.
         */
        override val baseUrl: String = baseUrl + DateUtil.instance.currentTimestamp()

        override val apiMethod: BMHttpMethod
            get() = BMHttpMethod.Get

        /**
         * The text converter is always set here, so the body comes back as a String.
         */
        override val uniqueResponseConverter: BMTextConverter = BMTextConverter()
    }

    /**
     * Same three-way flow as fetchAppConfig, applied to the caller-given URL.
     */
    suspend fun fetchText(url: String): BMGatewayResponse<String> {
        val request = TextRequest(url)
        val errorHandler = request.uniqueErrorHandler
        val converter = request.uniqueResponseConverter ?: BMGsonConverter<String>()
        val response = BMGatewayResponse<String>(-10000, null, null, emptyMap())
        val wrapper: BMResponseWrapper
        try {
            wrapper = request.call()
        } catch (e: Exception) {
            logE("call error " + String::class.java.simpleName, e)
            response.statusCode = -9999
            response.exception = BMServerNotReachedException(e)
            return response
        }
        wrapper.encoding = request.responseEncoding
        response.headers = wrapper.headers
        response.statusCode = wrapper.httpStatusCode
        if (request.successStatusCodes.contains(wrapper.httpStatusCode)) {
            try {
                response.data = converter.convert(wrapper, String::class.java)
            } catch (e: Exception) {
                logE("convert error " + String::class.java.simpleName, e)
                response.exception = BMConvertException(e)
            }
            return response
        }
        try {
            response.exception = errorHandler.handle(wrapper)
        } catch (e: Exception) {
            logE("handle error " + String::class.java.simpleName, e)
        }
        return response
    }

    /**
     * Text request to the environment URL, with a timestamp path and its own GatewayErrorHandler,
     * which the getter creates anew on each read.
     */
    class DefaultTextRequest : BaseRequest<String>() {
        override val baseUrl: String
            get() = AppUrls.appEnvironmentUrl

        override val apiMethod: BMHttpMethod
            get() = BMHttpMethod.Get

        override val path: String
            get() = DateUtil.instance.currentTimestamp()

        override val uniqueErrorHandler: BMIErrorHandler
            get() = GatewayErrorHandler()

        override val uniqueResponseConverter: BMTextConverter = BMTextConverter()
    }

    /**
     * Same flow as fetchText, but the fixed environment URL and GatewayErrorHandler decide the
     * request and the non-success error.
     */
    suspend fun fetchDefaultText(): BMGatewayResponse<String> {
        val request = DefaultTextRequest()
        val errorHandler = request.uniqueErrorHandler
        val converter = request.uniqueResponseConverter ?: BMGsonConverter<String>()
        val response = BMGatewayResponse<String>(-10000, null, null, emptyMap())
        val wrapper: BMResponseWrapper
        try {
            wrapper = request.call()
        } catch (e: Exception) {
            logE("call error " + String::class.java.simpleName, e)
            response.statusCode = -9999
            response.exception = BMServerNotReachedException(e)
            return response
        }
        wrapper.encoding = request.responseEncoding
        response.headers = wrapper.headers
        response.statusCode = wrapper.httpStatusCode
        if (request.successStatusCodes.contains(wrapper.httpStatusCode)) {
            try {
                response.data = converter.convert(wrapper, String::class.java)
            } catch (e: Exception) {
                logE("convert error " + String::class.java.simpleName, e)
                response.exception = BMConvertException(e)
            }
            return response
        }
        try {
            response.exception = errorHandler.handle(wrapper)
        } catch (e: Exception) {
            logE("handle error " + String::class.java.simpleName, e)
        }
        return response
    }
}
