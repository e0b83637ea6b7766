/*
 * Reports download progress as a percentage, plus the bytes read so far and the total length.
 */
package com.renlazo.network.request.download

interface BMIDownloadProgressListener {
    fun onDownloading(percent: Double, bytesRead: Long, contentLength: Long)
}
