package nfc

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import app.nfc.card.AuthType
import app.nfc.card.CardData
import app.nfc.card.DcCardInfo
import app.nfc.card.ErrorCode2
import app.nfc.card.ImageSpec
import app.nfc.card.ReadState
import crypto.CardCommandException
import crypto.CardStatusException
import crypto.CommandApdu
import crypto.TlvParser

/**
 * Reads a driving licence: VERIFY of PIN 1 and PIN 2 in the MF, then the entries (DF1 EF01),
 * the additional entries (DF1 EF02), the electronic signature (DF1 EF07, which the read screen
 * sends to the trust server as es_data) and the photo (DF2 EF01).
 */
@ExperimentalUnsignedTypes
class DcReadTask(param: ImageSpec, cardData: CardData, intent: Intent) : CardSessionBase() {

    val mfPath = byteArrayOf(0x3F, 0x00)
    val df1Aid = byteArrayOf(0xA0.toByte(), 0x00, 0x00, 0x02, 0x31, 0x01)
    val df2Aid = byteArrayOf(0xA0.toByte(), 0x00, 0x00, 0x02, 0x31, 0x02)

    var pins: CardData? = cardData

    val tag: Tag? = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)

    init {
        channel = tag?.let { NfcTagChannel(it) }
    }

    override fun readCard(): ReadState {
        if (tag == null || !channel?.isConnected()!!) return errorState(ErrorCode2.ERR_2)
        try {
            checkSuccess(selectFile(0x00, 0x00, mfPath), "MF selection Failed.")
            verifyPin(byteArrayOf(0x00, 0x01), pins?.nationality ?: "", AuthType.pw1)
            verifyPin(byteArrayOf(0x00, 0x02), pins?.sex ?: "", AuthType.pw2)

            val info = DcCardInfo()
            checkSuccess(selectFile(0x04, 0x0C, df1Aid), "DF selection Failed.")
            applyTagsGroupA(info, TlvParser.parseTlv(readEf(byteArrayOf(0x00, 0x01)), 0, 1, 0))
            val additions = TlvParser.parseTlv(readEf(byteArrayOf(0x00, 0x02)), 0, 1, 0)
            applyTagsGroupB(info, additions)
            applyTagsAB_AF(info, additions)
            info.mac = readEf(byteArrayOf(0x00, 0x07))
            checkSuccess(selectFile(0x04, 0x0C, df2Aid), "DF selection Failed.")
            applyTagB1(info, TlvParser.parseTlv(readEf(byteArrayOf(0x00, 0x01)), 0, 1, 0))

            // the fields the read screen hands on
            info.pinCode = info.name
            info.sessionId = info.address
            info.response = info.birthDate

            val state = ReadState()
            state.success = true
            state.record = info
            return state
        } catch (e: CardCommandException) {
            return errorState(ErrorCode2.ERR_2, e.sw1, e.sw2)
        } catch (e: CardStatusException) {
            val state = errorState(ErrorCode2.ERR_1, e.sw1, e.sw2)
            state.step = e.step
            state.mainType = e.authType
            return state
        } catch (e: Exception) {
            return errorState(ErrorCode2.ERR_2)
        } finally {
            channel?.close()
        }
    }

    /** 63 Cx: wrong PIN with x tries left; 69 84: the PIN is blocked. */
    fun verifyPin(ef: ByteArray, pin: String, type: AuthType) {
        checkSuccess(selectFile(0x02, 0x0C, ef), "EF selection Failed.")
        val resp = transmit(CommandApdu(0x00, 0x20, 0x00, 0x80.toByte(), pin.toByteArray()))
        if (isVerifyFailedOrBlocked(resp)) throw CardStatusException(resp.sw1, resp.sw2, getNibbleValue(resp), "", type)
        checkSuccess(resp, "verify Failed")
    }

    fun readEf(ef: ByteArray): ByteArray {
        checkSuccess(selectFile(0x02, 0x0C, ef), "EF selection Failed.")
        val resp = readBinary()
        checkSuccess(resp, "Read binary failed")
        return resp.data
    }

    fun checkSuccess(resp: crypto.ResponseApdu, message: String) {
        if (!isStatusOk(resp)) throw CardCommandException(resp.sw1, resp.sw2, message)
    }
}
