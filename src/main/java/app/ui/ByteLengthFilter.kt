package app.ui

import android.text.InputFilter
import android.text.Spanned
import java.nio.charset.Charset

/**
 * Keeps a field within maxBytes bytes in the given charset: an insertion that would pass the limit
 * is cut to the characters that still fit.
 */
class ByteLengthFilter(private val maxBytes: Int, charsetName: String) : InputFilter {
    private val charset = Charset.forName(charsetName)

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length)
        var room = maxBytes - kept.toByteArray(charset).size
        val inserted = source.subSequence(start, end).toString()
        if (inserted.toByteArray(charset).size <= room) return null
        val out = StringBuilder()
        var i = 0
        while (i < inserted.length) {
            val count = Character.charCount(inserted.codePointAt(i))
            val bytes = inserted.substring(i, i + count).toByteArray(charset).size
            if (bytes > room) break
            room -= bytes
            out.append(inserted, i, i + count)
            i += count
        }
        return out
    }
}
