package com.dalleria.oms.auth.message;

import etri.fido.auth.common.AuthException;
import etri.fido.auth.utility.TLVHelper;

/** Checks an OpenSettings command: its tag and that its length covers the whole buffer. */
public class ByteChecker {
    private static final short TAG_OPEN_SETTINGS_CMD = (short) 13318;

    public static void check(byte[] command) throws AuthException {
        if (command == null || command.length < 4) throw new AuthException();
        if (TLVHelper.getTag(command, 0) != TAG_OPEN_SETTINGS_CMD) throw new AuthException();
        if (TLVHelper.getLength(command, 2) + 4 != command.length) throw new AuthException();
    }
}
