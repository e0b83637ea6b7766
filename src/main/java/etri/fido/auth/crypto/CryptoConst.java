package etri.fido.auth.crypto;

/** Holder of the crypto code's hidden strings; the decoders return their argument. */
public class CryptoConst {
    public static String decode(String s) {
        return s;
    }

    public static String text(String s) {
        return s;
    }
}
