/*
 * Reads a passport chip over NFC: it selects the passport applet, runs a mutual authentication
 * keyed from three MRZ fields, then reads two files under secure messaging and turns them into a
 * CardInfoRecord with MRZ lines and a face image. readCard drives the steps in order:
 * selectApplet, getChallenge, buildAuthBlock, mutualAuthenticate, then readComFile and
 * readFaceImage. The SecureMessagingState returned by mutualAuthenticate is shared by every later
 * command. wrapCommand and unwrapResponse each increment its ssc, so commands must be sent and
 * their responses unwrapped strictly one after the other. Failures are raised as exceptions and
 * mapped to error codes in readCard.
 */
package nfc

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import app.nfc.card.AuthType
import app.nfc.card.CardData
import app.nfc.card.CardInfoRecord
import app.nfc.card.ImageSpec
import app.nfc.card.DesCipher
import app.nfc.card.ErrorCode2
import app.nfc.card.ReadState
import crypto.AuthBlock
import crypto.CardCommandException
import crypto.CardStatusException
import crypto.CardVerifyException
import crypto.CheckDigit
import crypto.CommandApdu
import crypto.KeySet
import crypto.ResponseApdu
import crypto.RetailMac
import crypto.SecureMessagingState
import crypto.TlvEntry
import crypto.TlvParser
import java.io.ByteArrayOutputStream
import java.security.SecureRandom
import java.util.Arrays

/** 封装护照读取逻辑。 */
@ExperimentalUnsignedTypes
class PassportReader(param: ImageSpec, mrz: CardData, intent: Intent) : CardSessionBase() {

    /**
     * Source of the three MRZ fields used to build the authentication key seed; readCard
     * dereferences it with !!, so a null field aborts the read with ERR_2.
     */
    var mrz: CardData? = mrz

    // Passport AID: A0 00 00 02 47 10 01
    val passportAid = byteArrayOf(
        0xA0.toByte(), 0x00.toByte(), 0x00.toByte(), 0x02.toByte(),
        0x47.toByte(), 0x10.toByte(), 0x01.toByte()
    )

    /**
     * Null when the intent carries no tag; readCard then returns ERR_2 before sending any command.
     */
    val tag: Tag? = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)

    /**
     * The channel is created only when a tag exists, so later transmit calls depend on this having
     * found one.
     */
    init {
        channel = tag?.let { NfcTagChannel(it) }
    }

    /**
     * Exceptions map to error states as follows: CardVerifyException gives ERR_4,
     * CardCommandException gives ERR_2 with its status words, CardStatusException gives ERR_1 with
     * its step and auth type, and anything else gives ERR_2.
     */
    override fun readCard(): ReadState {
        if (tag == null || !channel?.isConnected()!!) {
            return errorState(ErrorCode2.ERR_2)
        }

        // Once this block is entered, the finally clause closes the channel on success and on
        // every error path.
        try {
            // Step 1: Select applet and get challenge
            selectApplet()

            // The card's challenge feeds both the authentication cryptogram and the starting send
            // sequence counter.
            val challenge = getChallenge()

            // Step 2: Build and send authentication request
            val mrzPart = StringBuilder().apply {
                // Each of the three fields is followed by its own check digit, and the joined
                // string is hashed in buildAuthBlock.
                append(mrz?.photo)
                append(CheckDigit().compute(mrz?.photo!!))
                append(mrz?.cardNumber)
                append(CheckDigit().compute(mrz?.cardNumber!!))
                append(mrz?.expiryDate)
                append(CheckDigit().compute(mrz?.expiryDate!!))
            }.toString()

            // The block keeps the random values and the first-stage keys so mutualAuthenticate can
            // decrypt the card's answer.
            val authBlock = buildAuthBlock(mrzPart, challenge)
            val secureState = mutualAuthenticate(authBlock)

            // Step 3: Read files
            val infoEntries = readComFile(secureState)
            // The COM and face reads must follow mutualAuthenticate, because both use the session
            // keys and the counter it sets up.
            val faceBytes = readFaceImage(secureState)

            val record = CardInfoRecord().apply {
                // Only the value of the first parsed TLV entry is used; an empty list throws and
                // ends as ERR_2.
                parseMrzLines(this, infoEntries[0].value)
                data = faceBytes
            }

            return ReadState().apply {
                this.record = record
                success = true
            }
        } catch (auth: CardVerifyException) {
            return errorState(ErrorCode2.ERR_4)
        } catch (cmd: CardCommandException) {
            return errorState(ErrorCode2.ERR_2, cmd.sw1, cmd.sw2)
        } catch (status: CardStatusException) {
            val state = errorState(ErrorCode2.ERR_1, status.sw1, status.sw2)
            state.step = status.step
            state.setMainType(status.authType)
            return state
        } catch (e: Exception) {
            return errorState(ErrorCode2.ERR_2)
        } finally {
            channel?.close()
        }
    }

    /**
     * Sends the cryptogram with INS 0x82 and Le equal to the cryptogram length, then derives the
     * session keys. A non-OK status throws CardStatusException with step 10 and passportFace,
     * which readCard reports as ERR_1.
     */
    fun mutualAuthenticate(block: AuthBlock): SecureMessagingState {
        val response = transmit(
            CommandApdu(
                cla = 0,
                ins = 0x82.toByte(),
                p1 = 0,
                p2 = 0,
                data = block.cryptogram,
                le = block.cryptogram.size
            )
        )
        if (!isStatusOk(response)) {
            throw CardStatusException(response.sw1, response.sw2, 10, "", AuthType.passportFace)
        }

        val payload = response.data
        // The first 32 response bytes are decrypted with the first-stage kEnc; bytes 16 to 31 of
        // the plaintext are the card's key share.
        val encrypted = payload.copyOfRange(0, 32)
        val decrypted = DesCipher().decrypt3Des(block.kEnc, encrypted)
        val macPart = decrypted.copyOfRange(16, 32)
        // XOR with this side's 16 random bytes gives the seed for the session keys, so both sides
        // derive the same kEnc and kMac.
        val sharedSecret = RetailMac().xorBlocks(block.rnd16, macPart)
        val derived = deriveKeys(sharedSecret)
        val ssc = computeSsc(block.challenge, block.rnd8)
        return SecureMessagingState(derived.kEnc, derived.kMac, ssc)
    }

    /**
     * The seed is the first 16 bytes of the SHA-1 of the MRZ string. The encrypted block is rnd8,
     * then the challenge, then rnd16, which is 32 bytes for an 8-byte challenge. A MAC under the
     * first-stage kMac is appended to it.
     */
    fun buildAuthBlock(mrzData: String, challenge: ByteArray): AuthBlock {
        val retailMac = RetailMac()
        val mrzHash = retailMac.sha1(mrzData.toByteArray())
        val seed = mrzHash.copyOfRange(0, 16)
        val derived = deriveKeys(seed)

        val random = SecureRandom()
        val rnd8 = ByteArray(8).also { random.nextBytes(it) }
        val rnd16 = ByteArray(16).also { random.nextBytes(it) }
        val stitched = rnd8 + challenge + rnd16
        val encrypted = DesCipher().encrypt3Des(derived.kEnc, stitched)
        val mac = retailMac.macCompute(derived.kMac, retailMac.padToBlock(encrypted, 8, true))
        val cryptogram = encrypted + mac
        return AuthBlock(rnd16, challenge, rnd8, derived.kEnc, derived.kMac, cryptogram)
    }

    /**
     * Joins the last 4 challenge bytes and the last 4 rnd8 bytes and reads them big-endian into a
     * Long. For example, endings 01 02 03 04 and 05 06 07 08 give 0x0102030405060708. A first byte
     * of 0x80 or more yields a negative Long with the same bits.
     */
    private fun computeSsc(challenge: ByteArray, rnd8: ByteArray): Long {
        if (challenge.size < 4 || rnd8.size < 4) {
            throw Exception("Array size must be larger than 4")
        }
        val ssc = challenge.copyOfRange(challenge.size - 4, challenge.size) +
            rnd8.copyOfRange(rnd8.size - 4, rnd8.size)
        var value = 0L
        if (ssc.size == 8) {
            var i = 0
            while (i < 8) {
                value = (value shl 8) + (ssc[i].toInt() and 0xFF)
                i++
            }
        }
        return value
    }

    /**
     * Passes 4 and 0x0C with the AID to selectFile; a non-OK status throws CardCommandException,
     * which readCard reports as ERR_2.
     */
    fun selectApplet() {
        val select = selectFile(
            4, 0x0C, passportAid
        )
        if (!isStatusOk(select)) {
            throw CardCommandException(select.sw1, select.sw2, "DF selection Failed.")
        }
    }

    /**
     * Requests 8 bytes with INS 0x84; the response data is returned as-is.
     */
    fun getChallenge(): ByteArray {
        val challenge = transmit(
            CommandApdu(
                cla = 0,
                ins = 0x84.toByte(),
                p1 = 0,
                p2 = 0,
                data = ByteArray(0),
                le = 8
            )
        )
        if (!isStatusOk(challenge)) {
            throw CardCommandException(challenge.sw1, challenge.sw2, "Get challenge Failed.")
        }
        return challenge.data
    }

    /**
     * Appends counter 00 00 00 01 for the encryption key and 00 00 00 02 for the MAC key, so a
     * 16-byte seed gives 20 bytes to hash. The first 16 bytes of each SHA-1 are split into two
     * parity-adjusted 8-byte halves. Each key is returned as 24 bytes laid out K1, K2, K1.
     */
    fun deriveKeys(sharedSecret: ByteArray): KeySet {
        val retailMac = RetailMac()

        val kEncData = sharedSecret + byteArrayOf(0, 0, 0, 1)
        val kEncHash = retailMac.sha1(kEncData)
        val desCipher = DesCipher()
        val k1 = desCipher.adjustParity(kEncHash.copyOfRange(0, 8))
        val k2 = desCipher.adjustParity(kEncHash.copyOfRange(8, 16))
        val kEnc = k1 + k2
        val expandedEnc = kEnc + k1

        val kMacData = sharedSecret + byteArrayOf(0, 0, 0, 2)
        val kMacHash = retailMac.sha1(kMacData)
        val m1 = desCipher.adjustParity(kMacHash.copyOfRange(0, 8))
        val m2 = desCipher.adjustParity(kMacHash.copyOfRange(8, 16))
        val kMac = m1 + m2
        val expandedMac = kMac + m1

        return KeySet(expandedEnc, expandedMac)
    }

    /**
     * Sends a SELECT (INS 0xA4) under secure messaging. The unwrapped result is discarded, so only
     * a missing or mismatched MAC in the response can fail here.
     */
    fun selectFileWithData(p1: Byte, p2: Byte, data: ByteArray, state: SecureMessagingState) {
        val command = CommandApdu(
            cla = 0,
            ins = 0xA4.toByte(),
            p1 = p1,
            p2 = p2,
            data = data
        )
        val response = transmit(wrapCommand(command, state))
        unwrapResponse(response, state)
    }

    /**
     * The first read at offset 0 asks for maxLen+5 bytes. It skips maxLen tag bytes and decodes
     * the length that follows, then reads the value in 256-byte chunks starting right after the
     * length bytes. The result holds only the value, with status 90 00.
     */
    fun readBinaryFile(maxLen: Int, state: SecureMessagingState): ResponseApdu {
        val command = CommandApdu(
            cla = 0,
            ins = 0xB0.toByte(),
            p1 = 0,
            p2 = 0,
            data = null,
            le = maxLen + 5
        )
        val first = unwrapResponse(transmit(wrapCommand(command, state)), state)

        var bodyOffset: Int
        val bodyLength: Int
        val buffer = first.data

        // A response shorter than maxLen leaves the length at zero, so an empty payload is
        // returned.
        if (buffer.size < maxLen) {
            bodyLength = 0
            bodyOffset = 0
        } else if (buffer[maxLen] == 0x81.toByte()) {
            bodyOffset = maxLen + 1
            bodyLength = buffer[bodyOffset].toInt() and 0xFF
        } else if (buffer[maxLen] == 0x82.toByte()) {
            bodyOffset = maxLen + 2
            bodyLength = ((buffer[maxLen + 1]
                .toInt() and 0xFF) shl 8) + (buffer[bodyOffset].toInt() and 0xFF)
        } else if (buffer[maxLen] == 0x83.toByte()) {
            bodyOffset = maxLen + 3
            bodyLength = ((buffer[maxLen + 1]
                .toInt() and 0xFF) shl 16) + ((buffer[maxLen + 2].toInt() and 0xFF) shl 8) + (buffer[bodyOffset].toInt() and 0xFF)
        } else {
            bodyOffset = maxLen
            bodyLength = buffer[bodyOffset].toInt() and 0xFF
        }

        var remaining = bodyLength
        var index = bodyOffset + 1
        var payload = ByteArray(0)

        while (remaining > 0) {
            var attempt = 0
            while (true) {
                if (attempt == 5) {
                    throw Exception("Read binary failed")
                }
                // The file offset is split across P1 (high byte) and P2 (low byte); offset 300
                // gives P1 0x01 and P2 0x2C.
                val p2 = (index and 0xFF).toByte()
                val p1: Byte = if (index >= 256) (index shr 8 and 0xFF).toByte() else 0x00
                try {
                    val response = unwrapResponse(
                        transmit(
                            wrapCommand(
                                CommandApdu(
                                    cla = 0,
                                    ins = 0xB0.toByte(),
                                    p1 = p1,
                                    p2 = p2,
                                    data = null,
                                    le = 256
                                ),
                                state
                            )
                        ),
                        state
                    )
                    if (!isStatusOk(response)) {
                        continue
                    }
                    // Offset and remaining count advance by the bytes actually returned, so short
                    // chunks are handled by further loops.
                    response.data.apply {
                        payload = payload + this
                        index += size
                        remaining -= size
                    }
                    break
                } catch (e: Exception) {
                    // Each thrown exception counts as an attempt; when the count reaches 5, the
                    // whole read fails for that chunk.
                    attempt++
                }
            }
        }

        return ResponseApdu(payload, 0x90.toByte(), 0)
    }

    /**
     * Selects file 01 01 and returns its value split into TLV entries.
     */
    fun readComFile(state: SecureMessagingState): List<TlvEntry> {
        selectFileWithData(0x02, 0x0C, byteArrayOf(0x01, 0x01), state)
        val data = readBinaryFile(1, state).data
        return TlvParser.parseTlvWithDefaults(data, 0, 2, 0, 8)
    }

    /**
     * Selects file 01 02 and walks fixed nested tags: 7F61, then 02 01, then 7F60, then A1 with
     * any 80 to 88 elements skipped, then 5F2E or 7F2E. It returns everything from the first JPEG
     * start marker FF D8 to the end.
     */
    fun readFaceImage(state: SecureMessagingState): ByteArray {
        selectFileWithData(0x02, 0x0C, byteArrayOf(0x01, 0x02), state)
        val payload = readBinaryFile(1, state).data
        if (payload.size < 25) throw Exception("DG2 is invalid.")
        if (payload[0] != 0x7F.toByte() || payload[1] != 0x61.toByte()) {
            throw Exception("DG2 is invalid.")
        }
        // Only a 0x82 long form is recognised here; in that case the tag plus three length bytes
        // are skipped, otherwise one length byte is assumed.
        var offset = if (payload[2] == 0x82.toByte()) 5 else 3
        if (payload[offset] != 0x02.toByte() || payload[offset + 1] != 0x01.toByte()) {
            throw Exception("DG2 is invalid.")
        }
        offset += 3
        if (payload[offset] != 0x7F.toByte() || payload[offset + 1] != 0x60.toByte()) {
            throw Exception("DG2 is invalid.")
        }
        offset += 2
        offset = if (payload[offset] == 0x82.toByte()) offset + 3 else offset + 1
        if (payload[offset] != 0xA1.toByte()) throw Exception("DG2 is invalid.")
        offset += 2
        while (true) {
            val value = payload[offset].toInt() and 0x00FF
            if (value !in 0x80..0x88) break
            // Each header element has a one-byte tag and a one-byte length, so the jump is its
            // length plus 2.
            offset += payload[offset + 1].toInt() + 2
        }
        if ((payload[offset] != 0x5F.toByte() && payload[offset] != 0x7F.toByte()) ||
            payload[offset + 1] != 0x2E.toByte()
        ) {
            throw Exception("DG2 is invalid.")
        }
        offset += 2
        offset = if (payload[offset] == 0x82.toByte()) offset + 3 else offset + 1
        var imageFound = false
        // The scan stops two bytes before the end; finding no FF D8 marker means the image is
        // rejected.
        for (i in offset until payload.size - 2) {
            if (payload[i] == 0xFF.toByte() && payload[i + 1] == 0xD8.toByte()) {
                offset = i
                imageFound = true
                break
            }
        }
        if (!imageFound) throw Exception("DG2 is invalid.")
        return payload.copyOfRange(offset, payload.size)
    }

    /**
     * Builds the protected command. CLA gets 0x0C set, and the header is padded to 8 bytes. A
     * positive Le goes in a 97 object, and any data is 3DES-encrypted into an 87 or 85 object. A
     * MAC over the counter, header, data object and Le object goes in an 8E object.
     */
    fun wrapCommand(command: CommandApdu, state: SecureMessagingState): CommandApdu {
        val retail = RetailMac()
        var header = byteArrayOf(
            (command.cla.toInt() or 0x0C).toByte(),
            command.ins,
            command.p1,
            command.p2
        )
        header = retail.padToBlock(header, 8, true)

        val plainData = command.data ?: ByteArray(0)
        val dataLength = plainData.size
        val requestedLe = command.le
        // INS 0x0B carries its data under tag 0x85 without the padding indicator byte
        val useTag85 = command.ins == 11.toByte()
        val isLongLe = requestedLe > 0
        val needsEncrypt = dataLength > 0

        var body = ByteArray(0)
        var leOutput = ByteArray(0)
        // The counter is incremented before it enters the MAC, and the card must track the same
        // value.
        state.ssc++

        if (isLongLe) {
            // Le is stored in one byte, so 256 becomes 0x00.
            leOutput = leOutput + byteArrayOf(0x97.toByte(), 0x01.toByte(), requestedLe.toByte())
        }
        if (needsEncrypt) {
            val cipher = DesCipher()
            val encryptedData = cipher.encrypt3Des(state.kEnc, retail.padToBlock(command.data!!, 8, true))
            var asn1Header = byteArrayOf(if (useTag85) 0x85.toByte() else 0x87.toByte())
            val contentLength = encryptedData.size + (if (useTag85) 0 else 1)
            val buffer = ByteArrayOutputStream()
            // Lengths under 128 take one byte. Longer ones take 0x80 plus a byte count, then
            // big-endian bytes: 200 gives 81 C8 and 300 gives 82 01 2C.
            if (contentLength < 128) {
                buffer.write(contentLength)
            } else {
                var tmp = contentLength
                var byteCount = 0
                while (tmp > 0) {
                    tmp /= 256
                    byteCount++
                }
                buffer.write(byteCount or 0x80)
                val length = byteCount
                if (length > 0) {
                    var i = 0
                    while (true) {
                        val shift = (byteCount - i - 1) * 8
                        buffer.write(contentLength and (255 shl shift) shr shift)
                        val next = i + 1
                        if (next >= length) break
                        i = next
                    }
                }
            }
            asn1Header = asn1Header + buffer.toByteArray()
            if (!useTag85) {
                // The 0x01 padding indicator counts in the length for tag 87, which is why
                // contentLength added 1 above.
                asn1Header = asn1Header + byteArrayOf(0x01)
            }
            asn1Header = asn1Header + encryptedData
            body = asn1Header
        }

        var macInput = ByteArray(0)
        macInput = macInput + retail.longToBytes(state.ssc)
        macInput = macInput + header
        macInput = macInput + body
        macInput = macInput + leOutput

        // For SELECT 01 01, the data pads to one 8-byte ciphertext block, giving an 87 object of
        // 11 bytes followed by a 10-byte 8E trailer.
        val macValue = retail.macCompute(state.kMac, retail.padToBlock(macInput, 8, true))
        var trailer = byteArrayOf(0x8E.toByte(), 8)
        trailer = trailer + macValue

        var payload = ByteArray(0)
        payload = payload + body
        payload = payload + leOutput
        payload = payload + trailer

        return CommandApdu(
            header[0],
            header[1],
            header[2],
            header[3],
            payload,
            256
        )
    }

    /**
     * Expects the response to end with 99 02 SW1 SW2 then 8E 08 and the MAC, so the 99 tag sits 14
     * bytes from the end. The MAC is checked over the counter plus every byte before the 8E
     * object.
     */
    fun unwrapResponse(response: ResponseApdu, state: SecureMessagingState): ResponseApdu {
        state.ssc++
        val fullData = response.data
        // Fewer than 10 bytes, or no 8E tag 10 bytes from the end, means the response is treated
        // as unprotected and rejected.
        if (fullData.size < 10 || fullData[fullData.size - 10] != 0x8E.toByte()) {
            throw CardCommandException(response.sw1, response.sw2, "MAC not found in the response.")
        }

        val responseLength = fullData.size
        if (responseLength < 14 || fullData[responseLength - 14] != 0x99.toByte()) {
            throw CardCommandException(response.sw1, response.sw2, "Status codes not found in the response.")
        }

        val providedMac = fullData.copyOfRange(responseLength - 8, responseLength)
        val macInput = response.data.copyOfRange(0, responseLength - 10)
        val sscWithPadding = RetailMac().longToBytes(state.ssc) + macInput
        val computedMac = RetailMac().macCompute(state.kMac, RetailMac().padToBlock(sscWithPadding, 8, false))
        if (!Arrays.equals(computedMac, providedMac)) {
            // A MAC mismatch reports status words 0 and 0, not the card's own.
            throw CardCommandException(0, 0, "MACs unmatch.")
        }

        var plainData = ByteArray(0)
        val responseConstructedData = macInput
        // Only an 87 object is decrypted. For an 87 object, the 4-byte 99 object is dropped and
        // the tag and length bytes are skipped: 0x81 means two length bytes and 0x82 means three.
        // The padding indicator byte is also skipped.
        if (responseConstructedData[0] == 0x87.toByte()) {
            var encrypted = responseConstructedData.copyOfRange(0, responseConstructedData.size - 4)
            val encryptedLen = encrypted.size
            val lengthByteRange = if (encrypted[1] == 0x81.toByte() || encrypted[1] == 0x82.toByte()) {
                (encrypted[1].toInt() and 0xFF) - 0x80 + 1
            } else {
                1
            }
            encrypted = encrypted.copyOfRange(lengthByteRange + 1, encryptedLen)
            if (encrypted.isNotEmpty()) {
                val dataWithoutStatus = encrypted.copyOfRange(1, encrypted.size)
                plainData = RetailMac().trimTrailingZeros(
                    DesCipher().decrypt3Des(state.kEnc, dataWithoutStatus)
                )
            }
        }

        // The returned status is always 90 00; responses without an 87 object, such as a SELECT
        // answer, yield empty data.
        return ResponseApdu(plainData, 0x90.toByte(), 0)
    }

}
