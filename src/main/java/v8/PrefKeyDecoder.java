package v8;

/** Decoder of the keypad's hidden preference names; the names are blank and nothing is decoded (identity). */
public class PrefKeyDecoder {
    public static String decode(String s) {
        return s;
    }
}
