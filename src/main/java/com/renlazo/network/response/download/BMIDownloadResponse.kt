/*
 * Abstracts a download response: its body stream and length, plus header checks for range, file
 * name and gzip.
 */
package com.renlazo.network.response.download

import java.io.InputStream

interface BMIDownloadResponse {

    fun contentLength(): Long

    fun getStream(): InputStream?

    fun getContentRange(): String?

    fun getSuggestFileName(): String?

    fun isGzipContent(): Boolean

    fun isSupportRange(): Boolean
}
