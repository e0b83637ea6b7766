/*
 * Walks a DER Name: each RDN SET in the outer SEQUENCE, then each type-and-value SEQUENCE inside
 * it, sorting values by attribute OID. Values are copied as raw content bytes, whatever their
 * string tag.
 */
package com.dalleria.oms.auth.utility.crypto;

import java.util.ArrayList;
import java.util.List;

/** The parts of an X.500 name (DER): common name, organisational units, organisation, country. */
public class CertificateFields {
    private static final byte[] CN = {0x55, 0x04, 0x03};
    private static final byte[] C = {0x55, 0x04, 0x06};
    private static final byte[] O = {0x55, 0x04, 0x0A};
    private static final byte[] OU = {0x55, 0x04, 0x0B};

    /** Common name. */
    public byte[] rawValue = {};
    /** Organisation. */
    public byte[] value = {};
    /** Country. */
    public byte[] suffix = {};
    /** Organisational units, in the order the name holds them. */
    public byte[][] parts;
    public int count;

    public CertificateFields(byte[] name) throws CryptoException {
        DerCodec der = new DerCodec();
        List<byte[]> units = new ArrayList<>();
        TlvInfo seq = der.decodeSequence(name, 0);
        int pos = seq.headerLength;
        // The outer SEQUENCE's content ends at headerLength + contentLength, and each pass
        // consumes one whole SET.
        while (pos < seq.headerLength + seq.contentLength) {
            TlvInfo set = der.decodeSet(name, pos);
            int end = pos + set.headerLength + set.contentLength;
            int at = pos + set.headerLength;
            // A SET may hold several attributes, and each one is visited.
            while (at < end) {
                TlvInfo pair = der.decodeSequence(name, at);
                TlvInfo type = der.decodeOid(name, at + pair.headerLength);
                int valuePos = at + pair.headerLength + type.headerLength;
                // The byte at valuePos is skipped unchecked, and the length after it sets how many
                // bytes go into text.
                TlvInfo len = der.decodeLength(name, valuePos + 1);
                byte[] text = new byte[len.contentLength];
                System.arraycopy(name, valuePos + 1 + len.headerLength, text, 0, text.length);
                // For a repeated CN, O or C, the last one seen is kept. Every OU is appended, and
                // other attribute types are ignored.
                if (der.compareBytes(type.value, CN) == 0) {
                    rawValue = text;
                } else if (der.compareBytes(type.value, O) == 0) {
                    value = text;
                } else if (der.compareBytes(type.value, OU) == 0) {
                    units.add(text);
                } else if (der.compareBytes(type.value, C) == 0) {
                    suffix = text;
                }
                at += pair.headerLength + pair.contentLength;
            }
            pos = end;
        }
        parts = units.toArray(new byte[0][]);
        count = parts.length;
    }
}
