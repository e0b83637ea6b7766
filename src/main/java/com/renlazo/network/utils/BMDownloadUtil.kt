package com.renlazo.network.utils

import android.text.TextUtils

import okhttp3.Response

internal object BMDownloadUtil {


    fun isGzipContent(response: Response): Boolean {
        val contentEncoding = response.header("Content-Encoding")
        // Exact, case-sensitive match; a null header or "GZIP" counts as not gzip.
        return TextUtils.equals(contentEncoding, "gzip")
    }

    fun isSupportRange(response: Response): Boolean {

        val acceptRanges = response.header("Accept-Ranges")
        // If have header Accept-Ranges and value is bytes, means support range
        if (TextUtils.equals(acceptRanges, "bytes")) {
            return true
        }

        val contentRange = response.header("Content-Range")
            ?: // Without Content-Range, range is most likely not supported.
            return false

        // Any Content-Range mentioning bytes, e.g. "bytes 0-99/200", counts as support.
        return contentRange.contains("bytes")
    }
}
