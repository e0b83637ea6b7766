/*
 * Serializes the OpenSettings response as a fixed 10-byte TLV. An outer tag with length 6 wraps
 * one status element, whose tag 10248 is SignResponse's status tag and whose 2-byte value is the
 * status.
 */
package com.dalleria.oms.auth.message;

import etri.fido.auth.common.AuthException;
import etri.fido.auth.utility.TLVHelper;

/** The OpenSettings response: the status code only. */
public class ResponseReader {
    private Short status;

    public void setStatus(Short status) {
        this.status = status;
    }

    public byte[] toBytes() throws AuthException {
        // setStatus must be called first.
        if (status == null) throw new AuthException();
        byte[] bytes = new byte[10];
        TLVHelper.setTag((short) 13830, bytes, 0);
        TLVHelper.setLength((short) 6, bytes, 2);
        TLVHelper.setTag((short) 10248, bytes, 4);
        TLVHelper.setLength((short) 2, bytes, 6);
        TLVHelper.setShortValue(status, bytes, 8);
        return bytes;
    }
}
