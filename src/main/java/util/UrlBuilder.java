package util;

/** The outlined string join: builder + a + b. */
public class UrlBuilder {
    public static String build(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }
}
