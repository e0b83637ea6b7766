package com.renlazo.network.request.download

import com.renlazo.network.adapter.http.BMRequestType
import com.renlazo.network.converter.BMFileConverter
import com.renlazo.network.request.BMIRequest
import com.renlazo.network.response.BMResponseWrapper

interface BMIDownloadRequest : BMIRequest<Long> {

    /**
     * Downloads use the BIG_SIZE request type unless an implementation overrides it.
     */
    override val requestType: BMRequestType
        get() = BMRequestType.BIG_SIZE

    val bmDownloadParam: BMDownloadParam

    /**
     * Built from this request's own download param and progress listener.
     */
    val fileConverter get() = BMFileConverter(bmDownloadParam, bmDownloadProgressListener)

    val bmDownloadProgressListener: BMIDownloadProgressListener?

    fun download(callback: BMIDownloadCallback?)

    suspend fun scopeDownload(): BMResponseWrapper
}
