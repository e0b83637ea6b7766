/*
 * Turns an OkHttp request into a one-file upload: its body is a BMCountingFileRequestBody built
 * from fileParam, listener and the encoding name, and its type defaults to BIG_SIZE.
 */
package com.renlazo.network.request.okhttp

import com.renlazo.network.adapter.http.BMRequestType
import com.renlazo.network.request.upload.BMIUploadProgressListener
import okhttp3.RequestBody

interface BMIOKHttpStreamRequest<T> : BMIOKHttpRequest<T> {
    val fileParam : BMRequestFile
    var listener : BMIUploadProgressListener?
    override fun generateRequestBody(): RequestBody {
        return BMCountingFileRequestBody(fileParam,listener,requestEncoding.name())
    }

    override val requestType: BMRequestType
        get() = BMRequestType.BIG_SIZE
}
