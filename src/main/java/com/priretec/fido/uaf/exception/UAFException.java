package com.priretec.fido.uaf.exception;

/** A UAF operation failed; the code is a UAF status or error code. */
public class UAFException extends Exception {
    private final int errorCode;

    public UAFException(int errorCode) {
        this(errorCode, null);
    }

    public UAFException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
