package com.renlazo.network.request.upload

interface BMIUploadProgressListener {
    /**
     * Receives bytesUploaded and totalBytes alongside the progress value.
     */
    fun onUploading(progress: Double, bytesUploaded: Long, totalBytes: Long)
}
