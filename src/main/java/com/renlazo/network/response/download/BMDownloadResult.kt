/*
 * Mutable record of a download's file name, bytes received and total size.
 */
package com.renlazo.network.response.download

open class BMDownloadResult(
    var fileName: String? = null,
    var downloadedSize: Long = 0,
    var fileSize: Long = 0)
