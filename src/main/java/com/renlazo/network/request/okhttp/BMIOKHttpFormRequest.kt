// canonicalize and the FormBody constructor are internal to OkHttp
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.renlazo.network.request.okhttp

import com.renlazo.network.request.BMHttpMethod
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.canonicalize
import okhttp3.RequestBody

interface BMIOKHttpFormRequest<T> : BMIOKHttpRequest<T> {

    /**
     * Form bodies are always sent as POST unless an implementer overrides this.
     */
    override val apiMethod: BMHttpMethod get() = BMHttpMethod.Post

    override fun generateRequestBody() : RequestBody {
        val encoding = requestEncoding
        val nameParams = mutableListOf<String>()
        val valuesParams = mutableListOf<String>()
        // Each key and its value are percent-encoded in requestEncoding with the same encode set,
        // adding one name and one value per entry so both lists stay index-aligned; with no
        // parameters the form is empty.
        parameters?.getMapParams()?.forEach {
            val itValue = it.value.toString()
            nameParams.add(
                it.key.canonicalize(
                    encodeSet = " \"':;<=>@[]^`{}|/\\?#&!\$(),~",
                    plusIsSpace = true,
                    charset = encoding
                )
            )
            valuesParams.add(
                itValue.canonicalize(
                    encodeSet = " \"':;<=>@[]^`{}|/\\?#&!\$(),~",
                    plusIsSpace = true,
                    charset = encoding
                )
            )
        }
        // The FormBody constructor takes names and values that are already encoded, which is why
        // the canonicalize calls above are needed.
        return FormBody(nameParams, valuesParams)
    }
}
