/*
 * String helpers for hashing, URL decoding, Base64 encoding and whitespace removal; the
 * nullable-receiver helpers return null for null input, except base64Encode, which returns an
 * empty string.
 */
@file:JvmName("StringUtils")

package app.core

import android.util.Base64
import java.net.URLDecoder
import java.security.MessageDigest

/**
 * Each byte is formatted as two lowercase hex digits, giving 64 characters for the 32-byte digest.
 */
fun String.sha256Hex(): String = MessageDigest.getInstance("SHA-256")
    .digest(toByteArray())
    .joinToString("") { byte -> "%02x".format(byte) }


// Named arguments make this resolve to the standard library split instead of calling itself.
fun String.split(value:String) : List<String> {
    return this.split(value, ignoreCase = false, limit = 0)
}

fun String.urlDecode(): String = URLDecoder.decode(this, "UTF-8")

fun CharSequence?.replaceNewlinesWithSpace(): CharSequence? {
    return this?.toString()?.replace("\n", " ")
}

fun String?.base64Encode(): String {
    if (this.isNullOrEmpty()) return ""
    // NO_WRAP keeps the output on one line without a trailing newline.
    return Base64.encodeToString(this.toByteArray(Charsets.UTF_8),Base64.NO_WRAP )
}

fun String?.stripSpacesAndNewlines(): String? {
    return (this?.replace(" ", "")?.replace("\n",""))
}
