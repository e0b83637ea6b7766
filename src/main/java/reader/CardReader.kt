package reader

import app.nfc.card.ReadState

/**
 * A card reader that runs one whole read of the card in front of it.
 */
interface CardReader {
    fun readCard(): ReadState
}
