/*
 * Builds a multipart/form-data POST body marked BIG_SIZE. Each plain parameter becomes a text
 * part, and each BMRequestFile then becomes a file part read from its file.
 */
package com.renlazo.network.request.okhttp

import com.renlazo.network.adapter.http.BMRequestType
import com.renlazo.network.request.BMHttpMethod
import com.renlazo.network.utils.getMediaType
import com.renlazo.network.utils.toMap
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

interface BMIOKHttpMultiPartRequest<T> : BMIOKHttpRequest<T> {

    val fileParams: ArrayList<BMRequestFile>

    override val requestType: BMRequestType get() = BMRequestType.BIG_SIZE

    override val apiMethod: BMHttpMethod get() = BMHttpMethod.Post

    override fun generateRequestBody() : RequestBody = MultipartBody.Builder().apply {
        setType(MultipartBody.FORM)
        // Parameters are added before files, so text parts come before file parts in the body.
        parameters?.toMap()?.forEach {
            addFormDataPart(it.key, it.value.toString())
        }
        fileParams.forEach {fileParam ->
            val file = fileParam.file
            // Text files pass the name of requestEncoding to getMediaType, and other files pass
            // null.
            val mediaType = fileParam.getMediaType(fileParam.isText.let {
                if (it) requestEncoding.name() else null
            })
            addFormDataPart(fileParam.name, file.name, file.asRequestBody(mediaType))
        }
    }.build()
}
