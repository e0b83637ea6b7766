package com.priretec.fido.uaf.auth.common;

/** An authenticator-side (TLV, crypto) failure. */
public class AuthException extends Exception {
    public AuthException() {
    }

    public AuthException(String message) {
        super(message);
    }
}
