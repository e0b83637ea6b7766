package config

import com.renlazo.network.request.okhttp.BMIOKHttpRequest
import okhttp3.Call
import okhttp3.RequestBody

/**
 * Base of the config requests: GET with the interface defaults, so no body is sent.
 */
abstract class BaseRequest<T> : BMIOKHttpRequest<T> {
    override var call: Call? = null

    override fun generateRequestBody(): RequestBody? = null
}
