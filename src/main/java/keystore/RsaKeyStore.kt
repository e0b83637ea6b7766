/*
 * Encrypts and decrypts strings with RSA key pairs kept in the Android keystore, one pair per data
 * key. Both encrypt and decrypt turn the data key into an alias and create a pair under it if
 * needed. They then run RSA with PKCS#1 padding and carry the ciphertext as Base64. The caller
 * must assign keyStore and principal and set initialized to true before calling either one.
 * Failures are printed and come back as "" from decrypt or null from encrypt.
 */
package keystore

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.TextUtils
import android.util.Base64

import java.math.BigInteger
import java.nio.charset.Charset
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.PrivateKey
import java.util.Calendar

import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal

object RsaKeyStore {

    /**
     * Nothing in this object sets this flag, so the caller sets it once keyStore and principal are
     * ready.
     */
    @JvmField
    var initialized = false

    lateinit var keyStore: KeyStore

    lateinit var principal: X500Principal

    @JvmField
    val charset: Charset = Charsets.UTF_8

    /**
     * Empty data returns "" before any keystore access. Otherwise the Base64 text is decrypted
     * with the private key stored under the alias.
     */
    fun decrypt(data: String, dataKey: String): String {
        if (!initialized) {
            throw KeyStoreException("Uninitialized BMRsaEncrypt")
        }
        if (TextUtils.isEmpty(data))
            return ""

        val bytes = Base64.decode(data, Base64.DEFAULT)
        val alias = getKeyAlias(dataKey)
        var decryptedData: ByteArray? = null

        try {
            if (!TextUtils.isEmpty(alias)) {
                // If the alias was missing, this makes a fresh pair, which cannot decrypt the
                // given ciphertext. The decrypt then throws and the catch below deletes the entry.
                generateKeyPair(alias)

                val key = keyStore.getKey(alias, null) as PrivateKey

                val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                cipher.init(Cipher.DECRYPT_MODE, key)
                decryptedData = cipher.doFinal(bytes)
            }
        } catch (e: Exception) {
            // A key that cannot decrypt is dropped so that a fresh pair is generated next time
            try {
                keyStore.deleteEntry(alias)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            e.printStackTrace()
        }

        return if (decryptedData != null)
            String(decryptedData, charset)
        else
            ""
    }

    /**
     * Unlike decrypt, an empty string is still encrypted, and the result is null on any failure.
     */
    fun encrypt(data: String, dataKey: String): String? {
        if (!initialized) {
            throw KeyStoreException("Uninitialized BMRsaEncrypt")
        }
        val byteData: ByteArray = data.toByteArray(charset)

        val alias = getKeyAlias(dataKey)

        var encryptedData: ByteArray? = null

        try {
            if (!TextUtils.isEmpty(alias)) {
                generateKeyPair(alias)

                // The public key is read from the certificate that generateKeyPair created with
                // the pair.
                val publicKey = keyStore.getCertificate(alias).publicKey

                val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                cipher.init(Cipher.ENCRYPT_MODE, publicKey)
                encryptedData = cipher.doFinal(byteData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return if (encryptedData != null)
            Base64.encodeToString(encryptedData, Base64.DEFAULT)
        else
            null
    }

    /**
     * For example, "token" becomes "ALIAS_token", so the alias is never empty.
     */
    fun getKeyAlias(dataKey: String) = "ALIAS_$dataKey"

    /**
     * The default validity of 0x0a is ten years. Returns null when the alias already exists or
     * generation fails, so callers rely on the keystore entry, not this value.
     */
    fun generateKeyPair(alias: String, validityYears: Int = 0x0a): KeyPair? {
        var keyPair: KeyPair? = null
        val exists = !TextUtils.isEmpty(alias) && try {
            keyStore.containsAlias(alias)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

        if (!exists) {
            try {

                val endCalendar = Calendar.getInstance()
                // The certificate expires validityYears from now; the start date is also now.
                endCalendar.add(Calendar.YEAR, validityYears)

                val keyPairSpec =
                    KeyGenParameterSpec.Builder(
                        alias,
                        KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT
                    )
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .setCertificateSubject(principal)
                        .setCertificateSerialNumber(BigInteger.ONE)
                        .setCertificateNotBefore(Calendar.getInstance().time)
                        .setCertificateNotAfter(endCalendar.time)
                        .build()

                // The pair is stored by the AndroidKeyStore provider under the alias, and later
                // lookups go through keyStore.
                val keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
                keyPairGenerator.initialize(keyPairSpec)
                keyPair = keyPairGenerator.generateKeyPair()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return keyPair
    }
}
