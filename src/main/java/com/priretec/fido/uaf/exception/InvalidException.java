package com.priretec.fido.uaf.exception;

/** A UAF object failed its checks; the code tells which check. */
public class InvalidException extends Exception {
    private final int errorCode;

    public InvalidException(int errorCode) {
        this(errorCode, null);
    }

    public InvalidException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
