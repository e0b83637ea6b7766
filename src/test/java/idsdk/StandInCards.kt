/*
 * Builds the simulated ID cards the SDK tests read over a Robolectric NFC adapter. Each factory
 * fills an IdCardStandIn with files, addressed by application id and file id and holding
 * TLV-wrapped contents. Where a card needs them it also sets an MRZ key, a card number or PINs,
 * then pairs the card with its image type and the C001 field values a test enters. Those values
 * match what was written to the card, so the entered document number, dates, card number or PINs
 * agree with it. Private helpers produce the TIFF, JPEG 2000, JIS text and
 * certificate-plus-signature bytes the cards store.
 */
package idsdk

import android.content.Context
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.tech.IsoDep
import com.veltaria.ap_dtrust.id_sdk.view.ImageType
import crypto.CheckDigit
import jp.co.cyvatro.sbiauth.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNfcAdapter
import standin.IdCardStandIn
import standin.IdCardStandIn.tlv
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.Signature
import javax.crypto.Cipher

/** Lets IsoDep talk to the tag's INfcTag (the stand-in card) instead of Robolectric's canned answers. */
@Implements(IsoDep::class)
class RealIsoDep

/**
 * Named by string because BasicTagTechnology is package-private in the framework; with no shadowed
 * methods, Robolectric runs the real framework code for it.
 */
@Implements(className = "android.nfc.tech.BasicTagTechnology")
class RealBasicTagTechnology

/** A stand-in card with what C001 asks for it (field id to text); used by IdSdkTest and StartProgram. */
class StandInCard(val kind: ImageType, val card: IdCardStandIn, vararg val input: Pair<Int, String>)

object StandInCards {
    /** The phone has NFC and it is on. */
    fun nfcOn(context: Context) {
        // Both the hardware flag and the package manager's FEATURE_NFC are set before the adapter
        // is fetched below, so there is an adapter to enable.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true)
    }

    /**
     * Residence uses a fixed card number; any other name throws, listing the accepted ones.
     */
    fun byName(name: String) = when (name) {
        "passport" -> passport()
        "residence" -> residence("AB12345678CD")
        "licence" -> licence()
        "mynumber" -> myNumber()
        else -> throw IllegalArgumentException("card: passport, residence, licence or mynumber")
    }

    /** A My Number card holding nothing: its AIDs are blank in the source, so no file could be named. */
    fun myNumber() = StandInCard(ImageType.MN, IdCardStandIn(), R.id.C001MnTboxDigitalSignCertPw to "ABC123")

    fun passport(): StandInCard {
        // Appends the CheckDigit result to a field, so "TK1234567" becomes ten characters and each
        // date seven.
        val cd = { s: String -> s + CheckDigit().compute(s) }
        // Two 44-character lines: the first padded with '<', the second 10 + 3 + 7 + 1 + 7 + 14 +
        // 2 = 44 characters.
        val mrz = "P<JPNYAMADA<<TARO".padEnd(44, '<') + cd("TK1234567") + "JPN" + cd("850101") + "M" + cd("300101") + "<".repeat(14) + "02"
        val jpeg = java.io.ByteArrayOutputStream().also {
            // A 32 x 32 RGB image, black except pixel (3, 5), written as JPEG.
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB).apply { setRGB(3, 5, 0xFF8000) }, "jpg", it)
        }.toByteArray()
        // The JPEG follows 20 zero bytes inside the 0x5F2E value, which is nested under 0x7F60 and
        // 0x7F61.
        val face = tlv(0x7F61, tlv(0x02, byteArrayOf(1)) + tlv(0x7F60, tlv(0xA1, tlv(0x80, byteArrayOf(1))) +
            tlv(0x5F2E, ByteArray(20) + jpeg)))
        // Both files sit under the same application id: 0101 holds the MRZ text under 0x5F1F, and
        // 0102 holds the face structure.
        val card = IdCardStandIn().file("A0000002471001", "0101", tlv(0x61, tlv(0x5F1F, mrz.toByteArray())), 0)
            .file("A0000002471001", "0102", tlv(0x75, face), 0)
        // The three check-digited fields joined, 10 + 7 + 7 = 24 characters, built with the same
        // values the MRZ uses.
        card.mrzKey = cd("TK1234567") + cd("850101") + cd("300101")
        // The entered dates are yyyyMMdd while the MRZ holds yyMMdd, so the app must shorten them
        // to match.
        return StandInCard(ImageType.PP, card, R.id.C001PpTboxDocumentNo to "TK1234567",
            R.id.C001PpTboxBirthDt to "19850101", R.id.C001PpTboxExprDt to "20300101")
    }

    /** An uncompressed 8-bit grey TIFF of 4 x 2 pixels. */
    private fun tiff(): ByteArray {
        // 8 header bytes, a 2-byte entry count, nine 12-byte entries, a 4-byte next-directory
        // offset and 8 pixel bytes: 130 in all.
        val b = ByteBuffer.allocate(8 + 2 + 9 * 12 + 4 + 8).order(ByteOrder.LITTLE_ENDIAN)
        // Little-endian marker, the TIFF magic number 42, the first directory at offset 8, and 9
        // entries.
        b.put("II".toByteArray()).putShort(42).putInt(8).putShort(9)
        // 122: the pixel data starts right after the directory's closing offset.
        val pixels = 8 + 2 + 9 * 12 + 4
        // Entries are in ascending tag order: width 4, height 2, 8 bits per sample, no
        // compression, one sample per pixel, and one strip of 2 rows and 8 bytes at offset 122.
        listOf(256 to 4, 257 to 2, 258 to 8, 259 to 1, 262 to 1, 273 to pixels, 277 to 1, 278 to 2, 279 to 8).forEach { (tag, v) ->
            if (tag == 273 || tag == 279) b.putShort(tag.toShort()).putShort(4).putInt(1).putInt(v)
            else b.putShort(tag.toShort()).putShort(3).putInt(1).putShort(v.toShort()).putShort(0)
        }
        // A zero next-directory offset ends the chain, followed by the eight pixel bytes of the 4
        // x 2 image.
        b.putInt(0).put(byteArrayOf(0, 40, 80, 120, -96, -56, -16, -1))
        return b.array()
    }

    /** A small JPEG 2000 image, as the card stores the face photo. */
    private fun jp2() = java.io.ByteArrayOutputStream().also {
        // An 8 x 8 RGB image, all black, written through ImageIO under the "jpeg2000" format name.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpeg2000", it)
    }.toByteArray()

    /** JIS X 0208 code bytes, as the card stores text (EUC-JP without its high bits). */
    private fun jis(s: String) = s.toByteArray(Charset.forName("EUC-JP")).map { (it.toInt() and 0x7F).toByte() }.toByteArray()

    /** The card's certificate (self-signed, X.509 v1) and its key's signature of [content], as DF3 holds them. */
    private fun signature(content: ByteArray): ByteArray {
        // A fresh 2048-bit key pair is made on every call, so each residence card carries its own
        // certificate.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        // Wraps the concatenated parts in a SEQUENCE; every call passes at least one part, which
        // reduce requires.
        fun seq(vararg parts: ByteArray) = tlv(0x30, parts.reduce(ByteArray::plus))
        val sha256WithRsa = seq(byteArrayOf(6, 9, 0x2A, 0x86.toByte(), 0x48, 0x86.toByte(), 0xF7.toByte(), 0x0D, 1, 1, 0x0B), byteArrayOf(5, 0))
        val name = seq(tlv(0x31, seq(byteArrayOf(6, 3, 0x55, 4, 3), tlv(0x13, "stand-in".toByteArray()))))
        val validity = seq(tlv(0x17, "250101000000Z".toByteArray()), tlv(0x17, "450101000000Z".toByteArray()))
        // The to-be-signed part has no version field, which marks it v1: serial 1, the algorithm,
        // issuer, validity, the same name as subject, and the encoded public key.
        val tbs = seq(tlv(2, byteArrayOf(1)), sha256WithRsa, name, validity, name, keys.public.encoded)
        // The certificate is self-signed, so its own public key verifies this signature.
        val certSignature = Signature.getInstance("SHA256withRSA").apply { initSign(keys.private); update(tbs) }.sign()
        val hash = MessageDigest.getInstance("SHA-256").digest(content)
        // The bare 32-byte digest is encrypted with the private key under PKCS#1 padding, with no
        // DigestInfo around it, so a check decrypts it with the certificate's key and compares it
        // to SHA-256 of the content.
        val signed = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, keys.private) }.doFinal(hash)
        // The certificate (tbs, algorithm, and a BIT STRING with zero unused bits) goes under
        // 0xDB, followed by the signed digest under 0xDA.
        return tlv(0xDB, seq(tbs, sha256WithRsa, tlv(3, byteArrayOf(0) + certSignature))) + tlv(0xDA, signed)
    }

    fun residence(number: String) = StandInCard(ImageType.RC, IdCardStandIn().apply {
        // Set to the same number the C001 field receives, so the entered card number matches the
        // card.
        cardNumber = number
        val image = tiff()
        val face = jp2()
        val df1 = "D392F0004F0200000000000000000000"
        val df2 = "D392F0004F0300000000000000000000"
        file(IdCardStandIn.MF, "000A", tlv(0xC1, "1".toByteArray()), 0)
        file(df1, "0005", tlv(0xD0, image), 0x1B58)
        file(df1, "0006", tlv(0xD1, face), 0xBB8)
        file(df2, "0001", tlv(0xD2, "20240401".toByteArray()) + tlv(0xD3, "131016".toByteArray()) +
            tlv(0xD4, jis("東京都千代田区霞が関一丁目")), 0x14E)
        file(df2, "0002", tlv(0xD5, byteArrayOf(0x20)), 0x78)
        file(df2, "0003", tlv(0xD6, byteArrayOf(0x20)), 0x78)
        file(df2, "0004", tlv(0xD7, "0".toByteArray()), 1)
        // Signs the raw face bytes followed by the raw image bytes, not their TLV wrappers;
        // changing either image or that order must be mirrored in what the reader hashes.
        file("D392F0004F0400000000000000000000", "0002", signature(face + image), 0x5B0)
    }, R.id.C001RcTboxRcNumber to number)

    fun licence() = StandInCard(ImageType.DC, IdCardStandIn().apply {
        // The two empty MF files share their ids with the PIN entries below; the PINs equal the
        // C001 input values, so both checks pass.
        file(IdCardStandIn.MF, "0001", ByteArray(0), 1).file(IdCardStandIn.MF, "0002", ByteArray(0), 1)
        pins["0001"] = "1234"; pins["0002"] = "5678"
        // The name is in JIS code bytes, but the 0x21 address uses String.toByteArray, which is
        // UTF-8.
        file("A00000023101", "0001", tlv(0x12, jis("運転太郎")) + tlv(0x16, "3600102".toByteArray()) +
            tlv(0x21, "東京都".toByteArray()), 0)
        file("A00000023101", "0002", tlv(0x51, byteArrayOf(0) + jis("追記")), 0)
        // 256 bytes counting 0 to 255; values above 127 become negative bytes.
        file("A00000023101", "0007", tlv(0x32, ByteArray(256) { it.toByte() }), 0)
        file("A00000023102", "0001", tlv(0xB1, jp2()), 0)
    }, R.id.C001DcTboxPw1 to "1234", R.id.C001DcTboxPw2 to "5678")
}
