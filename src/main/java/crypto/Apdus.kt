package crypto

/**
 * A command APDU (ISO 7816-4): header, optional data and the expected response length le
 * (0 for none, 256 as 00, above 256 in the extended form). ne is the length the caller expects
 * at most; it is not sent.
 */
class CommandApdu(
    @JvmField val cla: Byte,
    @JvmField val ins: Byte,
    @JvmField val p1: Byte,
    @JvmField val p2: Byte,
    @JvmField val data: ByteArray? = null,
    @JvmField val le: Int = 0,
    @JvmField val ne: Int = le
) {
    fun toBytes(): ByteArray {
        val body = data ?: ByteArray(0)
        val extended = body.size > 255 || le > 256
        var out = byteArrayOf(cla, ins, p1, p2)
        if (body.isNotEmpty()) {
            out += if (extended) byteArrayOf(0, (body.size shr 8).toByte(), body.size.toByte())
            else byteArrayOf(body.size.toByte())
            out += body
        }
        if (le > 0) {
            out += if (extended) {
                (if (body.isEmpty()) byteArrayOf(0) else ByteArray(0)) + byteArrayOf((le shr 8).toByte(), le.toByte())
            } else byteArrayOf(le.toByte())
        }
        return out
    }
}

/** A response APDU: the data and the two status bytes. */
class ResponseApdu(@JvmField val data: ByteArray, @JvmField val sw1: Byte, @JvmField val sw2: Byte) {
    fun isSuccess(): Boolean = sw1 == 0x90.toByte() && sw2 == 0x00.toByte()

    /** 63 Cx: the verification failed and x tries are left. */
    fun isRetryable(): Boolean = sw1 == 0x63.toByte()

    companion object {
        /** Splits the bytes a card answered into data and status. */
        @JvmStatic
        fun of(raw: ByteArray): ResponseApdu =
            if (raw.size < 2) ResponseApdu(ByteArray(0), 0, 0)
            else ResponseApdu(raw.copyOfRange(0, raw.size - 2), raw[raw.size - 2], raw[raw.size - 1])
    }
}

/** One BER-TLV data object: its tag, value size, value and encoded length field. */
class TlvEntry(@JvmField val tag: ByteArray, @JvmField val size: Int, @JvmField val value: ByteArray, @JvmField val length: ByteArray)

/**
 * The terminal's side of a BAC-style mutual authentication: its key material rnd16, the card's
 * challenge, its own random rnd8, the keys derived from the document data and the cryptogram
 * sent to the card.
 */
class AuthBlock(
    @JvmField val rnd16: ByteArray,
    @JvmField val challenge: ByteArray,
    @JvmField val rnd8: ByteArray,
    @JvmField val kEnc: ByteArray,
    @JvmField val kMac: ByteArray,
    @JvmField val cryptogram: ByteArray
)

/** An encryption key and a MAC key (3DES, K1 K2 K1). */
class KeySet(@JvmField val kEnc: ByteArray, @JvmField val kMac: ByteArray)

/** Session keys and the send sequence counter of secure messaging. */
class SecureMessagingState(@JvmField val kEnc: ByteArray, @JvmField val kMac: ByteArray, @JvmField var ssc: Long)

/** The ICAO 9303 check digit: weights 7, 3, 1; digits count as themselves, A-Z as 10-35, '<' as 0. */
class CheckDigit {
    fun compute(s: String): Int {
        val weights = intArrayOf(7, 3, 1)
        var sum = 0
        s.forEachIndexed { i, c ->
            val v = when (c) {
                in '0'..'9' -> c - '0'
                in 'A'..'Z' -> c - 'A' + 10
                else -> 0
            }
            sum += v * weights[i % 3]
        }
        return sum % 10
    }
}

/** A card command answered with an error status. */
open class CardCommandException(@JvmField val sw1: Byte, @JvmField val sw2: Byte, message: String) : Exception(message)

/** The card's authenticity check failed. */
class CardVerifyException(@JvmField val sw1: Byte, @JvmField val sw2: Byte, message: String) : Exception(message)

/** A verification failed with tries left (step) for the given password or key. */
class CardStatusException(
    @JvmField val sw1: Byte,
    @JvmField val sw2: Byte,
    @JvmField val step: Int,
    message: String,
    @JvmField val authType: app.nfc.card.AuthType
) : Exception(message)

/** Passwords without tries left, at most three of them. */
class TrialCountException(
    message: String,
    @JvmField val mainType: app.nfc.card.AuthType,
    @JvmField val subType: app.nfc.card.AuthType,
    @JvmField val lastType: app.nfc.card.AuthType
) : Exception(message)
