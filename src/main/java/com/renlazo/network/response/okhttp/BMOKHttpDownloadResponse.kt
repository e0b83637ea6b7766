/*
 * Adapts an OkHttp Response to the download interface. Body length and stream come from the
 * response body, range and gzip checks are passed to BMDownloadUtil, and the suggested file name
 * is parsed from Content-Disposition.
 */
package com.renlazo.network.response.okhttp

import com.renlazo.network.response.download.BMIDownloadResponse
import com.renlazo.network.utils.BMDownloadUtil

import java.io.InputStream
import java.util.regex.Matcher
import java.util.regex.Pattern

import okhttp3.Response

internal class BMOKHttpDownloadResponse(val response: Response) : BMIDownloadResponse {

    /**
     * Falls back to 0 when body is null.
     */
    override fun contentLength(): Long = response.body?.contentLength() ?: 0

    override fun getStream(): InputStream? = response.body?.source()?.inputStream()

    override fun getContentRange(): String? = response.header("Content-Range")

    override fun getSuggestFileName(): String? {
        val rawDisposition = response.header("Content-Disposition")
        var result: String? = null
        if (!rawDisposition.isNullOrEmpty()) {
            // Captures the run after filename= up to a quote or whitespace, so attachment;
            // filename="a.pdf" gives a.pdf, and a quoted name containing spaces is cut at its
            // first space.
            val pattern: Pattern = Pattern.compile("filename=" + "['\"]?([^'\"\\s]+)['\"]?")
            val matcher: Matcher = pattern.matcher(rawDisposition)
            if (matcher.find()) {
                result = matcher.group(1)
            }
        }
        return result
    }

    override fun isGzipContent(): Boolean = BMDownloadUtil.isGzipContent(response)

    override fun isSupportRange(): Boolean = BMDownloadUtil.isSupportRange(response)
}
