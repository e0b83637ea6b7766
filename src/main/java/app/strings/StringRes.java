package app.strings;

/**
 * Decoder of the strings Cell hides; the source gives its inputs blank, so it returns them as they are.
 */
public final class StringRes {
    public static String decode(String s) {
        return s;
    }
}
