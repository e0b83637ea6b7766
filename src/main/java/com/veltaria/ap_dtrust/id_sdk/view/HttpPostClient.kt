/*
 * Sends a POST with a Basic Authorization header over HttpURLConnection and delivers the result
 * through the completion callback rather than a return value. Only a 200 reply has its body
 * parsed; any other status or exception becomes a plain response.
 */
package com.veltaria.ap_dtrust.id_sdk.view

import app.handlers.DtrustResponse as ApiResponse
import app.handlers.DtrustResponseParser as ResponseParser
import app.handlers.DtrustStatus as ResponseStatus
import app.handlers.FormUtilsKt.encodeBase64
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

class HttpPostClient {

	enum class ResultCode constructor(val rawValue: String) {
		Success("200")
	}

	companion object{
		@JvmStatic
		fun postWithBasicAuth(urlPath: String, body: String, completion: (ApiResponse) -> Unit) {
			val username = "USERNAME"
			val password = "PASSWORD"

			// Joins the two values as "user:password" in UTF-8 for Base64 encoding.
			val bytes = "$username:$password".toByteArray(Charsets.UTF_8)
			val authString = "Basic " + encodeBase64(bytes)

			val url = URL(urlPath)

			try {
				val urlConnection = url.openConnection() as HttpURLConnection
				try {

				urlConnection.setRequestProperty("Authorization", authString)
				urlConnection.doOutput = true
				urlConnection.requestMethod = "POST"

				OutputStreamWriter(urlConnection.outputStream).use { outputWriter ->
					outputWriter.write(body)
					outputWriter.flush()
				}

				val responseCode = urlConnection.responseCode

				if (responseCode != HttpURLConnection.HTTP_OK) {
					completion(ApiResponse(ResponseStatus(responseCode.toString(),""),"0",))
				} else {
					val input = BufferedReader(InputStreamReader(urlConnection.inputStream))

					input.use {
						val response = StringBuffer()
						var inputLine = input.readLine()
						// readLine drops line breaks, so a multi-line body reaches the parser as
						// one line.
						while (inputLine != null) {
							response.append(inputLine)
							inputLine = input.readLine()
						}
						completion(ResponseParser.parse(response.toString()))
					}

				}
				} finally {
					// Runs even when writing or reading throws, releasing the connection before
					// the outer catch reports the error.
					urlConnection.disconnect()
				}

			} catch (e: Exception) {
				// The status fields stay empty, and the message is empty when the exception has
				// none.
				completion(ApiResponse(ResponseStatus("",""),"0",e.message ?: ""))
			}
		}

	}
}
