/*
 * Five suspend functions each send one authentication request (deregister, register, verify
 * password, confirm authorization, issue authorization code) and fold every outcome into a
 * BMGatewayResponse rather than throwing. All five follow the same path. The result starts at
 * status -10000. If call throws, it returns early with -9999 and a BMServerNotReachedException.
 * Otherwise it copies the headers and HTTP status, then either converts the body into the typed
 * response or lets an error handler turn it into an exception. Deregister and register take their
 * error handler from the request, while the other three build a fresh GatewayErrorHandler.
 */
package app.valvivo

import app.auth2.ConfirmAuthorization
import app.auth2.Deregister
import app.auth2.IssueAuthorizationCode
import app.auth2.Register
import app.auth2.VerifyPassword
import app.core.base64Encode
import auth.request.GatewayErrorHandler
import com.renlazo.network.BMGatewayManager
import com.renlazo.network.converter.impl.BMGsonConverter
import com.renlazo.network.error.BMConvertException
import com.renlazo.network.error.BMServerNotReachedException
import com.renlazo.network.response.BMGatewayResponse
import com.renlazo.network.utils.logE
import jp.co.cyvatro.auth.api.valvivo.response.ConfirmAuthorizationResponse
import jp.co.cyvatro.auth.api.valvivo.response.DeregisterResponse
import jp.co.cyvatro.auth.api.valvivo.response.IssueAuthorizationResponse
import jp.co.cyvatro.auth.api.valvivo.response.RegisterResponse
import jp.co.cyvatro.auth.api.valvivo.response.VerifyPasswordResponse

object ValviVoGateway {
    /**
     * Passes the arguments unchanged into Deregister. Callers must read both data and exception,
     * because a conversion or handler failure still returns normally.
     */
    suspend fun deregister(userId:String,userPass:String,deviceId:String):BMGatewayResponse<DeregisterResponse>{
        val req = Deregister(userId, userPass, deviceId)
        val gateway = BMGatewayManager
        val errorHandler = req.uniqueErrorHandler
        // A request-specific converter wins, and Gson conversion is used only when the request
        // supplies none.
        val converter = req.uniqueResponseConverter ?: BMGsonConverter()
        // The status -10000 never reaches a caller, because both the failed-call path and the
        // normal path overwrite statusCode before returning.
        val r = BMGatewayResponse<DeregisterResponse>(-10000, null, null, emptyMap())
        val rw = try {
            req.call()
        } catch (ex: Exception) {
            logE("call error DeregisterResponse", ex)

            // -9999 marks that no HTTP response was obtained at all, which keeps it apart from
            // real HTTP codes such as 500.
            r.statusCode = -9999
            val exc = BMServerNotReachedException(ex)
            r.exception = exc
            return r
        }
        // The request's response encoding is set on the raw response before that response reaches
        // the converter or the error handler.
        rw.encoding = req.responseEncoding
        r.headers = rw.headers
        r.statusCode = rw.httpStatusCode
        // Only codes listed by the request count as success. For example, if successStatusCodes
        // held only 200, a 201 would go to the error handler.
        if (rw.httpStatusCode in req.successStatusCodes) {
            try {
                r.data = converter.convert(rw, DeregisterResponse::class.java)
            } catch (ex: Exception) {
                logE("convert error DeregisterResponse", ex)
                val exc = BMConvertException(ex)
                // Here data stays null while statusCode keeps the successful HTTP code, so a
                // success code alone does not mean data is present.
                r.exception = exc
            }
        } else {
            try {
                // If handle itself throws, the failure is only logged. The result then has a
                // non-success status with both data and exception null.
                r.exception = errorHandler.handle(rw)
            } catch (e: Exception) {
                logE("handle error DeregisterResponse", e)
            }
        }
        return r
    }
    /**
     * Follows the deregister flow, and the password goes to Register exactly as given, without
     * encoding.
     */
    suspend fun register(userId:String,password:String, deviceId:String):BMGatewayResponse<RegisterResponse>{
        val req = Register(userId,password, deviceId)
        val gateway = BMGatewayManager
        val errorHandler = req.uniqueErrorHandler
        val converter = req.uniqueResponseConverter ?: BMGsonConverter()
        val r = BMGatewayResponse<RegisterResponse>(-10000, null, null, emptyMap())
        val rw = try {
            req.call()
        } catch (ex: Exception) {
            logE("call error RegisterResponse", ex)

            r.statusCode = -9999
            val exc = BMServerNotReachedException(ex)
            r.exception = exc
            return r
        }
        rw.encoding = req.responseEncoding
        r.headers = rw.headers
        r.statusCode = rw.httpStatusCode
        if (rw.httpStatusCode in req.successStatusCodes) {
            try {
                r.data = converter.convert(rw, RegisterResponse::class.java)
            } catch (ex: Exception) {
                logE("convert error RegisterResponse", ex)
                val exc = BMConvertException(ex)
                r.exception = exc
            }
        } else {
            try {
                r.exception = errorHandler.handle(rw)
            } catch (e: Exception) {
                logE("handle error RegisterResponse", e)
            }
        }
        return r
    }
    suspend fun verifyPassword(userId:String,password:String):BMGatewayResponse<VerifyPasswordResponse>{
        // Unlike register and deregister, the password is base64-encoded before it is placed in
        // the request.
        val req = VerifyPassword(userId, password.base64Encode())
        val gateway = BMGatewayManager
        // A new GatewayErrorHandler is used here instead of the request's own handler.
        val errorHandler = GatewayErrorHandler()
        val converter = req.uniqueResponseConverter ?: BMGsonConverter()
        val r = BMGatewayResponse<VerifyPasswordResponse>(-10000, null, null, emptyMap())
        val rw = try {
            req.call()
        } catch (ex: Exception) {
            logE("call error VerifyPasswordResponse", ex)

            r.statusCode = -9999
            val exc = BMServerNotReachedException(ex)
            r.exception = exc
            return r
        }
        rw.encoding = req.responseEncoding
        r.headers = rw.headers
        r.statusCode = rw.httpStatusCode
        if (rw.httpStatusCode in req.successStatusCodes) {
            try {
                r.data = converter.convert(rw, VerifyPasswordResponse::class.java)
            } catch (ex: Exception) {
                logE("convert error VerifyPasswordResponse", ex)
                val exc = BMConvertException(ex)
                r.exception = exc
            }
        } else {
            try {
                r.exception = errorHandler.handle(rw)
            } catch (e: Exception) {
                logE("handle error VerifyPasswordResponse", e)
            }
        }
        return r
    }
    /**
     * Sends only the user and device identifiers, so no password encoding happens on this path.
     */
    suspend fun confirmAuthorization(userId:String,deviceId:String):BMGatewayResponse<ConfirmAuthorizationResponse>{
        val req = ConfirmAuthorization(userId, deviceId)
        val gateway = BMGatewayManager
        val errorHandler = GatewayErrorHandler()
        // Conversion of a success body falls back to BMGsonConverter when the request defines no
        // converter.
        val converter = req.uniqueResponseConverter ?: BMGsonConverter()
        val r = BMGatewayResponse<ConfirmAuthorizationResponse>(-10000, null, null, emptyMap())
        val rw = try {
            req.call()
        } catch (ex: Exception) {
            logE("call error ConfirmAuthorizationResponse", ex)

            r.statusCode = -9999
            val exc = BMServerNotReachedException(ex)
            r.exception = exc
            return r
        }
        rw.encoding = req.responseEncoding
        r.headers = rw.headers
        r.statusCode = rw.httpStatusCode
        if (rw.httpStatusCode in req.successStatusCodes) {
            try {
                r.data = converter.convert(rw, ConfirmAuthorizationResponse::class.java)
            } catch (ex: Exception) {
                logE("convert error ConfirmAuthorizationResponse", ex)
                val exc = BMConvertException(ex)
                r.exception = exc
            }
        } else {
            try {
                r.exception = errorHandler.handle(rw)
            } catch (e: Exception) {
                logE("handle error ConfirmAuthorizationResponse", e)
            }
        }
        return r
    }
    /**
     * deviceId is an Int here, whereas the other functions take a String.
     */
    suspend fun issueAuthorization(userId:String,password:String, deviceId:Int):BMGatewayResponse<IssueAuthorizationResponse>{
        // As in verifyPassword, the password is base64-encoded before the IssueAuthorizationCode
        // request is built.
        val req = IssueAuthorizationCode(userId, password.base64Encode(), deviceId)
        val gateway = BMGatewayManager
        val errorHandler = GatewayErrorHandler()
        val converter = req.uniqueResponseConverter ?: BMGsonConverter()
        val r = BMGatewayResponse<IssueAuthorizationResponse>(-10000, null, null, emptyMap())
        val rw = try {
            req.call()
        } catch (ex: Exception) {
            logE("call error IssueAuthorizationResponse", ex)

            r.statusCode = -9999
            val exc = BMServerNotReachedException(ex)
            r.exception = exc
            return r
        }
        rw.encoding = req.responseEncoding
        r.headers = rw.headers
        r.statusCode = rw.httpStatusCode
        // A status outside the request's success codes skips conversion entirely, so data stays
        // null for every such response.
        if (rw.httpStatusCode in req.successStatusCodes) {
            try {
                r.data = converter.convert(rw, IssueAuthorizationResponse::class.java)
            } catch (ex: Exception) {
                logE("convert error IssueAuthorizationResponse", ex)
                val exc = BMConvertException(ex)
                r.exception = exc
            }
        } else {
            try {
                // The handler's return value becomes the caller-visible exception for non-success
                // statuses.
                r.exception = errorHandler.handle(rw)
            } catch (e: Exception) {
                logE("handle error IssueAuthorizationResponse", e)
            }
        }
        // The returned response carries either converted data or an exception, or neither if the
        // error handler threw.
        return r
    }
}
