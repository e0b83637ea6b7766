package etri.fido.auth.crypto;

/** Holder of hidden strings; the decoder returns its argument. */
public class SignatureVerifier {
    public static String decode(String s) {
        return s;
    }
}
