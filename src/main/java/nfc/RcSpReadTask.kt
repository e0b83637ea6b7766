/*
 * Reads a contactless identity card over NFC and returns its parsed contents as a ReadState.
 * readCard drives a fixed order of steps. It gets a card challenge and derives 3DES keys from a
 * SHA-1 of a string taken from the card data. It then runs mutual authentication, sends the same
 * string in an encrypted verify command, and reads files from the master file and three selected
 * applications. Two files are read under secure messaging and decrypted, and their concatenation
 * must match a SHA-256 hash recovered by RSA with a certificate from the third application before
 * any TLV data goes into the PassportRecord. The SecureMessagingState from authenticate is passed
 * into each secure read, and the channel opened in init is closed in readCard's finally block.
 */
package nfc

import android.content.Intent
import android.nfc.Tag
import app.nfc.card.AuthType
import app.nfc.card.CardData
import app.nfc.card.DesCipher
import app.nfc.card.ErrorCode2
import app.nfc.card.ImageSpec
import app.nfc.card.PassportRecord
import app.nfc.card.ReadState
import crypto.AuthBlock
import crypto.CardCommandException
import crypto.CardStatusException
import crypto.CardVerifyException
import crypto.CommandApdu
import crypto.KeySet
import crypto.ResponseApdu
import crypto.RetailMac
import crypto.SecureMessagingState
import crypto.TlvEntry
import crypto.TlvParser
import java.io.ByteArrayInputStream
import java.security.PublicKey
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.crypto.Cipher

class RcSpReadTask(
    param: ImageSpec,
    cardData: CardData,
    intent: Intent
) : CardSessionBase() {

    val mfPath = byteArrayOf(0x3F.toByte(), 0x00.toByte())
    /**
     * Application identifiers passed to selectFile by selectDfOne, selectDfTwo and selectDfThree;
     * the three arrays differ only in their sixth byte.
     */
    val df1Aid = byteArrayOf(0xD3.toByte(), 0x92.toByte(), 0xF0.toByte(), 0x00.toByte(), 0x4F.toByte(), 0x02.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte())
    val df2Aid = byteArrayOf(0xD3.toByte(), 0x92.toByte(), 0xF0.toByte(), 0x00.toByte(), 0x4F.toByte(), 0x03.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte())
    val df3Aid = byteArrayOf(0xD3.toByte(), 0x92.toByte(), 0xF0.toByte(), 0x00.toByte(), 0x4F.toByte(), 0x04.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte())

    /**
     * Source of the string the keys are derived from; when null, readCard derives them without
     * reading it.
     */
    var accessInfo: CardData? = cardData
    /**
     * Set by readCard from whether birthDate is non-empty, and read by sendSecureCommand to pick
     * the AuthType carried in its exception.
     */
    var useDocumentNumber = false

    val tag: Tag? = intent.getParcelableExtra<Tag>(android.nfc.NfcAdapter.EXTRA_TAG)

    init {
        // The channel stays null when the intent carries no tag, and readCard then returns ERR_2
        // before using it.
        channel = tag?.let { NfcTagChannel(it) }
    }

    /**
     * Pads the string to 8-byte blocks and encrypts it with the session kEnc. The 0x11 length byte
     * counts the 0x01 padding indicator plus 16 bytes of ciphertext.
     */
    fun sendSecureCommand(birthdateOrDocNumber: String, secure: SecureMessagingState): ResponseApdu {
        val cipher = DesCipher()
        val mac = RetailMac()

        val encData = cipher.encrypt3Des(secure.kEnc, mac.padToBlock(birthdateOrDocNumber.toByteArray(), 8, true))
        val apdu = byteArrayOf(0x86.toByte(), 0x11.toByte(), 0x01.toByte()) + encData
        val cmd = CommandApdu(0x08, 0x20, 0x00, 0x86.toByte(), apdu, 0, 0x20)
        val resp = transmit(cmd)
        // Only verify-failed or blocked statuses throw here, and readCard maps them to ERR_1 with
        // a step. Any other status is returned for readCard to check.
        if (isVerifyFailedOrBlocked(resp)) {
            val nibble = getNibbleValue(resp)
            throw CardStatusException(resp.sw1, resp.sw2, nibble, "", if (useDocumentNumber) AuthType.residenceCard else AuthType.specialResident)
        }
        return resp
    }

    // Builds a secure-messaging READ BINARY command carrying the expected length in a 0x96 data object
    fun encodeApdu(cmd: CommandApdu): ByteArray {
        val header = byteArrayOf((cmd.cla.toInt() or 0x08).toByte(), cmd.ins, cmd.p1, cmd.p2)
        // Extended three-byte Lc: it counts the four bytes of the 96 02 xx xx object that follows.
        val lc = byteArrayOf(0x00.toByte(), 0x00.toByte(), 0x04.toByte())
        val tagLe = byteArrayOf(0x96.toByte(), 0x02.toByte())

        val le = cmd.le
        // With le 255, as readFile passes, the object is 96 02 00 FF. Above 256 both bytes carry
        // it, so 0x1B58 gives 96 02 1B 58. The trailing two zero bytes form the extended Le field.
        if (le > 256) {
            val le2 = byteArrayOf((le shr 8 and 0xFF).toByte(), (le and 0xFF).toByte())
            return header + lc + tagLe + le2 + byteArrayOf(0x00, 0x00)
        }
        val le1 = byteArrayOf(0x00.toByte(), (le and 0xFF).toByte())
        return header + lc + tagLe + le1 + byteArrayOf(0x00, 0x00)
    }

    override fun readCard(): ReadState {
        if (tag == null) return errorState(ErrorCode2.ERR_2)
        val connected = channel?.isConnected()
        // The `!!` throws only when the channel is null, which cannot happen once tag is non-null.
        if (!connected!!) return errorState(ErrorCode2.ERR_2)

        try {
            // Get challenge and derive keys
            val challenge = getChallenge()
            var lookupKey = ""

            val info = accessInfo
            if (info != null) {
                val birthDate = info.birthDate
                // A non-empty birthDate selects it; otherwise address is used, and a null address
                // makes the `!!` throw, which the final catch turns into ERR_2.
                useDocumentNumber = birthDate != null && birthDate.isNotEmpty()
                lookupKey = (if (useDocumentNumber) info.birthDate else info.address)!!
            }

            // The challenge must be fetched first because deriveKeys embeds it in the cryptogram.
            // Authentication must precede sendSecureCommand, which encrypts with the session keys
            // it returns.
            val authBlock = deriveKeys(lookupKey, challenge)
            val secure = authenticate(authBlock)
            val markerResp = sendSecureCommand(lookupKey, secure)
            if (!isStatusOk(markerResp)) {
                return errorState(ErrorCode2.ERR_2, markerResp.sw1, markerResp.sw2)
            }

            // Read records
            val masterTlv = readMasterFileRecords()
            // Each secure read addresses a file by SFI inside the application selected last, so
            // these selections must stay before their reads.
            selectDfOne()
            val fileTwo = readSecureFileTwo(secure)
            val fileOne = readSecureFileOne(secure)
            selectDfTwo()
            // The lengths given to readFile are the byte counts it keeps reading toward; these
            // reads run without secure messaging.
            val tagsD2toD4 = TlvParser.parseTlv(readFile(0x81.toByte(), 0x14E, null).data, 0, 1, 3)
            val tagD5 = TlvParser.parseTlv(readFile(0x82.toByte(), 0x78, null).data, 0, 1, 1)
            val tagD6 = TlvParser.parseTlv(readFile(0x83.toByte(), 0x78, null).data, 0, 1, 1)
            val tagD7 = TlvParser.parseTlv(readFile(0x84.toByte(), 0x01, null).data, 0, 1, 1)
            selectDfThree()
            val tagC4 = TlvParser.parseTlv(readFile(0x82.toByte(), 0x5B0, null).data, 0, 1, 2)

            val record = PassportRecord()
            var encMrzContent = ByteArray(0)

            try {
                val (cert, encHash) = extractCertificateKey(tagC4)
                encMrzContent = encHash
                // The signed content is file two followed by file one, so swapping the operands
                // would fail every verification.
                if (!verifySignature(fileTwo + fileOne, encHash, cert)) {
                    return errorState(ErrorCode2.ERR_4)
                }
            } catch (e: Exception) {
                // Certificate or signature problems stop the read
                return errorState(ErrorCode2.ERR_4)
            }

            // Apply parsed data
            applyTagC1(record, masterTlv)
            applyTagsD2_D4(record, tagsD2toD4)
            applyTagD5(record, tagD5)
            applyTagD6(record, tagD6)
            applyTagD7(record, tagD7)
            record.data = fileTwo
            record.header = fileOne
            // The raw contents of both secure files and the RSA-encrypted hash are kept in the
            // record next to the parsed fields.
            record.mac = encMrzContent

            val state = ReadState()
            state.success = true
            state.record = record
            state.success = true
            return state

        } catch (e: CardVerifyException) {
            return errorState(ErrorCode2.ERR_4)
        } catch (e: CardCommandException) {
            return errorState(ErrorCode2.ERR_2, e.sw1, e.sw2)
        } catch (e: CardStatusException) {
            val state = errorState(ErrorCode2.ERR_1, e.sw1, e.sw2)
            state.step = e.step
            return state
        } catch (e: Exception) {
            return errorState(ErrorCode2.ERR_2)
        } finally {
            // The tag stays connected otherwise, and the card-face read that follows cannot
            // connect to it.
            channel?.close()
        }
    }

    fun authenticate(authBlock: AuthBlock): SecureMessagingState {
        // Sends the cryptogram built by deriveKeys. A verify failure throws with step 10, and any
        // other non-OK status becomes a CardCommandException.
        val authCmd = CommandApdu(0x00, 0x82.toByte(), 0x00, 0x00, authBlock.cryptogram, 0)
        val resp = transmit(authCmd)
        if (isVerifyFailedOrBlocked(resp)) {
            throw CardStatusException(resp.sw1, resp.sw2, 10, "", AuthType.none)
        }
        if (!isStatusOk(resp)) {
            throw CardCommandException(resp.sw1, resp.sw2, "IO error at auth.")
        }

        // A response shorter than 32 bytes makes copyOfRange throw, which readCard reports as
        // ERR_2.
        val data = resp.data.copyOfRange(0, 32)
        val decrypted = DesCipher().decrypt3Des(authBlock.kEnc, data)
        val mac = RetailMac()
        val xored = mac.xorBlocks(authBlock.rnd16, decrypted.copyOfRange(16, 32))
        // The seed is SHA-1 of the XOR of rnd16 with decrypted bytes 16 to 31, followed by the
        // counter 00 00 00 01; its first 16 bytes feed computeKeys. The send counter starts at 0.
        val hash = mac.sha1(xored + byteArrayOf(0x00, 0x00, 0x00, 0x01))
        val derived = hash.copyOfRange(0, 16)
        val keys = computeKeys(derived)
        return SecureMessagingState(keys.kEnc, keys.kMac, 0L)
    }

    /**
     * Takes the first 16 of SHA-1's 20 bytes as the key seed. The payload is 8 random bytes, the
     * 8-byte challenge and 16 random bytes, so 32 bytes are encrypted and a MAC over the padded
     * ciphertext is appended. Fresh random values are drawn on every call, so the AuthBlock passed
     * to authenticate must come from the same call.
     */
    fun deriveKeys(birthDateOrDocNum: String, challenge: ByteArray): AuthBlock {
        val sha1 = RetailMac().sha1(birthDateOrDocNum.toByteArray())
        val derived = sha1.copyOfRange(0, 16)
        val keys = computeKeys(derived)
        val random = SecureRandom()
        val rndIfd = ByteArray(8).also { random.nextBytes(it) }
        val kIfd = ByteArray(16).also { random.nextBytes(it) }

        val payload = rndIfd + challenge + kIfd
        val encrypted = DesCipher().encrypt3Des(keys.kEnc, payload)
        val mac = RetailMac()
        val macValue = mac.macCompute(keys.kMac, mac.padToBlock(encrypted, 8, true))
        val cmdData = encrypted + macValue
        return AuthBlock(kIfd, challenge, rndIfd, keys.kEnc, keys.kMac, cmdData)
    }

    fun getChallenge(): ByteArray {
        // Requests 8 bytes and returns whatever data the card sends, without checking its length.
        val challengeCmd = CommandApdu(0x00, 0x84.toByte(), 0x00, 0x00, ByteArray(0), 8)
        val challengeResp = transmit(challengeCmd)
        if (!isStatusOk(challengeResp)) {
            throw CardCommandException(challengeResp.sw1, challengeResp.sw2, "Get challenge Failed.")
        }
        return challengeResp.data
    }

    fun extractCertificateKey(tags: List<TlvEntry>): Pair<PublicKey, ByteArray> {
        val certTag = TlvParser.findEntry(byteArrayOf(0xDB.toByte()), tags)
        val encryptedHashTag = TlvParser.findEntry(byteArrayOf(0xDA.toByte()), tags)

        // A missing 0xDB certificate or 0xDA hash entry throws, and readCard's inner catch turns
        // that into ERR_4.
        if (certTag == null || encryptedHashTag == null) {
            throw Exception("Certificate not found.")
        }

        val certBytes = certTag.value
        val certFactory = CertificateFactory.getInstance("X.509")
        val certificate = certFactory.generateCertificate(ByteArrayInputStream(certBytes)) as X509Certificate

        return Pair(certificate.publicKey, encryptedHashTag.value)
    }

    fun readFile(sfi: Byte, totalLength: Int, secure: SecureMessagingState?): ResponseApdu {
        // The first READ BINARY puts the SFI in P1 at offset 0. Later reads in the loop give only
        // an offset and rely on that file having become current.
        val selectCmd = CommandApdu(0x00, 0xB0.toByte(), sfi, 0x00.toByte(), null, 255)
        val resp = if (secure != null) {
            decryptResponse(transmitRaw(encodeApdu(selectCmd)), secure)
        } else {
            transmit(selectCmd)
        }

        if (!isStatusOk(resp)) {
            throw Exception("select file failed")
        }

        val data = resp.data
        var collected = data
        var collectedLength = collected.size
        var remaining = totalLength - collectedLength

        // A first chunk longer than totalLength is returned whole. An equal one skips the loop
        // because remaining is 0.
        if (totalLength < collectedLength) {
            return ResponseApdu(collected, 0x90.toByte(), 0.toByte())
        }

        // Worked example: totalLength 0x14E is 334. A first chunk of 255 bytes leaves 79, and the
        // next read uses offset 0x00FF. The loop ends once remaining drops to zero or below.
        while (remaining > 0) {
            var success = false
            var attempts = 0
            // Each chunk is retried up to five times
            while (attempts != 5) {
                try {
                    // Offsets split into P1 and P2, so offset 7000 (0x1B58) gives P1 0x1B and P2
                    // 0x58.
                    val highByte = if (collectedLength > 255) (collectedLength shr 8 and 0xFF).toByte() else 0.toByte()
                    val lowByte = (collectedLength and 0xFF).toByte()

                    val readCmd = CommandApdu(0x00, 0xB0.toByte(), highByte, lowByte, null, 255)
                    val readResp = if (secure != null) {
                        decryptResponse(transmitRaw(encodeApdu(readCmd)), secure)
                    } else {
                        transmit(readCmd)
                    }

                    // A bad status and a thrown exception each use up one of the five attempts,
                    // and a successful chunk resets the count for the next one.
                    if (!isStatusOk(readResp)) {
                        attempts++
                        continue
                    }

                    val respData = readResp.data
                    collected = collected + respData
                    collectedLength += respData.size
                    remaining -= respData.size
                    success = true
                    break
                } catch (e: Exception) {
                    attempts++
                }
            }
            if (!success) {
                throw Exception("Read binary failed")
            }
        }

        return ResponseApdu(collected, 0x90.toByte(), 0.toByte())
    }

    fun readMasterFileRecords(): List<TlvEntry> {
        val selectMfCmd = selectFile(0x00, 0x00, mfPath)
        if (!isStatusOk(selectMfCmd)) {
            throw CardCommandException(selectMfCmd.sw1, selectMfCmd.sw2, "MF selection Failed.")
        }

        // The length is 1, so a first chunk longer than one byte is returned at once without
        // further reads.
        val masterTlvResp = readFile(0x8A.toByte(), 0x01, null)
        return TlvParser.parseTlvWithDefaults(masterTlvResp.data, 0, 1, 0, 8)
    }

    fun readSecureFileOne(secure: SecureMessagingState): ByteArray {
        // Reads up to 0x1B58 (7000) bytes and keeps only the value of the first TLV entry. An
        // empty parse throws, which readCard reports as ERR_2.
        val fileOneResp = readFile(0x85.toByte(), 0x1B58, secure)
        val parsed = TlvParser.parseTlv(fileOneResp.data, 0, 1, 1)
        return parsed[0].value
    }

    fun readSecureFileTwo(secure: SecureMessagingState): ByteArray {
        // Same as readSecureFileOne, with a 0xBB8 (3000) byte target and SFI 0x86.
        val fileTwoResp = readFile(0x86.toByte(), 0xBB8, secure)
        val parsed = TlvParser.parseTlv(fileTwoResp.data, 0, 1, 1)
        return parsed[0].value
    }

    fun selectDfOne() {
        // P1 0x04 selects by the AID bytes; a non-OK status throws with the card's status words.
        val cmd = selectFile(0x04, 0x0C, df1Aid)
        if (!isStatusOk(cmd)) {
            throw CardCommandException(cmd.sw1, cmd.sw2, "DF selection Failed.")
        }
    }

    fun selectDfTwo() {
        val cmd = selectFile(0x04, 0x0C, df2Aid)
        if (!isStatusOk(cmd)) {
            throw CardCommandException(cmd.sw1, cmd.sw2, "DF selection Failed.")
        }
    }

    fun selectDfThree() {
        val cmd = selectFile(0x04, 0x0C, df3Aid)
        if (!isStatusOk(cmd)) {
            throw CardCommandException(cmd.sw1, cmd.sw2, "DF selection Failed.")
        }
    }

    fun decryptResponse(resp: ResponseApdu, so: SecureMessagingState): ResponseApdu {
        val data = resp.data
        val dataLength = data.size

        // Secure responses must start with a 0x86 object, or a CardCommandException is thrown,
        // which counts as a failed attempt in readFile's retry loop.
        if (dataLength == 0 || data[0] != 0x86.toByte()) {
            throw CardCommandException(resp.sw1, resp.sw2, "Data not found.")
        }

        // Length byte 0x81 means two length bytes in total and 0x82 means three, otherwise one.
        // For 86 82 01 11 01, lenFieldSize is 130 - 128 + 1 = 3 and the ciphertext starts at
        // offset 5.
        val lenFieldSize = if (data[1] == 0x81.toByte() || data[1] == 0x82.toByte()) {
            val lenByte = data[1].toInt() and 0xFF
            lenByte - 128 + 1
        } else {
            1
        }

        // Skip the 0x86 tag, the length field and the padding indicator byte
        val offset = lenFieldSize + 1 + 1
        val encryptedPayload = data.copyOfRange(offset, dataLength)
        val decrypted = DesCipher().decrypt3Des(so.kEnc, encryptedPayload)
        // Trailing zero bytes are stripped after decryption, and the status is always rebuilt as
        // 90 00, so readFile's status check passes for any response that carries the 0x86 object.
        val trimmed = RetailMac().trimTrailingZeros(decrypted)
        return ResponseApdu(trimmed, 0x90.toByte(), 0.toByte())
    }

    fun verifySignature(content: ByteArray, data: ByteArray, pkey: PublicKey): Boolean {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, pkey)
        // Recovers the hash with the public key under PKCS#1 padding. A malformed block throws
        // instead of returning false, and readCard maps both outcomes to ERR_4.
        val decrypted = cipher.doFinal(data)
        val hash = RetailMac().sha256(content)
        return decrypted.contentEquals(hash)
    }

    fun computeKeys(seed: ByteArray): KeySet {
        val nibble1 = DesCipher().adjustParity(seed.copyOfRange(0, 8))
        val nibble2 = DesCipher().adjustParity(seed.copyOfRange(8, 16))
        // Each half of the 16-byte seed gets DES parity adjustment and is laid out as K1 K2 K1,
        // giving a 24-byte 3DES key.
        val enc = nibble1 + nibble2 + nibble1
        val mac = nibble1 + nibble2 + nibble1
        return KeySet(enc, mac)
    }
}
