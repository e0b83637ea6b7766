/*
 * Carries a download's target folder, optional file name, and an overwrite-or-resume mode that
 * defaults to overwrite.
 */
package com.renlazo.network.request.download

class BMDownloadParam(
    var customFileName: String?,
    var destinationFolderPath: String,
    var bmDownLoadMode: BMDownloadMode = BMDownloadMode.OVERWRITE
)
