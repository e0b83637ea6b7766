package com.dalleria.touchen.onepass.sdk.exception;

/** An SDK failure with its result code. */
public class RaonException extends Exception {
    private final int code;

    public RaonException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
