package com.renlazo.network.request.download

import com.renlazo.network.adapter.http.BMRequestType
import com.renlazo.network.converter.BMFileConverter
import com.renlazo.network.request.BMIRequest
import com.renlazo.network.response.BMResponseWrapper
import java.util.WeakHashMap

interface BMIDownloadRequest : BMIRequest<Long> {

    /**
     * Downloads use the BIG_SIZE request type unless an implementation overrides it.
     */
    override val requestType: BMRequestType
        get() = BMRequestType.BIG_SIZE

    val bmDownloadParam: BMDownloadParam

    /**
     * Built once per request from its own download param and progress listener, so that cancel
     * reaches the converter that writes the file.
     */
    val fileConverter: BMFileConverter
        get() = synchronized(converters) {
            converters.getOrPut(this) { BMFileConverter(bmDownloadParam, bmDownloadProgressListener) }
        }

    val bmDownloadProgressListener: BMIDownloadProgressListener?

    fun download(callback: BMIDownloadCallback?)

    suspend fun scopeDownload(): BMResponseWrapper

    private companion object {
        val converters = WeakHashMap<BMIDownloadRequest, BMFileConverter>()
    }
}
