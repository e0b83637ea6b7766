/*
 * Joins the OkHttp request and download contracts, sending both the callback download and the
 * suspending download through a new BMOKHttpDownloadAdapter on each call.
 */
package com.renlazo.network.request.okhttp

import com.renlazo.network.adapter.http.BMOKHttpDownloadAdapter
import com.renlazo.network.request.download.BMIDownloadCallback
import com.renlazo.network.request.download.BMIDownloadRequest
import com.renlazo.network.response.BMResponseWrapper

interface BMIOKHttpDownloadRequest : BMIOKHttpRequest<Long>, BMIDownloadRequest {

    override fun cancel() {
        super<BMIOKHttpRequest>.cancel()
        // After the OkHttp-level cancel, also cancels this request's cached file converter.
        fileConverter.cancel()
    }

    override fun download(callback: BMIDownloadCallback?) {
        BMOKHttpDownloadAdapter().download(this, callback)
    }


    override suspend fun scopeDownload(): BMResponseWrapper {
        return BMOKHttpDownloadAdapter().scopeDownload(this)
    }
}
