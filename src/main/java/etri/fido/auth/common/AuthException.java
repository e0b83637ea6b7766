package etri.fido.auth.common;

/** Authenticator error: a message and the UAF status code the ASM returns for it (1 = error). */
public class AuthException extends Exception {
    private int code = 1;

    public AuthException() {
        super();
    }

    public AuthException(String message) {
        super(message);
    }

    public AuthException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
