/*
 * Walks a DER structure of nested SEQUENCEs from offset 0 at construction, stores the content
 * bytes of the fields it meets in public arrays and records the total bytes consumed in endOffset.
 * skipElements steps through an outer SEQUENCE and calls skipSequence for each entry. skipSequence
 * reads a first field into integerBytes and, if content remains, walks an inner SEQUENCE with
 * skipElement, which reads a field into sequenceBytes and then a string or SEQUENCE through
 * readStringElement. Each method returns the bytes it consumed so the caller can advance its
 * offset, and each read overwrites the array it fills, leaving the last field of each kind.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.auth.message.SignCommand;

public class DerParser {
    public DerCodec reader = new DerCodec();
    public int endOffset;
    public byte integerBytes[] = null;
    public byte sequenceBytes[] = null;
    public byte octetStringBytes[] = null;
    
    
    public DerParser(byte[] data) throws CryptoException {
        this.endOffset = this.skipElements(data, 0);
    }
    
    /**
     * Walks back from the last character and XORs characters alternately with 0x56 and 0x43, so
     * applying it twice gives back the input and the length never changes.
     */
    public static String xorString(String str) {
        int length = str.length();
        char out[] = new char[length];
        int idx = length - 1;

        while (idx >= 0) {
            out[idx] = (char) (str.charAt(idx--) ^ 0x56);
            if (idx < 0) {
                break;
            }
            out[idx] = (char) (str.charAt(idx--) ^ 0x43);
        }
        return new String(out);
    }

    /**
     * The codec's headerLength for this field is what the caller adds to its offset to move past
     * the whole field.
     */
    public int readBytesField(byte[] data, int offset) throws CryptoException {
        TlvInfo tlv = this.reader.decodeOid(data, offset);
        int len = tlv.contentLength;
        this.sequenceBytes = new byte[len];
        System.arraycopy(tlv.value, 0, this.sequenceBytes, 0, len);
        return tlv.headerLength;
    }

    public int skipSequence(byte[] data, int offset) throws CryptoException {
        TlvInfo outerTlv = this.reader.decodeSequence(data, offset);
        int length = outerTlv.contentLength;
        int dataStart = outerTlv.headerLength + offset;
        int integerLen = this.readIntegerBytes(data, dataStart);
        int endPos = dataStart + integerLen;
        int consumed = endPos - offset;
        // A SEQUENCE holding only its first field ends here, without an inner SEQUENCE.
        if (consumed >= outerTlv.headerLength + length) {
            return consumed;
        }

        TlvInfo innerTlv = this.reader.decodeSequence(data, endPos);
        int elementOffset = endPos + innerTlv.headerLength;
        int elementLen;
        
        do {
            elementLen = this.skipElement(data, elementOffset);
            elementOffset += elementLen;
            // A negative offset can only come from int overflow of the running sum, and it ends
            // the walk with an exception.
            if (elementOffset < 0) {
                throw new CryptoException(SignCommand.decryptString(""));
            }
        } while ((elementOffset - offset) < innerTlv.headerLength + length);

        return elementOffset - offset;
    }

    public int skipElement(byte[] data, int offset) throws CryptoException {
        TlvInfo outerTlv = this.reader.decodeSequence(data, offset);
        int headerStart = offset + outerTlv.headerLength;
        int bytesRead = this.readBytesField(data, headerStart);
        int contentStart = headerStart + bytesRead;
        int stringLen = this.readStringElement(data, contentStart);
        int totalLen = (contentStart + stringLen) - offset;
        return totalLen;
    }

    public int readStringElement(byte[] data, int offset) throws CryptoException {
        int mark = this.reader.unsignedByte(data[offset]);
        int endPos;
        
        // 0x16 is the DER IA5String tag, whose content is kept; 0x30 is the SEQUENCE tag, skipped
        // whole without storing anything; any other tag throws.
        if (mark == 0x16) {
            TlvInfo tlv = this.reader.decodeIa5String(data, offset);
            int len = tlv.contentLength;
            this.octetStringBytes = new byte[len];
            System.arraycopy(tlv.value, 0, this.octetStringBytes, 0, len);
            endPos = offset + tlv.headerLength;
        } else if (mark == 0x30) { 
            TlvInfo tlv = this.reader.decodeSequence(data, offset);
            int start = offset + tlv.headerLength;
            endPos = start + tlv.contentLength;
        } else {
            throw new CryptoException(SignCommand.decryptString(""));
        }

        return endPos - offset;
    }

    public int readIntegerBytes(byte[] data, int offset) throws CryptoException {
        TlvInfo tlv = this.reader.decodeOid(data, offset);
        int len = tlv.contentLength;
        this.integerBytes = new byte[len];
        System.arraycopy(tlv.value, 0, this.integerBytes, 0, len);
        return tlv.headerLength;
    }

    public int skipElements(byte[] data, int offset) throws CryptoException {
        TlvInfo outerTlv = this.reader.decodeSequence(data, offset);
        int length = outerTlv.contentLength;
        int currentPos = outerTlv.headerLength + offset;
        int skipLen;
        
        do {
            skipLen = this.skipSequence(data, currentPos);
            currentPos += skipLen;
            if (currentPos < 0) {
                throw new CryptoException(xorString(""));
            }
        } while ((currentPos - offset) < outerTlv.headerLength + length);

        return currentPos - offset;
    }

    public static String decode(String s) {
        return s;
    }
}
