package com.renlazo.network.request.upload

interface BMIUploadProgressListener {
    /**
     * Receives bytesSent and contentLength alongside the progress percent.
     */
    fun onUploading(percent: Double, bytesSent: Long, contentLength: Long)
}
