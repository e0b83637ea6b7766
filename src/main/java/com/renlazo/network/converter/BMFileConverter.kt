/*
 * Streams a download response body into a ".temp" file beside the destination and returns the
 * saved path, the byte count and the expected total. When the server supports ranges, writing
 * resumes at the temp file's current length. Once the byte count equals the content length, the
 * temp file is renamed to its final name. The download mode decides what happens to an existing
 * target and to an unfinished temp file. Another thread may call cancel() to stop the loop between
 * buffer reads, and the listener is told the progress after each buffer.
 */
package com.renlazo.network.converter

import android.text.TextUtils
import com.renlazo.network.BMGatewayManager
import com.renlazo.network.request.download.BMDownloadMode
import com.renlazo.network.request.download.BMDownloadParam
import com.renlazo.network.request.download.BMIDownloadProgressListener
import com.renlazo.network.response.download.BMDownloadResult
import com.renlazo.network.response.download.BMIDownloadResponse
import com.renlazo.network.utils.BMProgressCalculator
import com.renlazo.network.utils.logD
import com.renlazo.network.utils.logE
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.zip.GZIPInputStream

/**
 * The listener is a var, so it can be replaced between downloads. It gets a progress call after
 * every buffer and a 100.0 call on completion.
 */
open class BMFileConverter constructor(private val bmDownloadParam: BMDownloadParam,
                                  var bmListener: BMIDownloadProgressListener? = null) {

    /**
     * Volatile because cancel() may run on another thread while parseResponse loops. The loop only
     * reads it after a buffer has been written.
     */
    @Volatile
    private var cancel = false

    companion object {
        /**
         * Appended to the save path to name the partial file, so "a.zip" downloads into
         * "a.zip.temp".
         */
        val suffix: String
            get() = ".temp"
    }

    /**
     * After cancelling, the finally block still runs. OVERWRITE deletes the partial file, and
     * other modes keep it so a later call can resume from its length.
     */
    fun cancel() {
        cancel = true
    }

    /**
     * Writes the response body into the destination folder.
     *
     * @param downloadResponse http response
     * @return result
     */
    @Throws(IOException::class)
    fun parseResponse(downloadResponse: BMIDownloadResponse): BMDownloadResult {
        var lastIndexAdd: String
        //本次请求获取的总文件大小
        val contentLength = downloadResponse.contentLength()
        // A missing length only logs here. Later progress and completion checks still compare
        // against this value as given.
        if (contentLength <= 0) {
            logD("DownLoadHttpTask Response doesn't present Content-Length!")
        }
        //----------------------------------------------------------------------------------------
        //检验基准
        val bmDownLoadMode = bmDownloadParam.bmDownLoadMode
        //----------------------------------------------------------------------------------------
        //处理request
        //下载路径
        val destinationFolderPath = bmDownloadParam.destinationFolderPath
        //处理文件名
        val customFileName = bmDownloadParam.customFileName ?: downloadResponse.getSuggestFileName() ?: "UNKNOWN"

        //----------------------------------------------------------------------------------------
        if (!File(destinationFolderPath).exists()) {
            //递归创建文件夹
            File(destinationFolderPath).mkdirs()
        }
        val separator = File.separator
        // Ensures exactly one separator, so "/data/dl" and "/data/dl/" both give "/data/dl/" plus
        // the file name.
        val saveFolderPath = if (destinationFolderPath.endsWith(separator)) destinationFolderPath else destinationFolderPath + separator
        //检验目标文件是否存在
        val targetFile = File(saveFolderPath + customFileName)
        // Rejects names such as "../x" whose canonical path escapes the save folder.
        if (!isInsideFolder(File(saveFolderPath), targetFile)) {
            throw IOException("The file name [$customFileName] resolves outside of [$saveFolderPath].")
        }
        // Returned to the caller. It only changes when an OVERWRITE download completes under a
        // numbered name.
        var realFilePath = targetFile.path
        //----------------------------------------------------------------------------------------
        if (targetFile.exists()) {
            //如果目标文件存在, 表示已经下载过的文件。
            lastIndexAdd = when (bmDownLoadMode) {
                // The millis are appended after the full name, giving "a.zip_<millis>.temp". Each
                // OVERWRITE run therefore starts a fresh temp file instead of resuming.
                BMDownloadMode.OVERWRITE -> "_" + System.currentTimeMillis()
                //如果是CONTINUE模式
                BMDownloadMode.CONTINUE -> if (targetFile.length() == contentLength) {
                    //已经下载过相同好的文件, 并且大小一致
                    bmListener?.onDownloading(100.0, contentLength, contentLength)
                    // The existing file already has the expected size, so nothing is downloaded
                    // and it is reported as complete.
                    return BMDownloadResult(realFilePath, contentLength, contentLength)
                } else {
                    //之前下载的是假文件,删除之
                    targetFile.delete()
                    ""
                }
                else -> ""
            }
        } else {
            //如果目标文件目前并不存在
            lastIndexAdd = ""
        }
        val saveFilePath = saveFolderPath + customFileName + lastIndexAdd
        // Outside OVERWRITE the temp name is fixed, so a partial file left by an earlier call is
        // reused for resuming.
        val temp = saveFilePath + suffix
        val tempFile = File(temp)
        try {
            if (!tempFile.exists()) {
                //创建临时文件
                tempFile.createNewFile()
            }
        } catch (e: Exception) {
            logE(e = e)
            throw e
        }

        // 本地文件长度(临时文件长度表示已下载的长度)
        var clientFileLength = tempFile.length()
        //支持断点续传,先检查content-range
        val supportRange = downloadResponse.isSupportRange()
        // Example: with 100 bytes already in the temp file and contentLength 1000, the expected
        // text is "bytes 100-999". A header that lacks this text throws, while an absent header
        // passes.
        if (supportRange) {
            val contentRange = downloadResponse.getContentRange()
            //检查断点续传的content-range
            //--------------------------------------------------------
            //Content-Range: bytes 100676448-107874299/107874300
            val assumeContentRange = "bytes " + clientFileLength + "-" + (contentLength - 1)
            if (!TextUtils.isEmpty(contentRange) && TextUtils.indexOf(contentRange, assumeContentRange) == -1) {
                throw IllegalStateException("The Content-Range Header is invalid Assume["
                        + assumeContentRange + "] vs Real[" + contentRange + "], please remove the temporary file [" + tempFile + "].")
            }
            //--------------------------------------------------------
        }
        // Opened only after the header check, so that exception leaves no open file.
        val rfR = RandomAccessFile(tempFile, "rw")
        if (supportRange) {
            //若服务器支持由断点续传
            rfR.seek(clientFileLength)
        } else {
            // Without range support the download restarts from byte 0, and the old temp content is
            // truncated.
            clientFileLength = 0
            //否则需要清空目前临时文件的已有内容
            rfR.setLength(clientFileLength)
        }
        // A null body returns 0 bytes and leaves the temp file untouched.
        var stream = downloadResponse.getStream()
                ?: run { rfR.close(); return BMDownloadResult(realFilePath, 0L, contentLength) }
        try {
            if (downloadResponse.isGzipContent() && stream !is GZIPInputStream) {
                stream = GZIPInputStream(stream)
            }
            stream.skip(clientFileLength)
            val buffer = ByteArray(BMGatewayManager.DOWNLOAD_BUFFER.toInt())
            var offset: Int
            do {
                offset = stream.read(buffer)
                // A read of -1 at end of stream, or of 0, ends the loop.
                if (offset <= 0) {
                    break
                }
                //写入本地文件
                rfR.write(buffer, 0, offset)
                clientFileLength += offset
                //回调进度条
                //--------------------------------------------------------
                //显示(可加一定时间间隔)
                bmListener?.onDownloading(BMProgressCalculator.calculate(clientFileLength, contentLength), clientFileLength, contentLength)
                //--------------------------------------------------------
            } while (!cancel)
        } catch (e: Exception) {
            logE("DownLoadHttpTask Error occurred when IO", e)
            throw e
        } finally {
            // Set when cleanup throws. It skips closing the streams, logs an error, and may zero
            // the reported length.
            var flag = false
            // Complete only when resumed bytes plus newly written bytes equal the content length.
            if (contentLength == clientFileLength) {
                try {

                    when (bmDownLoadMode) {
                        // Any earlier target file of the wrong size was deleted above, so the
                        // rename goes to the plain name.
                        BMDownloadMode.CONTINUE ->
                            //替换目标不存在的文件,更换名字
                            tempFile.renameTo(targetFile)
                        BMDownloadMode.OVERWRITE -> {
                            // The temp file carries a timestamp, but the final name comes from
                            // getFinalFile. If "a.zip" exists, the file becomes "a (1).zip" or the
                            // next free number.
                            val newTarget = getFinalFile(targetFile)
                            realFilePath = newTarget.path
                            //替换目标已经存在的文件,更换名字
                            tempFile.renameTo(newTarget)
                        }
                        else -> {
                        }
                    }
                    bmListener?.onDownloading(100.0, contentLength, contentLength)
                } catch (e: Exception) {
                    flag = true
                    //处理失败时结果长度记为0
                    clientFileLength = 0
                }

            } else {
                //参照用户配置
                try {
                    // An unfinished OVERWRITE temp file has a timestamped name that is never
                    // reused, so it is deleted. Other modes keep it for resuming.
                    when (bmDownLoadMode) {
                        BMDownloadMode.OVERWRITE -> tempFile.delete()
                        else -> {
                        }
                    }
                } catch (e: Exception) {
                    flag = true
                    //处理失败时结果长度记为0
                    clientFileLength = 0
                }

            }
            if (!flag) {
                try {
                    // Closes the possibly gzip-wrapped stream and then whatever stream the
                    // response returns again.
                    stream.close()
                    downloadResponse.getStream()?.close()
                } catch (e: Exception) {
                    flag = true
                }
            }
            if (flag) {
                logE("DownLoadHttpTask Error occurred when calling consumingContent")
            }
            // Closed on every path, including when the loop rethrows.
            rfR.close()
        }
        // Reached only when no exception escaped the loop. The length is below contentLength after
        // a cancel or a short stream.
        return BMDownloadResult(realFilePath, clientFileLength, contentLength)
    }

    private fun isInsideFolder(folder: File, file: File): Boolean {
        val basePath = folder.canonicalPath
        val base = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        // The trailing separator stops "/a/dl2/x" from matching the base "/a/dl".
        return file.canonicalPath.startsWith(base)
    }

    /**
     * Returns the file itself if absent, otherwise the first free "name (n).ext" in the same
     * folder.
     */
    private fun getFinalFile(file: File): File {
        if (!file.exists()) {
            return file
        }

        fun _getFileSuffixAndPath():Pair<String, String> {
            var result = file.path
            // Splits the whole path on dots and treats the last piece as the extension. For
            // example, "/d/a.tar.gz" gives suffix ".gz" and name "/d/a.tar".
            val array = result.split(".")
            val fName = try {
                if (array.size > 1)
                    file.path.substring(0, file.path.length - (".${array[array.size - 1]}").length)
                else
                    file.path
            } catch (e:Exception) {
                logE(e = e)
                throw e
            }
            val fSuffix = if (array.size > 1) ".${array[array.size - 1]}" else ""
            return Pair(fSuffix, fName)
        }

        // 依次尝试 "文件名 (序号).后缀", 直到该文件不存在
        val (fSuffix, fileNameNoSuffix) = _getFileSuffixAndPath()
        val temp: (Int) -> String = { "$fileNameNoSuffix ($it)$fSuffix" }
        var index = 1
        var fTmp = temp(index)
        // Probes "name (1).ext", then "(2)" and so on, stopping at the first path that does not
        // exist.
        while (File(fTmp).exists()) {
            fTmp = temp(index++)
        }
        return File(fTmp)
    }
}
