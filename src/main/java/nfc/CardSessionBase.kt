package nfc

import app.nfc.card.ErrorCode2
import app.nfc.card.ReadState
import crypto.CommandApdu
import crypto.ResponseApdu
import reader.CardReader

/**
 * What the card readers share: the channel to the card, plain APDU exchange, SELECT, READ BINARY
 * and the failed state a read ends with.
 */
abstract class CardSessionBase : CardReader {
    var channel: NfcTagChannel? = null

    fun transmitRaw(command: ByteArray): ResponseApdu = ResponseApdu.of(channel!!.transceive(command))

    fun transmit(command: CommandApdu): ResponseApdu = transmitRaw(command.toBytes())

    fun selectFile(p1: Byte, p2: Byte, data: ByteArray): ResponseApdu =
        transmit(CommandApdu(0x00, 0xA4.toByte(), p1, p2, data))

    /** Reads the current EF from its start, up to the extended maximum length. */
    fun readBinary(): ResponseApdu = transmit(CommandApdu(0x00, 0xB0.toByte(), 0x00, 0x00, null, 65536))

    /** READ RECORD of the given record of the current EF (0: the current record). */
    fun readRecord(record: Int): ResponseApdu =
        transmit(CommandApdu(0x00, 0xB2.toByte(), record.toByte(), 0x04, null, 65536))

    /** VERIFY of the password with the given reference. */
    fun sendPassword(reference: Byte, password: ByteArray): ResponseApdu =
        transmit(CommandApdu(0x00, 0x20, 0x00, reference, password))

    /** VERIFY without data: the card answers 63 Cx with the x tries left. */
    fun getTrialCount(reference: Byte): ResponseApdu =
        transmit(CommandApdu(0x00, 0x20, 0x00, reference))

    /** The tries left in a 63 Cx answer. */
    fun retryCount(response: ResponseApdu): Int = getNibbleValue(response)

    /** A failed read with the given error; sw1 and sw2 are the status that caused it. */
    fun errorState(error: ErrorCode2, sw1: Byte = 0, sw2: Byte = 0): ReadState {
        val state = ReadState()
        state.success = false
        state.error = error
        return state
    }
}
