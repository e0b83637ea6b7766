/*
 * Streams a file as an OkHttp request body and reports upload progress after each chunk. writeTo
 * opens an Okio source on the file and copies at most BMGatewayManager.UPLOAD_BUFFER bytes per
 * read into the sink's buffer. It then emits the complete segments and passes the running total
 * and the file length to the listener. The media type carries a charset only for text files.
 */
package com.renlazo.network.request.okhttp

import com.renlazo.network.BMGatewayManager
import com.renlazo.network.request.upload.BMIUploadProgressListener
import com.renlazo.network.utils.BMProgressCalculator
import com.renlazo.network.utils.getMediaType
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.internal.closeQuietly
import okio.BufferedSink
import okio.Source
import okio.source

class BMCountingFileRequestBody(
    private val requestFile: BMRequestFile,
    private val listener: BMIUploadProgressListener?,
    private val requestEncode: String = "utf-8"
) : RequestBody() {

    override fun contentLength(): Long = requestFile.file.length()

    override fun contentType(): MediaType? = requestFile.getMediaType(if (requestFile.isText) requestEncode else null)

    override fun writeTo(sink: BufferedSink) {
        // The file length is read once, so every progress percentage is measured against the
        // file's size when writing began.
        val totalLength = contentLength()
        var source: Source? = null
        try {
            source = requestFile.file.source()
            var totalBytesRead = 0L

            var bytesRead: Long = 0L
            while (source.read(sink.buffer, BMGatewayManager.UPLOAD_BUFFER).also { bytesRead = it } != -1L) {

                totalBytesRead += bytesRead
                sink.emitCompleteSegments()

                listener?.onUploading(
                    percent = BMProgressCalculator.calculate(totalBytesRead, totalLength),
                    bytesSent = totalBytesRead,
                    contentLength = totalLength
                )
            }

        } finally {
            // Closing in finally releases the file handle even when a write to the sink throws.
            source?.closeQuietly()
        }
    }
}
