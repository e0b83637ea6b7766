/*
 * Receives a download's outcome: a result when it finishes, or the exception when it fails.
 */
package com.renlazo.network.request.download

import com.renlazo.network.response.download.BMDownloadResult

interface BMIDownloadCallback {
    fun onFinish(result: BMDownloadResult)
    fun onError(exception: Exception)
}
