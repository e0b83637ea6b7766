/*
 * Error outcomes for a read; ReadState starts at NONE and ReadTask sets ERR_2 when the reader
 * throws.
 */
package app.nfc.card;

public enum ErrorCode2 {
    ERR_1,
    ERR_2,
    ERR_3,
    ERR_4,
    NONE
}
