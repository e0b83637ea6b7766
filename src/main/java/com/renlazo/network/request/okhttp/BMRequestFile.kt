/*
 * Pairs a file with a name, an optional content type and an isText flag that starts true.
 */
package com.renlazo.network.request.okhttp

import java.io.File

class BMRequestFile(var name:String, var file:File, var fileContentType:String? = null) {
    var isText:Boolean = true
}
