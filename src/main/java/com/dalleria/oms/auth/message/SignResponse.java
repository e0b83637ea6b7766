/*
 * Parses and builds the Sign response as nested TLV elements, each with a 2-byte tag and a 2-byte
 * length. An outer element covers the rest of the buffer, then comes a status element, then either
 * an assertion element or a series of username-and-key-handle elements. parse walks the elements
 * after the status and sorts them into the signed data and the KeyHandleRecord list. encode writes
 * them in the same order, using write for each header.
 */
package com.dalleria.oms.auth.message;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import etri.fido.auth.common.AuthException;
import etri.fido.auth.utility.TLVHelper;

/**
 * The Sign command's response: the status code, then either the signed assertion or, when several
 * registered keys match, a username-and-key-handle record per key to choose from.
 */
public class SignResponse {
    private static final short TAG_SIGN_CMD_RESP = (short) 13827;
    private static final short TAG_STATUS_CODE = (short) 10248;
    private static final short TAG_ASSERTION = (short) 10255;
    private static final short TAG_USERNAME_AND_KEYHANDLE = (short) 14338;

    private Short statusCode;
    private byte[] signedData;
    private KeyHandleRecord[] records;

    public static SignResponse parse(byte[] data) throws AuthException {
        // Ten bytes is the smallest valid response: a 4-byte outer header, plus a status element
        // made of a 4-byte header and a 2-byte value.
        if (data == null || data.length < 10) throw new AuthException();
        try {
            // The outer length must equal the number of bytes after its header, and the first
            // inner element must be the status.
            if (TLVHelper.getTag(data, 0) != TAG_SIGN_CMD_RESP || TLVHelper.getLength(data, 2) + 4 != data.length
                    || TLVHelper.getTag(data, 4) != TAG_STATUS_CODE) {
                throw new AuthException();
            }
            SignResponse response = new SignResponse();
            // The status value is read at offset 8 as a 2-byte value; the length field at offset 6
            // is not consulted.
            response.statusCode = TLVHelper.getShortValue(data, 8);
            List<KeyHandleRecord> records = new ArrayList<>();
            // Each step advances past the header and value. For example, an assertion of length
            // 300 at offset 10 moves the walk to offset 314.
            for (int offset = 10; offset < data.length; ) {
                short tag = TLVHelper.getTag(data, offset);
                short length = TLVHelper.getLength(data, offset + 2);
                byte[] value = TLVHelper.getValue(data, offset + 4, length);
                if (tag == TAG_ASSERTION) {
                    // A repeated assertion element replaces the earlier one.
                    response.signedData = value;
                } else if (tag == TAG_USERNAME_AND_KEYHANDLE) {
                    // The record is parsed from the whole element, header included, hence the
                    // slice starting at offset with length + 4.
                    records.add(KeyHandleRecord.parse(TLVHelper.getValue(data, offset, length + 4)));
                } else {
                    // Any other tag makes the whole response invalid.
                    throw new AuthException();
                }
                offset += length + 4;
            }
            // records stays null when no choices were present, and getUsernames and getRecords
            // then return null.
            if (!records.isEmpty()) response.records = records.toArray(new KeyHandleRecord[0]);
            return response;
        } catch (IndexOutOfBoundsException e) {
            // Reading past the end of the buffer surfaces as AuthException, like any other
            // malformed input.
            throw new AuthException(e.getMessage());
        }
    }

    /** A response with the status code and the signed assertion (or none when the status is an error). */
    public static byte[] encode(short status, byte[] signedData, KeyHandleRecord[] choices) throws AuthException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The status element always comes first, as parse requires.
        write(body, TAG_STATUS_CODE, TLVHelper.convertBytes(status));
        if (signedData != null) write(body, TAG_ASSERTION, signedData);
        if (choices != null) {
            for (KeyHandleRecord choice : choices) {
                byte[] record = choice.toBytes();
                // Each record's bytes are appended as they are, with no further header added here.
                body.write(record, 0, record.length);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The outer length is the body's size, which is what parse checks against the buffer
        // length.
        write(out, TAG_SIGN_CMD_RESP, body.toByteArray());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, short tag, byte[] value) throws AuthException {
        byte[] header = new byte[4];
        TLVHelper.setTag(tag, header, 0);
        // The value length is written as a short.
        TLVHelper.setLength((short) value.length, header, 2);
        out.write(header, 0, 4);
        out.write(value, 0, value.length);
    }

    public Short getStatusCode() {
        return statusCode;
    }

    public byte[] getSignedData() {
        return signedData;
    }

    /** The usernames to choose from (null when the response carries the assertion). */
    public String[] getUsernames() {
        if (records == null) return null;
        String[] names = new String[records.length];
        // Each record's username is decoded as UTF-8, in record order.
        for (int i = 0; i < records.length; i++) names[i] = new String(records[i].getUserName(), StandardCharsets.UTF_8);
        return names;
    }

    /** The username and key handle of each registered key to choose from. */
    public KeyHandleRecord[] getRecords() {
        return records;
    }
}
