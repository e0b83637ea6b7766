package nfc

import app.nfc.card.CardInfoRecord
import app.nfc.card.DcCardInfo
import app.nfc.card.PassportRecord
import app.nfc.card.SecureRecord
import crypto.ResponseApdu
import crypto.TlvEntry
import crypto.TlvParser
import java.nio.charset.Charset
import java.util.regex.Pattern

// ---------------------------------------------------------------------------
// JIS X 0208 -> Shift-JIS conversion
// ---------------------------------------------------------------------------

/**
 * Convert JIS X 0208 raw bytes (2 bytes per character) to a Shift-JIS string.
 * Pairs whose first byte lies outside 0x21..0x74 are skipped.
 */
fun decodeSjis(jisData: ByteArray): String {
    // Each 2-byte JIS pair becomes one Shift-JIS pair. A trailing odd byte is ignored, and an
    // empty or 1-byte input gives "".
    var retValue = byteArrayOf()
    val charset = Charset.forName("SJIS")
    val count = jisData.size / 2 - 1
    for (i in 0..count) {
        val adr = i * 2
        val a = jisData[adr]
        var b = jisData[adr + 1].toInt()
        // 33..116 is 0x21..0x74. First bytes outside this range drop the whole pair, including its
        // second byte.
        if (a in 33..116) {
            val tmp = ByteArray(2)
            // Example: 0x30 gives ((48-33) shr 1) + 129 = 136 = 0x88. Above 94 the base jumps to
            // 193, so lead bytes go from 0x9F straight to 0xE0 and skip 0xA0..0xDF.
            tmp[0] = (((a - 33) shr 1) + (if (a <= 94) 129 else 193)).toByte()
            if ((a.toInt() and 1) > 0) {
                // Odd first byte: the second byte is shifted into 0x40..0x9E. Example: 0x21 0x21
                // gives 0x81 0x40. The extra 1 for b > 95 skips 0x7F, which is not a valid
                // Shift-JIS trail byte.
                b += if (b <= 95) 31 else 32
            } else {
                // Even first byte: the second byte lands in 0x9F..0xFC. Example: 0x30 0x21 gives
                // 0x88 0x9F.
                b += 126
            }
            tmp[1] = b.toByte()
            retValue = retValue + tmp
        }
    }
    return String(retValue, charset)
}

/**
 * Convert JIS X 0208 bytes, starting at [idxStart], to a Shift-JIS string.
 *
 * Differs from [decodeSjis] in that pairs with first byte 0xFF are placeholders:
 * second bytes 0xF1..0xF7 become "[0]".."[6]", 0xFA becomes "[-1]",
 * any other second byte is dropped. All other pairs are converted without a range check.
 */
fun decodeSjisOffset(jisData: ByteArray, idxStart: Int): String {
    var retValue = byteArrayOf()
    val charset = Charset.forName("SJIS")
    // Only bytes from idxStart onward are paired. A trailing odd byte is ignored. If idxStart is
    // at or past the end, the loop does not run and "" is returned.
    val count = (jisData.size - idxStart) / 2 - 1
    for (i in 0..count) {
        val adr = i * 2 + idxStart
        val a = jisData[adr]
        var b = jisData[adr + 1].toInt()
        if (a == 0xFF.toByte()) {
            // b is the signed value of the second byte
            when {
                // -15..-9 are the signed values of 0xF1..0xF7. Adding 15 maps them to 0..6.
                b in -15..-9 -> {
                    b += 15
                    val tmp2 = String.format("[%d]", b).toByteArray(charset)
                    retValue = retValue + tmp2
                }
                // -6 is the signed value of 0xFA.
                b == -6 -> {
                    val tmp2 = "[-1]".toByteArray(charset)
                    retValue = retValue + tmp2
                }
            }
        } else {
            val tmp = ByteArray(2)
            // Uses the same lead/trail arithmetic as decodeSjis.
            tmp[0] = (((a - 33) shr 1) + (if (a <= 94) 129 else 193)).toByte()
            if ((a.toInt() and 1) > 0) {
                b += if (b <= 95) 31 else 32
            } else {
                b += 126
            }
            tmp[1] = b.toByte()
            retValue = retValue + tmp
        }
    }
    return String(retValue, charset)
}

// ---------------------------------------------------------------------------
// DC TLV group handlers
// ---------------------------------------------------------------------------

/** Apply tag 0xB1 (raw bytes) to info. */
@ExperimentalUnsignedTypes
fun applyTagB1(info: DcCardInfo, tlvList: List<TlvEntry>) {
    TlvParser.findEntry(byteArrayOf(0xB1.toByte()), tlvList)?.let { entry ->
        info.data = entry.value
    }
}

/** Apply tags 0xAB..0xAF, decode each as SJIS offset-1, join with comma. */
@ExperimentalUnsignedTypes
fun applyTagsAB_AF(info: DcCardInfo, tlvList: List<TlvEntry>) {
    val tags = byteArrayOf(0xAB.toByte(), 0xAC.toByte(), 0xAD.toByte(), 0xAE.toByte(), 0xAF.toByte())
    // Missing or empty tags are dropped before joining, so a value's position in the list does not
    // show which tag it came from. If no tag is present, the result is "".
    info.tsuiki9 = tags
        .map { TlvParser.findEntry(byteArrayOf(it), tlvList)?.value ?: byteArrayOf() }
        .filter { it.isNotEmpty() }
        .map { decodeSjisOffset(it, 1) }
        .joinToString(",")
}

/**
 * Apply Group-A single fields:
 *   tag 0x12 -> tag12 (SJIS offset-0)
 *   tag 0x16 -> birthDate (UTF-8)
 *   tag 0x17 -> dateOfExpiry (SJIS offset-0)
 *   tag 0x18 -> issuer (UTF-8)
 *   tag 0x21 -> address (UTF-8)
 */
@ExperimentalUnsignedTypes
fun applyTagsGroupA(info: DcCardInfo, tlvList: List<TlvEntry>) {
    TlvParser.findEntry(byteArrayOf(0x12), tlvList)?.let { info.setName(decodeSjisOffset(it.value, 0)) }
    // String(ByteArray) decodes as UTF-8.
    TlvParser.findEntry(byteArrayOf(0x16), tlvList)?.let { info.birthDate = String(it.value) }
    TlvParser.findEntry(byteArrayOf(0x17), tlvList)?.let { info.dateOfExpiry = decodeSjisOffset(it.value, 0) }
    TlvParser.findEntry(byteArrayOf(0x18), tlvList)?.let { info.issuer = String(it.value) }
    TlvParser.findEntry(byteArrayOf(0x21), tlvList)?.let { info.address = String(it.value) }
}

/**
 * Apply Group-B data groups: tags 0x51..0x5F, then 0x60..0x97 in blocks of 8.
 * Each block: SJIS offset-1 decode, join with comma.
 */
@ExperimentalUnsignedTypes
fun applyTagsGroupB(info: DcCardInfo, tlvList: List<TlvEntry>) {
    // Each group follows the same rule as tags AB..AF: absent or empty tags are skipped, and each
    // value skips its first byte before decoding.
    info.tsuiki1 = byteArrayOf(0x51, 0x52, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5A, 0x5B, 0x5C, 0x5D, 0x5E, 0x5F)
        .map { TlvParser.findEntry(byteArrayOf(it), tlvList)?.value ?: byteArrayOf() }
        .filter { it.isNotEmpty() }.map { decodeSjisOffset(it, 1) }.joinToString(",")
    info.tsuiki2 = byteArrayOf(0x60, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66, 0x67)
        .map { TlvParser.findEntry(byteArrayOf(it), tlvList)?.value ?: byteArrayOf() }
        .filter { it.isNotEmpty() }.map { decodeSjisOffset(it, 1) }.joinToString(",")
    info.tsuiki3 = byteArrayOf(0x68, 0x69, 0x6A, 0x6B, 0x6C, 0x6D, 0x6E, 0x6F)
        .map { TlvParser.findEntry(byteArrayOf(it), tlvList)?.value ?: byteArrayOf() }
        .filter { it.isNotEmpty() }.map { decodeSjisOffset(it, 1) }.joinToString(",")
    info.tsuiki4 = byteArrayOf(0x70, 0x71, 0x72, 0x73, 0x74, 0x75, 0x76, 0x77)
        .map { TlvParser.findEntry(byteArrayOf(it), tlvList)?.value ?: byteArrayOf() }
        .filter { it.isNotEmpty() }.map { decodeSjisOffset(it, 1) }.joinToString(",")
    info.tsuiki5 = byteArrayOf(0x78.toByte(), 0x79, 0x7A, 0x7B, 0x7C, 0x7D, 0x7E, 0x7F)
        .map { TlvParser.findEntry(byteArrayOf(it), tlvList)?.value ?: byteArrayOf() }
        .filter { it.isNotEmpty() }.map { decodeSjisOffset(it, 1) }.joinToString(",")
    info.tsuiki6 = byteArrayOf(0x80.toByte(), 0x81.toByte(), 0x82.toByte(), 0x83.toByte(), 0x84.toByte(), 0x85.toByte(), 0x86.toByte(), 0x87.toByte())
        .map { TlvParser.findEntry(byteArrayOf(it), tlvList)?.value ?: byteArrayOf() }
        .filter { it.isNotEmpty() }.map { decodeSjisOffset(it, 1) }.joinToString(",")
    info.tsuiki7 = byteArrayOf(0x88.toByte(), 0x89.toByte(), 0x8A.toByte(), 0x8B.toByte(), 0x8C.toByte(), 0x8D.toByte(), 0x8E.toByte(), 0x8F.toByte())
        .map { TlvParser.findEntry(byteArrayOf(it), tlvList)?.value ?: byteArrayOf() }
        .filter { it.isNotEmpty() }.map { decodeSjisOffset(it, 1) }.joinToString(",")
    info.tsuiki8 = byteArrayOf(0x90.toByte(), 0x91.toByte(), 0x92.toByte(), 0x93.toByte(), 0x94.toByte(), 0x95.toByte(), 0x96.toByte(), 0x97.toByte())
        .map { TlvParser.findEntry(byteArrayOf(it), tlvList)?.value ?: byteArrayOf() }
        .filter { it.isNotEmpty() }.map { decodeSjisOffset(it, 1) }.joinToString(",")
}

// ---------------------------------------------------------------------------
// Response status helpers
// ---------------------------------------------------------------------------

/** Return the nibble (low 4 bits of sw2) if sw1 == 0x63, else 0. */
fun getNibbleValue(apdu: ResponseApdu): Int {
    // Any status with sw1 0x63 returns sw2's low nibble. A result of 0 can mean either another sw1
    // or 0x63 with a zero nibble.
    return if (apdu.sw1 == 0x63.toByte()) (apdu.sw2.toInt() and 0xF) else 0
}

/** Return true if sw1 == 0x63, or sw1 == 0x69 && sw2 == 0x84. */
fun isVerifyFailedOrBlocked(apdu: ResponseApdu): Boolean =
    apdu.sw1 == 0x63.toByte() || (apdu.sw1 == 0x69.toByte() && apdu.sw2 == 0x84.toByte())

/** Return true if sw1 == 0x90 && sw2 == 0x00. */
fun isStatusOk(apdu: ResponseApdu): Boolean =
    apdu.sw1 == 0x90.toByte() && apdu.sw2 == 0x00.toByte()

// ---------------------------------------------------------------------------
// SecureRecord helpers
// ---------------------------------------------------------------------------

/**
 * Apply signature (DF27) and optionally cardNo (DF29, only when !gflag)
 * to a SecureRecord.
 *
 * @param gflag When true, DF29 (cardNo) is skipped.
 */
@ExperimentalUnsignedTypes
fun applyFileRecordG(g: SecureRecord, tlvList: List<TlvEntry>, gflag: Boolean) {
    // The signature is set whether or not gflag is true.
    TlvParser.findEntry(byteArrayOf(0xDF.toByte(), 0x27), tlvList)?.let {
        g.setMac(it.value)
    }
    if (!gflag) {
        TlvParser.findEntry(byteArrayOf(0xDF.toByte(), 0x29), tlvList)?.let {
            g.cardNo = String(it.value)
        }
    }
}

/**
 * Apply string fields to a SecureRecord:
 *   DF22 -> setIssuer(String)
 *   DF23 -> country
 *   DF24 -> name
 *   DF25 -> setHolder(String)
 */
@ExperimentalUnsignedTypes
fun applyStringFieldsG(g: SecureRecord, tlvList: List<TlvEntry>) {
    TlvParser.findEntry(byteArrayOf(0xDF.toByte(), 0x22), tlvList)?.let {
        g.setPinCode(String(it.value))
    }
    TlvParser.findEntry(byteArrayOf(0xDF.toByte(), 0x23), tlvList)?.let {
        g.sessionId = String(it.value)
    }
    TlvParser.findEntry(byteArrayOf(0xDF.toByte(), 0x24), tlvList)?.let {
        g.response = String(it.value)
    }
    TlvParser.findEntry(byteArrayOf(0xDF.toByte(), 0x25), tlvList)?.let {
        g.setChallenge(String(it.value))
    }
}

// ---------------------------------------------------------------------------
// MRZ parsing
// ---------------------------------------------------------------------------

/**
 * Parse MRZ lines from DG1 raw bytes and set the result fields into card.
 *
 * - leading '<' padding is skipped; two consecutive '<' end a line
 * - the first two lines are split on '<' to build issuerName and nameLine
 * - the third line is matched against the MRZ regex for holder/serialNo/docNumber/optionalData
 */
@ExperimentalUnsignedTypes
@Throws(Exception::class)
fun parseMrzLines(card: CardInfoRecord, input: ByteArray) {
    val length = input.size
    if (length < 40) {
        throw Exception("DG1 is invalid.")
    }

    // Input layout: '<' runs are padding, and "<<" ends each text line.
    var lines = emptyList<String>()   // collected lines (split by '<<')
    var bs = ByteArray(128)           // current line buffer
    var pos = 0                       // write position in bs
    var i = 0

    while (i < length) {
        // Skip '<' padding at start of each line
        while (i < length && input[i] == '<'.code.toByte()) i++
        // Accumulate bytes until '<<'
        while (i < length) {
            // The break leaves i on the first '<'. The padding skip at the top of the outer loop
            // then consumes the rest of that run.
            if (i < length - 1 && input[i] == '<'.code.toByte() && input[i + 1] == '<'.code.toByte()) {
                lines += String(bs.copyOfRange(0, pos))
                // Only the first line starts with a 128-byte buffer. Later lines start at 64 bytes
                // and double when full.
                bs = ByteArray(64)
                pos = 0
                break
            }
            if (pos >= bs.size) {
                bs = bs.copyOf(bs.size * 2)
            }
            bs[pos] = input[i]
            pos++
            i++
        }
    }
    // Text after the last "<<" is kept as a final line.
    if (pos > 0) {
        lines += String(bs.copyOfRange(0, pos))
    }

    // At least three lines are needed because lines[0..2] are read below.
    if (lines.size < 3) {
        throw Exception("DG1 is invalid.")
    }

    val mrz = lines[0]
    val mrz2 = lines[1]
    val mrz3 = lines[2]

    val mrzArray = mrz.split("<")
    val mrzArray2 = mrz2.split("<")

    // Example: "AB12CD34M5" gives group1 "AB12", group2 "CD", group3 "34", group4 "M" and group5
    // "5". Group 5 is never read.
    val p = "([A-Z]+[0-9]+)([A-Z]+)([0-9]+)([MF])([0-9]+)"
    val r = Pattern.compile(p)
    val m = r.matcher(mrz3)
    // find(0) takes the first match anywhere in the third line. If nothing matches, the four
    // fields below are left unchanged.
    val findresult = if (m.find(0)) m.toMatchResult() else null

    // u1 is built from the second and third '<'-separated fields of the first line. It must be at
    // least 3 characters long, or the substring below throws.
    val u1 = if (mrzArray.size > 2) mrzArray[1] + " " + mrzArray[2] else mrzArray[1]
    val u2 = if (mrzArray2.size > 1) mrzArray2[0] + " " + mrzArray2[1] else mrzArray2[0]

    card.issuerName = u1.substring(0, 3)
    card.pinCode = u1.substring(3) + " " + u2

    if (findresult != null) {
        // Drops the last character. Example: "AB12" becomes "AB1". Groups 1 and 3 always have at
        // least two and one characters, so this cannot underflow.
        findresult.group(1)?.let { card.holder = it.substring(0, it.length - 1) }
        findresult.group(2)?.let { card.serialNo = it }
        findresult.group(3)?.let { card.response = it.substring(0, it.length - 1) }
        findresult.group(4)?.let { card.challenge = it }
    }
}

// ---------------------------------------------------------------------------
// Passport TLV group handlers
// ---------------------------------------------------------------------------

/** Apply tag 0xC1 (docNumber, UTF-8) to passport. */
@ExperimentalUnsignedTypes
fun applyTagC1(p: PassportRecord, tlvList: List<TlvEntry>) {
    TlvParser.findEntry(byteArrayOf(0xC1.toByte()), tlvList)?.let {
        p.docNumber = String(it.value)
    }
}

/** Apply tag 0xD5 (nationality, SJIS decode) to passport. */
@ExperimentalUnsignedTypes
fun applyTagD5(p: PassportRecord, tlvList: List<TlvEntry>) {
    TlvParser.findEntry(byteArrayOf(0xD5.toByte()), tlvList)?.let {
        p.nationality = decodeSjis(it.value)
    }
}

/** Apply tag 0xD6 (sex, SJIS decode) to passport. */
@ExperimentalUnsignedTypes
fun applyTagD6(p: PassportRecord, tlvList: List<TlvEntry>) {
    TlvParser.findEntry(byteArrayOf(0xD6.toByte()), tlvList)?.let {
        p.sex = decodeSjis(it.value)
    }
}

/**
 * Apply tags 0xD2-0xD4 (birthDate UTF-8, expiryDate UTF-8, optionalData SJIS)
 * to passport.
 */
@ExperimentalUnsignedTypes
fun applyTagsD2_D4(p: PassportRecord, tlvList: List<TlvEntry>) {
    TlvParser.findEntry(byteArrayOf(0xD2.toByte()), tlvList)?.let {
        p.birthDate = String(it.value)
    }
    TlvParser.findEntry(byteArrayOf(0xD3.toByte()), tlvList)?.let {
        p.expiryDate = String(it.value)
    }
    TlvParser.findEntry(byteArrayOf(0xD4.toByte()), tlvList)?.let {
        p.sessionId = decodeSjis(it.value)
    }
}

/** Apply tag 0xD7 (issuingState, UTF-8) to passport. */
@ExperimentalUnsignedTypes
fun applyTagD7(p: PassportRecord, tlvList: List<TlvEntry>) {
    TlvParser.findEntry(byteArrayOf(0xD7.toByte()), tlvList)?.let {
        p.issuingState = String(it.value)
    }
}
