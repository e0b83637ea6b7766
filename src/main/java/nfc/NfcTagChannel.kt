package nfc

import android.nfc.Tag
import android.nfc.tech.IsoDep

/**
 * The ISO-DEP link to the card in the tag, connected on construction.
 */
class NfcTagChannel(tag: Tag) {
    private val isoDep: IsoDep? = IsoDep.get(tag)

    init {
        isoDep?.let {
            it.connect()
            it.timeout = 5000
        }
    }

    fun isConnected(): Boolean = isoDep?.isConnected ?: false

    fun transceive(command: ByteArray): ByteArray = isoDep!!.transceive(command)

    fun close() {
        isoDep?.close()
    }
}
