/*
 * Reads an NFC identity card over the channel built from the intent's tag, authenticating with the
 * user's inputs and checking the card's data before returning it as a ReadState. readCard drives
 * everything: which fields of cardInfo are filled decides which card applications are selected;
 * their remaining tries are checked first, then passwords are sent, files are read and signatures
 * are checked. The file readers work on whatever application is currently selected, so they must
 * be called after the matching select, in readCard's order. The authenticity checks decrypt
 * card-held signatures with RSA public keys built from TLV entries, and some of them also have the
 * card sign a fresh random challenge. Failures inside the try become an error ReadState, and the
 * channel is closed in its finally block.
 */
package nfc

import android.app.Activity
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import app.nfc.card.AuthType
import app.nfc.card.CardData
import app.nfc.card.ErrorCode2
import app.nfc.card.ImageSpec
import app.nfc.card.ReadState
import app.nfc.card.SecureRecord
import crypto.CardCommandException
import crypto.CardVerifyException
import crypto.CommandApdu
import crypto.RetailMac
import crypto.ResponseApdu
import crypto.TlvEntry
import crypto.TlvParser
import crypto.TrialCountException
import java.io.InputStreamReader
import java.math.BigInteger
import java.security.PublicKey
import java.security.KeyFactory
import java.security.spec.RSAPublicKeySpec
import javax.crypto.Cipher
import kotlin.ExperimentalUnsignedTypes
import java.security.SecureRandom

/**
 * Session over one tagged card: param supplies the imagePath bytes that the PKI step signs,
 * cardInfo supplies the user's inputs, and activity gives access to the app assets that hold the
 * issuing-key lists.
 */
@ExperimentalUnsignedTypes
class NfcTagSession(var param: ImageSpec, var cardInfo: CardData, intent: Intent, var activity: Activity):
    CardSessionBase() {

    // AID定義
    val mnCardAid = byteArrayOf() // MnCard用AID
    /**
     * Application identifier that selectMnInputAssist passes to selectFile with P1 0x04.
     */
    val mnInputAssistAid = byteArrayOf() // MnInputAssist用AID
    /**
     * Application identifier selected by selectPki; it is used on both the user-certificate path
     * and the digital-sign path.
     */
    val pkiAid = byteArrayOf() // Pki用AID
    // 証明書から項目を取り出すための検索パターン
    val appletAid = byteArrayOf()
    /**
     * Pattern whose following field extractField turns into cardInfoRecord.sessionId.
     */
    val fileAid = byteArrayOf()
    /**
     * Pattern whose following field becomes cardInfoRecord.response.
     */
    val keyAid = byteArrayOf()
    /**
     * Pattern whose following field becomes cardInfoRecord.challenge, later cut to its last
     * character.
     */
    val signAid = byteArrayOf()

    /**
     * Null when the intent carries no tag; readCard then returns ERR_2 without sending anything to
     * the card.
     */
    val tag: Tag? = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)

    init {
        // channel comes from CardSessionBase and stays null without a tag, so the tag null check
        // in readCard must come before the non-null assertion on isConnected.
        channel = tag?.let { NfcTagChannel(it) }
    }

    /**
     * Turns each slice of step characters into one byte by parsing it as base 16 and keeping the
     * low 8 bits; trailing characters shorter than step are ignored. Example: "0aff1" gives the
     * slices "0a" and "ff", so the bytes 10 and -1, and the final "1" is dropped. Non-hex
     * characters make toInt throw NumberFormatException.
     */
    fun hexToBytes(hex: String, step: Int = 2): ByteArray {
        var result = byteArrayOf()
        var subHex = ""
        var head = 0
        for (i in step..hex.length step step) {
            subHex = hex.substring(head, i)
            result = result.plus(subHex.toInt(16).toByte())
            head = i
        }
        return result
    }
    /**
     * Reads the whole of file 0x0002 in the currently selected application and parses it into TLV
     * entries. readCard calls it right after the MN password succeeds, so it reads that
     * application's copy. verifyChallengeA later needs at least eight entries, and
     * verifyCertificateChain reads entry 3.
     */
    fun readPersonalInfo(): List<TlvEntry> {
        var result: List<TlvEntry>
        // 個人情報ファイルが配置されているファイル選択
        val selectFileResponse1 = selectFile(0x02, 0x0C, byteArrayOf( 0x00, 0x02 ))
        // Under ISO 7816-4, P1 0x02 with P2 0x0C selects an elementary file by id under the
        // current application and asks for no response data. A failing status word is rethrown
        // with its sw1 and sw2 so that readCard can report them.
        if(!selectFileResponse1.isSuccess()){
            throw CardCommandException(selectFileResponse1.sw1, selectFileResponse1.sw2, "File selection failed")
        }
        // レコードを読み出す。
        val readBinaryResponse = this.readBinary().also {
            if (!it.isSuccess()) {
                // This is a plain Exception, so readCard reports it through its generic ERR_2
                // branch without status words.
                throw Exception("Reading a personal info failed:")
            }
        }
        result = TlvParser.parseTlvWithDefaults(readBinaryResponse.data, 0, 2, 0, 8)
        return result
    }

    /**
     * Returns the RSA key held in the card's certificate file 0x0004, but only after checking that
     * certificate against an issuing key found in bundled asset files. The first 16 bytes of the
     * certificate body pick the issuing key by id. That key decrypts the certificate's signature,
     * and the result must carry the digest of the body. A missing key or a mismatch throws
     * CardVerifyException, which readCard maps to ERR_4.
     */
    fun readPublicKey(): PublicKey {
        val result: PublicKey
        var signature: ByteArray
        var plainData: ByteArray
        val cipher: Cipher
        var keyFactory: KeyFactory
        var certList1: List<TlvEntry>

        // 鍵ペア・証明書が配置されているファイル選択
        val selectFileResponse1 = this.selectFile(0x02, 0x0C, byteArrayOf( 0x00, 0x04))
        if (!selectFileResponse1.isSuccess()) {
            throw CardCommandException(selectFileResponse1.sw1, selectFileResponse1.sw2, "File selection failed")
        }
        // レコードを読み出す。
        val readBinaryResponse = this.readBinary().also {
            if (!it.isSuccess()) {
                throw Exception("Reading a public key failed:")
            }
        }
        // Entry 0 is the signed certificate body and entry 1 is its signature; the entries parsed
        // from offset 32 of the body hold the exponent and modulus used at the end.
        val certList = TlvParser.parseTlvWithDefaults(readBinaryResponse.data,0,2,0,8)
        certList1 = TlvParser.parseTlvWithDefaults(certList[0].value,32,1,0,8)
        // These 16 bytes are the id that is compared with the first field of each key record.
        val certIDA = certList[0].value.copyOfRange(0, 16)
        // 鍵ファイルの読み出し
        val fileNames = arrayOf("", "")
        val aesPublicKeyList = mutableListOf<String>()
        var isValidKeyFile = true
        fileLoop@ for (fileName in fileNames) {
            // 各バイトを10進文字列として保持
            val decimalList = mutableListOf<String>()
            try {
                val inputStream = activity.resources.assets.open(fileName)
                // 287 bytes is one third of an 861-byte block, but read may return fewer bytes,
                // and the inner loop handles any count.
                val buffer = ByteArray(287)
                var readSize = inputStream.read(buffer)
                while (readSize != -1) {
                    for (idx in 0 until readSize) {
                        // toString(2) on a Byte gives signed binary text, so a negative byte
                        // starts with '-' and nextBinaryPlusOne turns it into its unsigned value;
                        // for example -1 becomes "255", while 5 stays "5".
                        val binaryStr = buffer[idx].toString(2)
                        if (binaryStr.first().toString() == "-") {
                            decimalList.add(nextBinaryPlusOne(binaryStr))
                        } else {
                            decimalList.add(binaryStr.toInt(2).toString(10))
                        }
                    }
                    readSize = inputStream.read(buffer)
                }
                inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A file must be a whole number of 861-byte blocks; otherwise the key list is rejected
            // and the files after it are not read.
            if (decimalList.size % 861 != 0) {
                isValidKeyFile = false
                break@fileLoop
            }
            // 3分割したデータと鍵ストリームのXORで16進文字列を復元
            val partSize = decimalList.size / 3
            // The file is cut into three equal thirds. Recovered byte k is the XOR of byte k of
            // each third with keyStream[k], so every third holds 287 bytes per block.
            val part1 = decimalList.toTypedArray().copyOfRange(0, partSize)
            val part2 = decimalList.toTypedArray().copyOfRange(partSize, partSize * 2)
            val part3 = decimalList.toTypedArray().copyOfRange(partSize * 2, decimalList.size)
            // keyStream starts at 200, and each next value is (previous*109+1021) mod 256; for
            // example the second value is (200*109+1021) % 256 = 22821 % 256 = 37.
            val keyStream = Array(partSize) { it }
            keyStream[0] = 200
            for (k in 1 until partSize) {
                keyStream[k] = (keyStream[k - 1] * 109 + 1021) % 256
            }
            var hexText = ""
            for (k in 0 until partSize) {
                val value = part1[k].toInt() xor part2[k].toInt() xor part3[k].toInt() xor keyStream[k]
                // Each recovered byte is written as two lowercase hex digits, so hexText has
                // 2*partSize characters.
                hexText += value.toString(16).padStart(2, '0')
            }
            // Each 861-byte block yields one 574-character record: a 32-character key id (16
            // bytes) followed by a 542-character key body.
            for (block in 0 until decimalList.size / 861) {
                val keyRecord = hexText.substring(block * 574, (block + 1) * 574)
                val keyId = keyRecord.substring(0, 32)
                val keyBody = keyRecord.substring(32)
                val keyIdBytes = hexToBytes(keyId)
                var keyIdDigits = ""
                // Only the low four bits of each id byte are kept and appended as decimal text, so
                // a value from 10 to 15 adds two characters.
                for (b in keyIdBytes) {
                    keyIdDigits += (b.toInt() and 0xf)
                }
                // The id is accepted only when its digit text matches one of the two patterns and
                // the characters from index 9 up to four before the end are not "000".
                val isValidKeyId = if (Regex("").matches(keyIdDigits) || Regex("").matches(keyIdDigits)) {
                    keyIdDigits.substring(9, keyIdDigits.length - 4) != "000"
                } else {
                    false
                }
                // One bad id or one body of the wrong length rejects the whole key list, not only
                // that record.
                if (!isValidKeyId || keyBody.length != 542) {
                    isValidKeyFile = false
                    break@fileLoop
                }
                // Records are stored as "id,body" text so that the search below splits them in the
                // same way as the lines read by readPublicKeyFromAssets.
                aesPublicKeyList.add(keyId + "," + keyBody)
            }
        }
        // On rejection the list holds one empty entry, whose id decodes to no bytes and cannot
        // equal the 16-byte certIDA, so verification fails.
        val textData = if (isValidKeyFile) aesPublicKeyList.toTypedArray() else arrayOf("")
        var fileContentData: List<String> = listOf()
        var isFound = false
        // Once a match is found, isFound stops later entries from overwriting fileContentData, so
        // the first matching record wins.
        for (i1 in textData.indices) {
            if (!isFound) {
                fileContentData = textData[i1].split(",")
                isFound = certIDA.contentEquals(
                    hexToBytes(
                        fileContentData[0],
                        2
                    )
                )
            }
        }

        var isVerified = false
        if (isFound) {
            // The first 12 hex characters (6 bytes) of the key body are skipped before the
            // exponent and modulus entries.
            val asciiData = fileContentData[1].substring(12)
            val certList2 = TlvParser.parseTlvWithDefaults(
                hexToBytes(
                    asciiData,
                    2
                ), 0, 1, 0, 8
            )
            val publicE = certList2[0]
            val publicN = certList2[1]
            // The leading zero byte keeps BigInteger from reading a high first bit as a sign; for
            // example, modulus bytes that start with 0x80 would otherwise give a negative number.
            val exponent: BigInteger = BigInteger(byteArrayOf(0x00) + publicE.value)
            val modulus: BigInteger = BigInteger(byteArrayOf(0x00) + publicN.value)
            val keySpec = RSAPublicKeySpec(modulus, exponent)
            keyFactory = KeyFactory.getInstance("RSA")
            val CA_publicKey = keyFactory.generatePublic(keySpec)
            signature = certList[1].value
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.DECRYPT_MODE, CA_publicKey)
            // PKCS#1 decryption with the issuing public key recovers the signed data. A signature
            // made by another key usually makes doFinal throw, and readCard reports that through
            // its generic ERR_2 branch, not ERR_4.
            plainData = cipher.doFinal(signature)
            val aesPublicKeyData = TlvParser.parseTlvWithDefaults(plainData,4,1,0,8)
            val aesHash = RetailMac().sha256(certList[0].value)
            // The recovered data, parsed from offset 4, must have an empty first entry and a third
            // entry equal to the digest of the certificate body; anything else leaves isVerified
            // false.
            isVerified = aesPublicKeyData[0].value.isEmpty() && aesPublicKeyData[2].value.contentEquals(aesHash)
        }
        if (!isVerified) {
            // The status words given here are those of the earlier file select, not of a failed
            // command.
            throw CardVerifyException(selectFileResponse1.sw1, selectFileResponse1.sw2 , "真正性チェック失敗 Failed.")
        }

        // Only after verification is the card's own key built, from the exponent and modulus
        // parsed out of the certificate body at offset 32.
        val exponent: BigInteger = BigInteger(byteArrayOf(0x00) + certList1[0].value)
        val modulus: BigInteger = BigInteger(byteArrayOf(0x00) + certList1[1].value)
        val keySpec = RSAPublicKeySpec(modulus, exponent)
        keyFactory = KeyFactory.getInstance("RSA")
        result = keyFactory.generatePublic(keySpec)
        return result
    }

    /**
     * Reads file 0x0001 of the current application and keeps its first 12 bytes. readCard calls it
     * only on the input-assist path and stores the bytes as cardInfoRecord.expiry text. Data
     * shorter than 12 bytes makes copyOfRange throw.
     */
    fun readSerialFile(): ByteArray {
        var result: ByteArray = byteArrayOf()
        // 個人情報ファイル選択
        val selectFileResponse1 = this.selectFile(0x02, 0x0C, byteArrayOf( 0x00, 0x01))
        if (!selectFileResponse1.isSuccess()) {
            throw CardCommandException(selectFileResponse1.sw1, selectFileResponse1.sw2, "File selection failed")
        }
        // レコードを読み出す。
        val readBinaryResponse = this.readBinary().also {
            if (!it.isSuccess()) {
                throw Exception("Reading a personal info failed:")
            }
        }
        result = readBinaryResponse.data.copyOfRange(0, 12)
        return result
    }

    /**
     * Uses the same file id and parsing as readPersonalInfo, but readCard calls it after
     * selectMnInputAssist, so the entries come from that application. verifyChallengeB hashes its
     * entries 1 to 4, and applyStringFieldsG receives the list.
     */
    fun readIssuerInfo(): List<TlvEntry> {
        var result: List<TlvEntry>
        // 個人情報ファイルが配置されているファイル選択
        val selectFileResponse1 = selectFile(0x02, 0x0C, byteArrayOf( 0x00, 0x02))
        if(!selectFileResponse1.isSuccess()){
            throw CardCommandException(selectFileResponse1.sw1, selectFileResponse1.sw2, "File selection failed")
        }
        // レコードを読み出す。
        val readBinaryResponse = this.readBinary().also {
            if (!it.isSuccess()) {
                throw Exception("Reading a personal info failed:")
            }
        }
        result = TlvParser.parseTlvWithDefaults(readBinaryResponse.data, 0, 2, 0, 8)
        return result
    }

    /**
     * Runs the same certificate check as readPublicKey, but the issuing keys come from asset text
     * files read line by line, each line being "hex id,hex body". Every listed file that opens is
     * read, and the lines of all files are searched in order. readCard uses the returned key to
     * check the issuer file and the card's challenge signature.
     */
    fun readPublicKeyFromAssets(): PublicKey {
        val result: PublicKey
        var signature: ByteArray
        var plainData: ByteArray
        val cipher: Cipher
        var keyFactory: KeyFactory
        var certList1: List<TlvEntry>

        // 鍵ペア・証明書が配置されているファイル選択
        val selectFileResponse1 = this.selectFile(0x02, 0x0C, byteArrayOf( 0x00, 0x04))
        if (!selectFileResponse1.isSuccess()) {
            throw CardCommandException(selectFileResponse1.sw1, selectFileResponse1.sw2, "File selection failed")
        }
        // レコードを読み出す。
        val readBinaryResponse = this.readBinary().also {
            if (!it.isSuccess()) {
                throw Exception("Reading a public key failed:")
            }
        }
        val certList = TlvParser.parseTlvWithDefaults(readBinaryResponse.data,0,2,0,8)
        certList1 = TlvParser.parseTlvWithDefaults(certList[0].value,32,1,0,8)
        val certIDA = certList[0].value.copyOfRange(0, 16)
        // テストカード用番号をリストに保持
        val arrayOfByte = arrayOf("", "JKY6000033_testcard.txt")
        val scanner = mutableListOf<String>()
        var textData:Array<String>? = arrayOf()
        var inputReader: InputStreamReader?
        for(it in arrayOfByte) {
            // テストカード用ファイル読み出し
            try {
                // テストカード用ファイルをLF区切りで読みだし
                inputReader = activity.resources.assets.open(it).reader()
                inputReader.forEachLine { line -> scanner.add(line) }
                inputReader.close()
            } catch (e: Exception) {
                // A missing asset is only logged, so the search runs over the lines read from the
                // other files.
                e.printStackTrace()
            }
        }
        textData = scanner.toTypedArray()
        var isFound = false
        var fileContentData: List<String> = listOf()
        for(i in textData.indices){
            if(!isFound){
                fileContentData = textData[i].split(",")
                // Lines without a comma are skipped. A non-hex id makes hexToBytes throw, which
                // ends the read with ERR_2.
                if(fileContentData.size >= 2 && certIDA.contentEquals(hexToBytes(fileContentData[0],2))){
                    isFound = true
                }
            }
        }
        var isVerified = false
        if (isFound) {
            // As in readPublicKey, 12 hex characters come before the exponent and modulus entries.
            val asciiData = fileContentData[1].substring(12)
            val certList2 = TlvParser.parseTlvWithDefaults(
                hexToBytes(
                    asciiData, 2
                ), 0, 1, 0, 8
            )
            val publicE = certList2[0]
            val publicN = certList2[1]
            val exponent: BigInteger =
                BigInteger(byteArrayOf(0x00) + publicE.value)
            val modulus: BigInteger =
                BigInteger(byteArrayOf(0x00) + publicN.value)
            val keySpec = RSAPublicKeySpec(modulus, exponent)
            keyFactory = KeyFactory.getInstance("RSA")
            val CA_publicKey = keyFactory.generatePublic(keySpec)
            signature = certList[1].value
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.DECRYPT_MODE, CA_publicKey)
            plainData = cipher.doFinal(signature)
            // Here the plaintext is split by position: everything before its last 32 bytes must be
            // empty, and the last 32 bytes, taken only when the plaintext is longer than 32, must
            // equal the digest of the body.
            val plainDataLength = plainData.size
            val aesEncryptedPublicKey =
                plainData.copyOfRange(0, plainDataLength - 32)
            val aesCertExpireDate = if (plainDataLength > 32) plainData.copyOfRange(plainDataLength - 32, plainDataLength) else byteArrayOf()
            val aesHash = RetailMac().sha256(certList[0].value)
            isVerified = aesEncryptedPublicKey.isEmpty() && aesHash.contentEquals(
                aesCertExpireDate
            )
        }
        if (!isVerified) {
            throw CardVerifyException(
                selectFileResponse1.sw1,
                selectFileResponse1.sw2,
                "真正性チェック失敗 Failed."
            )
        }
        // The card key is built from the exponent and modulus entries at offset 32 of the body,
        // just as in readPublicKey.
        val exponent: BigInteger = BigInteger(byteArrayOf(0x00) + certList1[0].value)
        val modulus: BigInteger = BigInteger(byteArrayOf(0x00) + certList1[1].value)
        val keySpec = RSAPublicKeySpec(modulus, exponent)
        keyFactory = KeyFactory.getInstance("RSA")
        result = keyFactory.generatePublic(keySpec)
        return result
    }
    /**
     * Returns the first index at which key occurs in array, comparing byte by byte, or -1. When
     * key is longer than array, end is zero or less and the loop never runs. Example: array
     * [1,2,3,2,3] with key [2,3] returns 1.
     */
    fun indexOfBytes(array: ByteArray, key: ByteArray): Int {
        val end = array.size - key.size + 1
        for (i in 0 until end) {
            if (key.indices.all { array[i + it] == key[it] }) {
                return i
            }
        }
        return -1
    }
    /**
     * Selects an elementary file by its id bytes under the current application and returns the
     * data of record 0 from readRecord unparsed. readCard calls it after the PKI PIN succeeds and
     * stores the result as cardInfoRecord.trailer.
     */
    fun readRawFileOne(b:Boolean): ByteArray {
        var result: ByteArray
        // Select use
        val selectFileResponse1 = selectFile(0x02, 0x0C, byteArrayOf())
        if(!selectFileResponse1.isSuccess()){
            throw CardCommandException(selectFileResponse1.sw1, selectFileResponse1.sw2, "File selection failed")
        }
        // Read record
        val readBinaryResponse = this.readRecord( 0x0).also {
            if (!it.isSuccess()) {
                throw Exception("Reading a personal info failed:")
            }
        }
        result = readBinaryResponse.data
        return result
    }

    /**
     * Does the same select and record-0 read, and readCard stores its result as userCertData,
     * which extractField and extractNameField then search.
     */
    fun readRawFileTwo(b:Boolean): ByteArray {
        var result: ByteArray
        // Select use
        val selectFileResponse1 = selectFile(0x02, 0x0C, byteArrayOf())
        if(!selectFileResponse1.isSuccess()){
            throw CardCommandException(selectFileResponse1.sw1, selectFileResponse1.sw2, "File selection failed")
        }
        // Read record
        val readBinaryResponse = this.readRecord( 0x0).also {
            if (!it.isSuccess()) {
                throw Exception("Reading a personal info failed:")
            }
        }
        result = readBinaryResponse.data
        return result

    }

    // MnCard選択
    fun selectMnCard(): ResponseApdu {
        // P1 0x04 selects by application identifier. Every later file read and password on this
        // path applies to the selected application, so this select must come first.
        val responseApdu = selectFile(0x04, 0x0C, mnCardAid)
        // リザルト確認
        if (!responseApdu.isSuccess()) {
            throw CardCommandException(responseApdu.sw1, responseApdu.sw2, "MnCard selection Failed")
        }
        return responseApdu
    }

    // MnInputAssist選択
    fun selectMnInputAssist(): ResponseApdu {
        // readCard calls this in its second pass whatever inputs were filled, so a failing select
        // here ends the read with ERR_2 even when only other fields are filled.
        val responseApdu = selectFile(0x04, 0x0C, mnInputAssistAid)
        // リザルト確認
        if (!responseApdu.isSuccess()) {
            throw CardCommandException(responseApdu.sw1, responseApdu.sw2, "MnInputAssist selection Failed")
        }
        return responseApdu
    }

    // PKI選択
    fun selectPki(): ResponseApdu {
        // readCard calls this both before reading the trial counts and before sending the PIN; it
        // selects again each time because other applications are selected in between.
        val responseApdu = selectFile(0x04, 0x0C, pkiAid)
        // リザルト確認
        if (!responseApdu.isSuccess()) {
            throw CardCommandException(responseApdu.sw1, responseApdu.sw2, "Pki selection Failed")
        }
        return responseApdu
    }

    /**
     * Checks that certList[7] is a signature under cardPublicKey over three digests: one of
     * entries 1 to 3, one of entries 4 and 5, and one of entry 6. Each entry is hashed as its tag,
     * length and value bytes joined. The decrypted data, parsed from offset 4, must have an empty
     * first entry and a third entry equal to the three digests joined in that order.
     */
    fun verifyChallengeA(certList: List<TlvEntry>, cardPublicKey: PublicKey): Boolean{
        // 署名の検証
        var verifyResult: Boolean
        val signature = certList[7].value
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, cardPublicKey)
        val plainData = cipher.doFinal(signature)
        val plainDataTlv = TlvParser.parseTlvWithDefaults(plainData,4,1,0,8)
        if(!plainDataTlv[0].value.isEmpty()){
            return false
        }
        // The tag and length bytes are used as parsed, so each digest covers the exact bytes that
        // were read from the card.
        val tlv1 = certList[1].tag + certList[1].length
        val tlv2 = tlv1 + certList[1].value
        val tlv3 = tlv2 + certList[2].tag
        val tlv4 = tlv3 + certList[2].length
        val tlv5 = tlv4 + certList[2].value
        val tlv6 = tlv5 + certList[3].tag
        val tlv7 = tlv6 + certList[3].length
        val tlv8 = tlv7 + certList[3].value
        val signData1 = RetailMac().sha256(tlv8)
        val tlv9 = certList[4].tag + certList[4].length
        val tlv10 = tlv9 + certList[4].value
        val tlv11 = tlv10 + certList[5].tag
        val tlv12 = tlv11 + certList[5].length
        val tlv13 = tlv12 + certList[5].value
        val signData2 = RetailMac().sha256(tlv13)
        val tlv14 = certList[6].tag + certList[6].length
        val tlv15 = tlv14 + certList[6].value
        val signData3 = RetailMac().sha256(tlv15)
        val signTarget = signData1 + signData2 + signData3
        if(!plainDataTlv[2].value.contentEquals(signTarget)){
            return false
        }else{
            verifyResult = true
        }
        return verifyResult
    }

    /**
     * Two linked checks. First, fileThreeTlvList[2], decrypted with idKey, must end in the digest
     * of file three's entries 0 and 1. Second, entry 1's value must itself equal the digest of
     * certList entries 1 to 4. In this way one signature, through the digest it covers, vouches
     * for the issuer file read by readIssuerInfo.
     */
    fun verifyChallengeB(certList: List<TlvEntry>,fileThreeTlvList: List<TlvEntry>, idKey: PublicKey): Boolean{
        // 真正性検証
        var verifyResult: Boolean
        val signature = fileThreeTlvList[2].value
        val signDataHash = fileThreeTlvList[1].value
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, idKey)
        val plainData = cipher.doFinal(signature)
        val plainDataLength = plainData.size
        val startIdx2=plainDataLength-32;val size2=plainDataLength
        // When the plaintext is 32 bytes or shorter, hashedChallenge is empty and the comparison
        // fails.
        val hashedChallenge = if (plainDataLength > 32) plainData.copyOfRange(startIdx2, size2) else byteArrayOf()
        val calcSignDataHash = RetailMac().sha256(fileThreeTlvList[0].tag + fileThreeTlvList[0].length +
            fileThreeTlvList[0].value + fileThreeTlvList[1].tag + fileThreeTlvList[1].length + fileThreeTlvList[1].value)
        if(!hashedChallenge.contentEquals(calcSignDataHash)){
            return false
        }else {
            if (!signDataHash.contentEquals(
                    RetailMac().sha256(
                        certList[1].tag + certList[1].length + certList[1].value +
                        certList[2].tag + certList[2].length + certList[2].value +
                        certList[3].tag + certList[3].length + certList[3].value +
                        certList[4].tag + certList[4].length + certList[4].value
                    )
                )
            ) {
                return false
            }else{
                verifyResult = true
            }
        }
        return verifyResult
    }

    /**
     * Sends the UTF-8 bytes of the joined inputs with reference 0x92, the same reference that
     * getTrialCountMn queries.
     */
    fun sendTrialMnPassword(mnPassword: String): ResponseApdu {
        val mnPasswordBytes = mnPassword.toByteArray(Charsets.UTF_8)
        val responseApdu = sendPassword(0x92.toByte(), mnPasswordBytes)
        return responseApdu
    }
    /**
     * Sends the same kind of password bytes with reference 0x95; readCard uses it only when no
     * input-assist data is given.
     */
    fun sendMnPassword(mnPassword: String): ResponseApdu {
        val mnPasswordBytes = mnPassword.toByteArray(Charsets.UTF_8)
        val responseApdu = sendPassword(0x95.toByte(), mnPasswordBytes)
        return responseApdu
    }

    /**
     * Reference 0x91 pairs with the count that getTrialCountInputAssist queries.
     */
    fun sendCardPassword(cardPassword: String): ResponseApdu {
        val cardPasswordBytes = cardPassword.toByteArray(Charsets.UTF_8)
        val responseApdu = sendPassword(0x91.toByte(), cardPasswordBytes)
        return responseApdu
    }

    /**
     * cert true picks reference 0x98, which pairs with getTrialCountPki(true) and signing
     * reference 0x97 in computeDigitalSignaturePki; cert false picks 0x9B, which pairs with 0x9A.
     */
    fun sendDigitalSignPassword(pin: String, cert: Boolean): ResponseApdu {
        val certPin = if(cert){
            0x98.toByte()
        }else{
            0x9B.toByte()
        }
        val pinBytes = pin.toByteArray(Charsets.UTF_8)
        val responseApdu = sendPassword(certPin, pinBytes)
        return responseApdu
    }
    /**
     * Runs the read in two passes. The first pass selects each application whose inputs are filled
     * and, before any password is sent, collects the types with no tries left; it then throws
     * TrialCountException, which becomes ERR_3. The second pass sends the passwords, records
     * retryable failures with their remaining counts, runs the authenticity checks and, when
     * everything passes, builds a SecureRecord from the files read. Recorded failures end in a
     * plain Exception, which the catch turns into ERR_1 with up to three counts and types.
     */
    override fun readCard(): ReadState {
        val cardInfoRecord = SecureRecord()
        var integerList:MutableList<Int> = mutableListOf()
        var trialCountAuthTypeList:MutableList<AuthType> = mutableListOf()
        var isTrialCountZero = false
        var isMnCard = false
        var isInputAssist = false
        var isPki = false
        var isDigitalSign = false
        var isPinTrialCountZero = false
        var readState = ReadState()
        var mnPasswordVerifyResponse:ResponseApdu
        var cardPasswordVerifyResponse:ResponseApdu
        var digitalSignatureVerifyResponse:ResponseApdu
        var personalInfo2Data = listOf<TlvEntry>()
        var serialNum = byteArrayOf()
        var personalInfoData = listOf<TlvEntry>()
        var fileThreeData = listOf<TlvEntry>()
        var isCardPasswordFailed = false
        var password:String
        var pin :String ?=null
        var asymmetricPublicKey:PublicKey
        var userCertData = byteArrayOf()
        var signCertData = byteArrayOf()
        var signatureData = byteArrayOf()
        var signStatus = 0
        // This early return happens before the try, so the finally block does not close the
        // channel in this case.
        if(tag == null || !channel?.isConnected()!!){
            return errorState(ErrorCode2.ERR_2)
        }
        // The value of the whole try, readState or an error state from a catch branch, is the
        // result.
        return try {
            // 入力された項目ごとに残試行カウントを確認
            if(cardInfo.cardNumber.isNullOrEmpty() || cardInfo.expiryDate.isNullOrEmpty() || cardInfo.holderName.isNullOrEmpty()){

            }else{
                // The MN application is used only when card number, expiry date and holder name
                // are all filled; the empty branch leaves isMnCard false.
                selectMnCard()
                // A retryCount below 1 means no tries remain. The type is noted but checking goes
                // on, so all exhausted types are reported together.
                if (retryCount(getTrialCountMn()) < 1) trialCountAuthTypeList.add(AuthType.mnPw2)
                isMnCard = true
            }
            if(cardInfo.issuer.isNullOrEmpty()){

            }else{
                selectMnInputAssist()
                if (retryCount(getTrialCountInputAssist()) < 1)  trialCountAuthTypeList.add(AuthType.cardInfoInputAssist)
                isInputAssist = true
            }
            if(cardInfo.serial.isNullOrEmpty()){

            }else{
                selectPki()
                // serial and pin both use the PKI application, with different references, and each
                // is checked on its own.
                if (retryCount(getTrialCountPki(true)) < 1)  trialCountAuthTypeList.add(AuthType.userCert)
                isPki = true
            }
            if(cardInfo.pin.isNullOrEmpty()){

            }else{
                selectPki()
                if (retryCount(getTrialCountPki(false)) < 1) trialCountAuthTypeList.add(AuthType.digitalSign)
                isDigitalSign = true
            }
            if(trialCountAuthTypeList.isNotEmpty()){ // 残試行回数が０の項目があれば
                // Up to three types travel in the exception, in the order mainType, subType,
                // lastType. No counts were recorded yet, so the catch reaches the
                // TrialCountException branch.
                throw TrialCountException("traialcount empty",trialCountAuthTypeList[0],trialCountAuthTypeList.getOrElse(1){AuthType.none},trialCountAuthTypeList.getOrElse(2){AuthType.none})
            }
            if (isMnCard || isInputAssist || isPki || isDigitalSign) {} else {
                // When no input is filled at all, the read ends with the generic ERR_2.
                throw Exception()
            }
            // The list is reused for the second pass, which adds only retryable verify failures.
            trialCountAuthTypeList = mutableListOf()
            // The leading "" + makes this a string join. The password is sent only when isMnCard
            // is set, which means all three parts are filled.
            password = "" + cardInfo.cardNumber + cardInfo.expiryDate + cardInfo.holderName
            // MnCard is selected even when isMnCard is false, so a failing select here still ends
            // the read.
            selectMnCard()
            if(isMnCard){
                mnPasswordVerifyResponse = sendTrialMnPassword(password)
                if (mnPasswordVerifyResponse.isSuccess()) {
                    // The public key, the personal info and both checks run right after the
                    // password succeeds, while MnCard is still selected, because both files are
                    // read from that application.
                    asymmetricPublicKey = readPublicKey()
                    personalInfoData = readPersonalInfo()
                    // 検証に失敗した場合は真正性エラーとする
                    if (!verifyChallengeA(personalInfoData, asymmetricPublicKey) ||
                        !verifyCertificateChain(personalInfoData)) {
                        throw CardVerifyException(mnPasswordVerifyResponse.sw1, mnPasswordVerifyResponse.sw2, "真正性チェック失敗 Failed.")
                    }
                } else {
                    // A retryable failure is recorded, not thrown, so the later password steps
                    // still run and their failures are reported together.
                    if (mnPasswordVerifyResponse.isRetryable()) {
                        trialCountAuthTypeList.add(AuthType.mnPw2)
                        integerList.add(retryCount(mnPasswordVerifyResponse))
                        isTrialCountZero = true
                    } else {
                        throw CardCommandException(mnPasswordVerifyResponse.sw1, mnPasswordVerifyResponse.sw2, "verify Failed")
                    }
                }
            }
            // Pauses 200 ms before switching applications; the same pause comes before the PKI
            // select.
            Thread.sleep(200)
            // The response is kept because its status words are reused in the CardVerifyException
            // below.
            val inputAssistResponse = selectMnInputAssist()
            if (isInputAssist) {
                password = cardInfo.issuer!!
                cardPasswordVerifyResponse = sendCardPassword(password)
                if (cardPasswordVerifyResponse.isSuccess()) {
                } else {
                    if (cardPasswordVerifyResponse.isRetryable()) {
                        trialCountAuthTypeList.add(AuthType.cardInfoInputAssist)
                        integerList.add(retryCount(cardPasswordVerifyResponse))
                        isCardPasswordFailed = true
                    } else {
                        throw CardCommandException(cardPasswordVerifyResponse.sw1, cardPasswordVerifyResponse.sw2, "verify Failed")
                    }
                }

            }else if(isMnCard) {
                // Without input-assist data, an MN password is sent here with reference 0x95. A
                // retryable failure is recorded only if mnPw2 is not already listed, which keeps
                // one entry per type.
                password = cardInfo.cardNumber + cardInfo.expiryDate + cardInfo.holderName
                mnPasswordVerifyResponse = sendMnPassword(password)
                if (mnPasswordVerifyResponse.isSuccess()) {
                } else {
                    if (mnPasswordVerifyResponse.isRetryable()) {
                        // Because of this guard, when mnPw2 is already listed the failure leaves
                        // isCardPasswordFailed unchanged, and isTrialCountZero alone still stops
                        // the later steps.
                        if (!trialCountAuthTypeList.contains(AuthType.mnPw2)) {
                            trialCountAuthTypeList.add(AuthType.mnPw2)
                            integerList.add(retryCount(mnPasswordVerifyResponse))
                            isCardPasswordFailed = true
                        }
                    } else {
                        throw CardCommandException(mnPasswordVerifyResponse.sw1, mnPasswordVerifyResponse.sw2, "verify Failed")
                    }
                }
            }
            // The second authenticity check runs only when no password has failed so far. It reads
            // the serial file only on the input-assist path, so serialNum stays empty otherwise.
            if(!isTrialCountZero && !isCardPasswordFailed && (isInputAssist || isMnCard)){
                if(isInputAssist){
                    // ファイルの読み出し
                    serialNum = readSerialFile()
                }
                // 真正性チェック
                asymmetricPublicKey = readPublicKeyFromAssets()
                personalInfo2Data = readIssuerInfo()
                fileThreeData = readFileThree()
                // 検証に失敗した場合は真正性エラーとする
                if (!verifyChallengeB(personalInfo2Data,fileThreeData,asymmetricPublicKey) ||
                    !verifyDigitalSignature(asymmetricPublicKey)) {
                    throw CardVerifyException(inputAssistResponse.sw1, inputAssistResponse.sw2, "真正性チェック失敗 Failed.")
                }
            }
            if(isPki || isDigitalSign){
                Thread.sleep(200)
                selectPki()
                val cert:Boolean
                // When both serial and pin are filled, serial wins and only the user-certificate
                // reference is verified.
                if (cardInfo.serial.isNullOrEmpty()){
                    pin = cardInfo.pin!!
                    cert = false
                }else{
                    pin = cardInfo.serial!!
                    cert = true
                }
                digitalSignatureVerifyResponse = sendDigitalSignPassword(pin,cert)
                if (!digitalSignatureVerifyResponse.isSuccess()) {
                    if (digitalSignatureVerifyResponse.isRetryable()) {
                        // isPki is true exactly when serial is filled, which matches the choice of
                        // cert above.
                        if (isPki) {
                            trialCountAuthTypeList.add(AuthType.userCert)
                        } else {
                            trialCountAuthTypeList.add(AuthType.digitalSign)
                        }
                        integerList.add(retryCount(digitalSignatureVerifyResponse))
                        isPinTrialCountZero = true
                    } else {
                        throw CardCommandException(digitalSignatureVerifyResponse.sw1, digitalSignatureVerifyResponse.sw2, "verify Failed")
                    }
                } else if (!isTrialCountZero) {
                    // 証明書の読み出しと電子署名
                    userCertData = readRawFileTwo(cert)
                    // Certificates and the signature are read only after the PIN succeeds and no
                    // MN trial failure was recorded. The signed data is the UTF-8 bytes of
                    // param.imagePath, and signStatus 1 marks that a signature was made.
                    signCertData = readRawFileOne(cert)
                    signatureData = computeDigitalSignaturePki(param.imagePath.toByteArray(Charsets.UTF_8), cert)
                    signStatus = 1
                }
            }
            // Any recorded failure skips building the record and throws, so the catch can report
            // the counts with ERR_1.
            if (!isTrialCountZero && !isCardPasswordFailed && !isPinTrialCountZero) {
                val isSignCertRead: Boolean
                // On the digital-sign path the fields come from the user-certificate data;
                // otherwise applyStringFieldsG takes them from the issuer info entries.
                if (isDigitalSign) {
                    // cardNo is "20" followed by the first six characters of the name field, so
                    // "ABCDEFGH" gives "20ABCDEF". A field shorter than six characters makes
                    // substring throw.
                    cardInfoRecord.cardNo = "20" + extractNameField(userCertData).substring(0, 6)
                    cardInfoRecord.pinCode = extractField(userCertData, appletAid)
                    cardInfoRecord.sessionId = extractField(userCertData, fileAid)
                    cardInfoRecord.response = extractField(userCertData, keyAid)
                    cardInfoRecord.challenge = extractField(userCertData, signAid)
                    if (cardInfoRecord.challenge.length > 0) {
                        // Only the last character of the challenge field is kept, so "XY" becomes
                        // "Y"; an empty field stays empty.
                        cardInfoRecord.challenge = cardInfoRecord.challenge.takeLast(1)
                    }
                    isSignCertRead = true
                } else {
                    applyStringFieldsG(cardInfoRecord, personalInfo2Data)
                    isSignCertRead = false
                }
                // serialNum is empty unless readSerialFile ran, and then expiry is an empty
                // string.
                cardInfoRecord.expiry = String(serialNum, Charsets.UTF_8)
                applyFileRecordG(cardInfoRecord, personalInfoData, isSignCertRead)
                cardInfoRecord.payload = userCertData
                cardInfoRecord.trailer = signCertData
                cardInfoRecord.mac = signatureData

                readState = ReadState()
                readState.success = true
                readState.record = cardInfoRecord
                // progress is 1 only when the PKI signature was computed, and 0 otherwise.
                readState.progress = signStatus
            } else { // 残試行カウントが存在
                throw Exception()
            }
            readState
        } catch (e: CardVerifyException){
            //真正性検証エラー
            errorState(ErrorCode2.ERR_4)
        } catch (ex: Exception) {
            // Any exception after a retryable failure was recorded, including the deliberate one
            // above, is reported as ERR_1. integerList[0] exists because each flag is set together
            // with an add.
            if (isTrialCountZero || isCardPasswordFailed || isPinTrialCountZero) {
                // 残試行カウントが存在
                val readState = errorState(ErrorCode2.ERR_1)
                // Counts map by position: the first recorded failure goes to step, the second to
                // retries and the third to attempts, with 0 when absent. The types map the same
                // way to mainType, subType and lastType.
                readState.step = integerList[0]
                readState.retries = if(integerList.size > 1) integerList[1] else 0
                readState.attempts = if(integerList.size > 2) integerList[2] else 0
                readState.mainType = trialCountAuthTypeList[0]
                readState.subType = trialCountAuthTypeList.getOrElse(1){AuthType.none}
                readState.lastType = trialCountAuthTypeList.getOrElse(2){AuthType.none}
                return readState
            }
            // 他のエラー
            return when (ex) {
                // コマンド送信エラー
                is CardCommandException -> {
                    // The status words of the failing command are carried into the error state.
                    errorState(ErrorCode2.ERR_2, ex.sw1, ex.sw2)
                }
                // 残試行回数０エラー
                is TrialCountException -> {
                    // This branch is raised only by the first pass, when a type had no tries left
                    // before any password was sent.
                    val readState = errorState(ErrorCode2.ERR_3)
                    readState.mainType = ex.mainType
                    readState.subType = ex.subType
                    readState.lastType = ex.lastType
                    readState
                }
                else -> {
                    // その他
                    errorState(ErrorCode2.ERR_2)
                }
            }
        } finally {
            //常にクローズする
            channel?.close()
        }
    }

    /**
     * Makes two checks on file 0x0007. First, its second entry, decrypted with certPublicKey, must
     * carry the digest of its first entry. Second, the key held in that first entry must decrypt
     * the card's signature over a fresh challenge to data whose third entry is the challenge
     * digest. A mismatch in the first check throws CardCommandException, which readCard reports as
     * ERR_2.
     */
    fun verifyDigitalSignature(certPublicKey: PublicKey): Boolean{
        // The first element is sent to the card for signing, and the second is the digest the
        // signed result must contain.
        val challenge = generateRandomKeyPair(256)
        val signData = computeDigitalSignature(challenge.first)
        // An empty signature response counts as a failed check, not an error.
        if(signData.isEmpty()){
            return false
        }
        val selectFileResponse1 = this.selectFile(0x02, 0x0C, byteArrayOf( 0x00, 0x07))
        if(!selectFileResponse1.isSuccess()){
            throw CardCommandException(selectFileResponse1.sw1, selectFileResponse1.sw2, "File selection failed")
        }
        val readBinaryResponse = this.readBinary().also {
            if (!it.isSuccess()) {
                throw Exception("Reading a public key failed:")
            }
        }
        val tlv = TlvParser.parseTlvWithDefaults(readBinaryResponse.data, 0, 2, 0, 8)
        val asymmetricPublicKeyTlv = TlvParser.parseTlvWithDefaults(tlv[0].value, 0, 1, 0, 8)
        val signDataHash = tlv[1].value
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, certPublicKey)
        val plainData = cipher.doFinal(signDataHash)
        val plainDataLength = plainData.size
        val startIdx1=0;val size1=plainDataLength-32;
        val encryptChallenge = plainData.copyOfRange(startIdx1, size1)
        val startIdx2=plainDataLength-32;val size2=plainDataLength
        val hashedChallenge = if (plainDataLength > 32) plainData.copyOfRange(startIdx2, size2) else byteArrayOf()
        val signTargetDataHash = RetailMac().sha256(tlv[0].tag + tlv[0].length + tlv[0].value)
        // The check passes only when nothing comes before the last 32 bytes and those bytes equal
        // the digest; a shorter plaintext leaves hashedChallenge empty.
        if(!(encryptChallenge.isEmpty() && hashedChallenge.contentEquals(signTargetDataHash))){
            throw CardCommandException(selectFileResponse1.sw1, selectFileResponse1.sw2 , "真正性チェック失敗 Failed.")
        }
        val exponent: BigInteger = BigInteger(byteArrayOf(0x00) + asymmetricPublicKeyTlv[0].value)
        val modulus: BigInteger = BigInteger(byteArrayOf(0x00) + asymmetricPublicKeyTlv[1].value)
        val keySpec = RSAPublicKeySpec(modulus, exponent)
        val keyFactory = KeyFactory.getInstance("RSA")
        val asymmetricPublicKey = keyFactory.generatePublic(keySpec)
        val cipher2 = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher2.init(Cipher.DECRYPT_MODE, asymmetricPublicKey)
        val plainData2 = cipher2.doFinal(signData)
        // The card's signed result, parsed from offset 4, must have an empty first entry and the
        // challenge digest as its third.
        val plainDataTlv = TlvParser.parseTlvWithDefaults(plainData2,4,1,0,8)
        if(!plainDataTlv[0].value.isEmpty()){
            return false
        }
        if(!challenge.second.contentEquals(plainDataTlv[2].value)){
            return false
        }
        return true
    }

    /**
     * Has the card sign a fresh challenge and checks it with the RSA key in entry 3 of the
     * personal info. It passes only when the recovered data has an empty first entry and the
     * challenge digest as its third. readCard calls it after verifyChallengeA, whose first digest
     * covers that same entry 3.
     */
    fun verifyCertificateChain(personalInfoData: List<TlvEntry>): Boolean{
        val challenge = generateRandomKeyPair(256)
        val signData = computeDigitalSignature(challenge.first)
        if(signData.isEmpty()){
            return false
        }
        val asymmetricCertificateList = personalInfoData[3].value
        val asymmetricPublicKeyTlv = TlvParser.parseTlvWithDefaults(asymmetricCertificateList, 0, 1, 0, 8)
        val publicE = asymmetricPublicKeyTlv[0]
        val publicN = asymmetricPublicKeyTlv[1]
        val exponent: BigInteger = BigInteger(byteArrayOf(0x00) + publicE.value)
        val modulus: BigInteger = BigInteger(byteArrayOf(0x00) + publicN.value)
        val keySpec = RSAPublicKeySpec(modulus, exponent)
        val keyFactory = KeyFactory.getInstance("RSA")
        val certPublicKey = keyFactory.generatePublic(keySpec)
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, certPublicKey)
        val plainData = cipher.doFinal(signData)
        val plainDataTlv = TlvParser.parseTlvWithDefaults(plainData,4,1,0,8)
        if(!plainDataTlv[0].value.isEmpty()){
            return false
        }
        if(!challenge.second.contentEquals(plainDataTlv[2].value)){
            return false
        }
        return true
    }

    /**
     * Sends the data in a command with class 0x80, instruction 0x2A, P1 and P2 zero and Le
     * argument 0, and returns a copy of the response data; a failing status throws
     * CardCommandException. The key that signs depends on the application selected when it is
     * called.
     */
    fun computeDigitalSignature(b:ByteArray): ByteArray {
        var result: ByteArray
        val commandAPDU = CommandApdu(0x80.toByte(), 0x2A.toByte(), 0x00.toByte(), 0x00.toByte(), b, 0x00)
        val responseAPDU = transmit(commandAPDU)
        if(!responseAPDU.isSuccess()){
            throw CardCommandException(responseAPDU.sw1, responseAPDU.sw2, "computeDegitalSignature Failed.")
        }
        val responseData = responseAPDU.data
        result = responseData.copyOfRange(0, responseData.size)
        return result
    }

    // 電子署名
    fun computeDigitalSignaturePki(b:ByteArray, cert:Boolean): ByteArray {
        var result: ByteArray
        // P2 names the signing key reference: 0x97 on the user-certificate path and 0x9A on the
        // digital-sign path, pairing with the PIN references 0x98 and 0x9B.
        val certReferenceValue = if(cert){
            0x97.toByte()
        }else{
            0x9A.toByte()
        }
        // Le is given as 0x100 (256) here, while computeDigitalSignature passes 0.
        val commandAPDU = CommandApdu(0x80.toByte(), 0x2A.toByte(), 0x00.toByte(), certReferenceValue, b, 0x100)
        val responseAPDU = transmit(commandAPDU)
        if(!responseAPDU.isSuccess()){
            throw CardCommandException(responseAPDU.sw1, responseAPDU.sw2, "computeDegitalSignatureForPki Failed.")
        }
        val responseData = responseAPDU.data
        result = responseData.copyOfRange(0, responseData.size)
        return result
    }

    /**
     * Finds tag in the raw data, parses one TLV entry that starts right after it, parses that
     * entry's value again, and returns the first inner value decoded as UTF-8. It returns an empty
     * string when the tag is absent or either parse yields nothing, so callers see a missing field
     * as empty text.
     */
    fun extractField(tlvList:ByteArray, tag:ByteArray): String{
        var result = ""
        val serTag: List<TlvEntry>
        val dataTag: List<TlvEntry>
        val idx = indexOfBytes(tlvList, tag)
        if (idx > -1) {
            serTag = TlvParser.parseTlvWithDefaults(tlvList, idx + tag.size, 1, 0, 8)
            if (serTag.isNotEmpty()) {
                dataTag = TlvParser.parseTlvWithDefaults(serTag[0].value, 0, 1, 0, 8)
                if(dataTag.isNotEmpty()) {
                    result = String(dataTag[0].value)
                }
            }
        }
        return result
    }
    /**
     * Queries reference 0x92 and accepts the response only when isRetryable reports it, because
     * readCard then reads the count from it with retryCount; any other status throws
     * CardCommandException.
     */
    fun getTrialCountMn(): ResponseApdu {
        val responseApdu = getTrialCount(0x92.toByte())
        if (!responseApdu.isRetryable()) {
            throw CardCommandException(responseApdu.sw1, responseApdu.sw2, "Get trial count failed")
        }
        return responseApdu
    }

    /**
     * Does the same for reference 0x91, which is used for the input-assist password.
     */
    fun getTrialCountInputAssist(): ResponseApdu {
        val responseApdu = getTrialCount(0x91.toByte())
        if (!responseApdu.isRetryable()) {
            throw CardCommandException(responseApdu.sw1, responseApdu.sw2, "Get trial count failed")
        }
        return responseApdu
    }
    /**
     * The references match sendDigitalSignPassword: 0x98 for cert true and 0x9B for cert false.
     */
    fun getTrialCountPki(cert:Boolean): ResponseApdu {
        val type = if(cert){
            0x98.toByte()
        }else{
            0x9B.toByte()
        }
        val responseApdu = getTrialCount(type)
        if (!responseApdu.isRetryable()) {
            throw CardCommandException(responseApdu.sw1, responseApdu.sw2, "Get trial count failed")
        }
        return responseApdu
    }

    /**
     * Parses one TLV entry that starts 17 bytes after the start of the match, not after its end.
     * It returns that entry's value as UTF-8 text, or an empty string when there is no match or no
     * entry.
     */
    fun extractNameField(tlvList:ByteArray): String{
        var result = ""
        val serTag: List<TlvEntry>
        var idx = indexOfBytes(tlvList, byteArrayOf())
        if (idx > -1) {
            // 検索位置から17バイト先の項目を読む
            idx += 17
            serTag = TlvParser.parseTlvWithDefaults(tlvList, idx, 1, 0, 8)
            if (serTag.isNotEmpty()) {
                result = String(serTag[0].value)
            }
        }
        return result
    }

    /**
     * Reads file 0x0003 of the application selected at call time, which in readCard is the
     * input-assist one, into TLV entries. verifyChallengeB needs at least three entries: the
     * signed data, its digest entry and the signature.
     */
    fun readFileThree(): List<TlvEntry>{
        var result: List<TlvEntry>
        // 個人情報ファイルが配置されているファイル選択
        val fileThree = byteArrayOf( 0x00, 0x03)
        val selectFileResponse1 = selectFile(0x02, 0x0C, fileThree)
        if(!selectFileResponse1.isSuccess()){
            throw CardCommandException(selectFileResponse1.sw1, selectFileResponse1.sw2, "File selection failed")
        }
        // レコードを読み出す。
        val readBinaryResponse = this.readBinary().also {
            if (!it.isSuccess()) {
                throw Exception("Reading a personal info failed:")
            }
        }
        result = TlvParser.parseTlvWithDefaults(readBinaryResponse.data, 0, 2, 0, 8)
        return result
    }

    /**
     * Turns the signed binary text of a negative byte into its unsigned value as decimal text:
     * drop the minus, pad to 8 bits, flip every bit and add one. Example: -1 gives "1", padded to
     * "00000001", flipped to "11111110" = 254, plus one = "255"; -128 gives "128".
     */
    fun nextBinaryPlusOne(binaryStr: String): String {
        var int8Str = ""
        val blockLength = 8
        var operationNum = binaryStr.replace("-","").padStart(blockLength, '0');
        for(i in 0..blockLength-1){ //1の補数表現
            if(operationNum.substring(i).first().toString() == "0"){
                int8Str += "1"
            }else{
                int8Str += "0"
            }
        }
        return (int8Str.toInt(2) + 1).toString()
    }

    /**
     * Draws nonceSize bytes from SecureRandom and hashes them; the nonce itself is not returned.
     * The first element, the digest after the prefix bytes, goes to the card for signing, and the
     * second, the bare digest, is what the signed result must contain.
     */
    fun generateRandomKeyPair(nonceSize: Int): Pair<ByteArray, ByteArray> {
        val nonce = ByteArray(nonceSize).also { SecureRandom().nextBytes(it) }
        val prefix = byteArrayOf()
        val hashed = RetailMac().sha256(nonce)
        return Pair(prefix.plus(hashed), hashed)
    }

}
