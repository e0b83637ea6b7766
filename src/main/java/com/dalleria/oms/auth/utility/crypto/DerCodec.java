/*
 * Encodes and decodes the subset of DER used by the crypto classes: single-byte tags, lengths in
 * short form or the 0x81 and 0x82 long forms, and a few primitive and constructed types. Decoders
 * return TlvInfo. For SEQUENCE, SET and context tags its headerLength counts only the tag and
 * length bytes, so the caller steps into the contents. For primitive types it counts the whole
 * element, so the caller steps over it. Each type decoder checks its tag and throws
 * CryptoException on a mismatch.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.asm.context.CustomChallengeContext;
import com.dalleria.oms.bioserver.context.ContextStrings;

public class DerCodec {
    public static final byte tagBoolean = 1;
    public static final byte tagInteger = 2;
    public static final byte tagBitString = 3;
    public static final byte tagOctetString = 4;
    public static final byte tagNull = 5;
    public static final byte tagOid = 6;
    public static final byte tagUtf8String = 12;
    public static final byte tagPrintableString = 19;
    public static final byte tagIa5String = 22;
    public static final byte tagUtcTime = 23;
    public static final byte tagGeneralizedTime = 24;
    public static final byte tagSequence = 48;
    public static final byte tagSet = 49;
    /**
     * 0xA0, context-specific constructed tag number 0, the byte encodeTagged yields for number 0.
     */
    public static final byte tagContext0 = -96;

    /**
     * Removes sign extension, e.g. byte -127 (0x81) becomes 129.
     */
    public int unsignedByte(byte value) {
        int result = value & 255;
        return result;
    }

    /**
     * Returns 0 when all length bytes match, otherwise the 1-based position of the first
     * difference; the OID checks in CipherTlvCodec only test for 0.
     */
    public int compareRange(byte[] first, int firstOffset, byte[] second, int secondOffset, int length) {
        byte left;
        byte right;
        int index;
        for (index = 0; index < length; ++index) {
            left = first[firstOffset + index];
            right = second[secondOffset + index];
            if (left != right) {
                return index + 1;
            }
        }
        return 0;
    }

    /**
     * Unlike compareRange, unequal lengths return the length difference, which can be negative,
     * before any byte is compared.
     */
    public int compareBytes(byte[] first, byte[] second) {
        if (first.length != second.length) {
            return first.length - second.length;
        }
        byte left;
        byte right;
        int index;
        for (index = 0; index < first.length; ++index) {
            left = first[index];
            right = second[index];
            if (left != right) {
                return index + 1;
            }
        }
        return 0;
    }

    /**
     * Returns the length bytes in value and their count in contentLength: 0 to 127 is one byte,
     * 128 to 255 is 0x81 plus one byte, 256 and up is 0x82 plus two bytes, e.g. 300 gives 82 01
     * 2C.
     */
    public TlvInfo encodeLength(int length) {
        TlvInfo info = new TlvInfo();
        if (length >= 128 && length < 256) {
            info.contentLength = 2;
            info.value = new byte[2];
            info.value[0] = (byte) 129;
            info.value[1] = (byte) (length % 256);
            return info;
        }
        if (length >= 256) {
            info.contentLength = 3;
            info.value = new byte[3];
            info.value[0] = (byte) 130;
            info.value[1] = (byte) (length / 256);
            info.value[2] = (byte) (length % 256);
            return info;
        }
        info.contentLength = 1;
        info.value = new byte[1];
        info.value[0] = (byte) (length % 256);
        return info;
    }

    /**
     * Expects exactly 01 01 xx; the boolean comes back in the constructed field, true for any
     * nonzero byte, and headerLength is the full 3 bytes.
     */
    public TlvInfo decodeBoolean(byte[] bytes, int start) throws CryptoException {
        int offset = start;
        TlvInfo info = new TlvInfo();
        byte current = bytes[offset];
        offset++;
        if (current != tagBoolean) {
            throw new CryptoException(ContextStrings.decode(""));
        }
        current = bytes[offset];
        offset++;
        if (current != 1) {
            throw new CryptoException(CustomChallengeContext.decode(""));
        }
        current = bytes[offset];
        offset++;
        if (current == 0) {
            info.constructed = false;
        } else {
            info.constructed = true;
        }
        info.headerLength = offset - start;
        return info;
    }

    /**
     * Writes tag 2, a length and the bytes from createBytes with leading zero bytes dropped, e.g.
     * 00 00 04 00 becomes 02 02 04 00; zero keeps one content byte, 02 01 00.
     */
    public byte[] encodeInteger(int value) {
        byte[] valueBytes = CryptoUtils.createBytes(value);
        if (value == 0) {
            return new byte[]{tagInteger, 1, 0};
        }
        for (int index = 0; index < 4; index++) {
            if (valueBytes[index] != 0) {
                byte[] encoded = new byte[6 - index];
                encoded[0] = tagInteger;
                encoded[1] = (byte) (4 - index);
                System.arraycopy(valueBytes, index, encoded, 2, 4 - index);
                return encoded;
            }
        }
        byte[] empty = new byte[0];
        return wrapTlv(tagInteger, empty);
    }

    public TlvInfo decodeInteger(byte[] bytes, int start) throws CryptoException {
        int offset = start;
        byte tag = bytes[offset];
        offset++;
        if (tag != tagInteger) {
            throw new CryptoException(CustomChallengeContext.decode(""));
        }
        TlvInfo info = decodeLength(bytes, offset);
        offset += info.headerLength;
        info.value = new byte[info.contentLength];
        System.arraycopy(bytes, offset, info.value, 0, info.contentLength);
        // Folds the content bytes big-endian into the tag field as unsigned values, e.g. 04 00
        // gives 4 * 256 + 0 = 1024, with no sign handling.
        for (int index = 1; index <= info.contentLength; index++) {
            int byteValue = unsignedByte(bytes[offset]);
            offset++;
            info.tag = info.tag + (byteValue << (info.contentLength - index) * 8);
        }
        // Counts the whole element, so callers step past the integer.
        info.headerLength = offset - start;
        return info;
    }

    public TlvInfo decodeOid(byte[] bytes, int start) throws CryptoException {
        int offset = start;
        byte tag = bytes[offset];
        offset++;
        if (tag != tagOid) {
            throw new CryptoException(ContextStrings.decode(""));
        }
        TlvInfo info = decodeLength(bytes, offset);
        offset += info.headerLength;
        info.value = new byte[info.contentLength];
        System.arraycopy(bytes, offset, info.value, 0, info.contentLength);
        // Counts tag, length and content, so the caller moves past the OID.
        info.headerLength = offset + info.contentLength - start;
        return info;
    }

    public TlvInfo decodeIa5String(byte[] bytes, int start) throws CryptoException {
        int offset = start;
        byte tag = bytes[offset];
        offset++;
        if (tag != tagIa5String) {
            throw new CryptoException(CustomChallengeContext.decode(""));
        }
        TlvInfo info = decodeLength(bytes, offset);
        offset += info.headerLength;
        info.value = new byte[info.contentLength];
        System.arraycopy(bytes, offset, info.value, 0, info.contentLength);
        info.headerLength = offset + info.contentLength - start;
        return info;
    }

    public byte[] encodeSequence(byte[] content) {
        return wrapTlv(tagSequence, content);
    }

    /**
     * Adds 1 for the tag to the length-byte count, so headerLength is the header size only and
     * contentLength gives the body size; no value is copied.
     */
    public TlvInfo decodeSequence(byte[] bytes, int offset) throws CryptoException {
        byte tag = bytes[offset];
        offset++;
        if (tag != tagSequence) {
            throw new CryptoException(ContextStrings.decode(""));
        }
        TlvInfo info = decodeLength(bytes, offset);
        info.headerLength += 1;
        return info;
    }

    public byte[] encodeSet(byte[] content) {
        return wrapTlv(tagSet, content);
    }

    public TlvInfo decodeSet(byte[] bytes, int offset) throws CryptoException {
        byte tag = bytes[offset];
        offset++;
        if (tag != tagSet) {
            throw new CryptoException(CustomChallengeContext.decode(""));
        }
        TlvInfo info = decodeLength(bytes, offset);
        info.headerLength += 1;
        return info;
    }

    public byte[] encodeOctetString(byte[] content) {
        return wrapTlv(tagOctetString, content);
    }

    public TlvInfo decodeOctetString(byte[] bytes, int start) throws CryptoException {
        int offset = start;
        byte tag = bytes[offset];
        offset++;
        if (tag != tagOctetString) {
            throw new CryptoException(ContextStrings.decode(""));
        }
        TlvInfo info = decodeLength(bytes, offset);
        offset += info.headerLength;
        info.value = new byte[info.contentLength];
        System.arraycopy(bytes, offset, info.value, 0, info.contentLength);
        info.headerLength = offset + info.contentLength - start;
        return info;
    }

    public TlvInfo decodeBitString(byte[] bytes, int start) throws CryptoException {
        int offset = start;
        byte tag = bytes[offset];
        offset++;
        if (tag != tagBitString) {
            throw new CryptoException(ContextStrings.decode(""));
        }
        TlvInfo info = decodeLength(bytes, offset);
        offset += info.headerLength;
        // The first content byte, the unused-bit count in DER, goes into lengthSize and is left
        // out of value and contentLength.
        info.lengthSize = bytes[offset];
        offset++;
        info.contentLength -= 1;
        info.value = new byte[info.contentLength];
        System.arraycopy(bytes, offset, info.value, 0, info.contentLength);
        info.headerLength = offset + info.contentLength - start;
        return info;
    }

    /**
     * The tag byte is 0x80 + number, e.g. number 1 gives 0x81, with the constructed bit (0x20)
     * clear.
     */
    public byte[] encodeConstructedTag(byte[] content, byte number) {
        return wrapTlv((byte) (number + 128), content);
    }

    public byte[] encodeTagged(byte[] content, byte number) {
        // Subtracting 96 in a byte equals adding 0xA0, so number 0 gives 0xA0 (tagContext0) and
        // number 1 gives 0xA1.
        return wrapTlv((byte) (number - 96), content);
    }

    public TlvInfo decodeContextTag(byte[] bytes, int offset) throws CryptoException {
        int tagNumber = 0;
        tagNumber = (bytes[offset] & 255);
        offset++;
        // The top two bits must be 10, the context-specific class; anything else throws.
        if ((tagNumber >>> 6) != 2) {
            throw new CryptoException(CustomChallengeContext.decode(""));
        }
        // Top three bits 100 mean the constructed bit is clear, so 0x80 is removed; otherwise 0xA0
        // is removed, e.g. 0xA1 gives 1 and 0x82 gives 2, stored in tagClass.
        if ((tagNumber >>> 5) == 4) {
            tagNumber = tagNumber - 128;
        } else {
            tagNumber = tagNumber - 160;
        }
        TlvInfo info = decodeLength(bytes, offset);
        info.headerLength += 1;
        info.tagClass = tagNumber;
        return info;
    }

    public TlvInfo decodeLength(byte[] bytes, int start) {
        int offset = start;
        TlvInfo info = new TlvInfo();
        // A first byte below 128 is the length itself; 0x81 takes one following byte; any other
        // first byte of 128 or more is read as two following bytes, e.g. 82 01 00 gives 256 with
        // headerLength 3.
        if (unsignedByte(bytes[offset]) < 128) {
            info.contentLength = unsignedByte(bytes[offset]);
            offset++;
        } else {
            if (unsignedByte(bytes[offset]) == 129) {
                offset++;
                info.contentLength = unsignedByte(bytes[offset]);
                offset++;
            } else {
                offset++;
                info.contentLength = unsignedByte(bytes[offset]) * 256;
                offset++;
                info.contentLength = info.contentLength + unsignedByte(bytes[offset]);
                offset++;
            }
        }
        info.headerLength = offset - start;
        return info;
    }

    public byte[] wrapTlv(byte tag, byte[] content) {
        return encodeTlv(tag, content, content.length);
    }

    /**
     * Uses the same length forms as encodeLength and copies the first length bytes of content,
     * e.g. 200 bytes give the tag, 81, C8 and the content, 203 bytes in all.
     */
    public byte[] encodeTlv(byte tag, byte[] content, int length) {
        byte[] encoded = null;
        int contentOffset = 0;
        if (length >= 128 && length < 256) {
            encoded = new byte[length + 3];
            encoded[0] = tag;
            encoded[1] = (byte) 129;
            encoded[2] = (byte) (length % 256);
            contentOffset = 3;
        } else {
            if (length >= 256) {
                encoded = new byte[length + 4];
                encoded[0] = tag;
                encoded[1] = (byte) 130;
                encoded[2] = (byte) (length / 256);
                encoded[3] = (byte) (length % 256);
                contentOffset = 4;
            } else {
                encoded = new byte[length + 2];
                encoded[0] = tag;
                encoded[1] = (byte) (length % 256);
                contentOffset = 2;
            }
        }
        System.arraycopy(content, 0, encoded, contentOffset, length);
        return encoded;
    }
}
