/*
 * Appends the text and then the character, and returns the builder's full contents.
 */
package app.handlers;

public final class StringBuilders {
    public static String appendAndGet(StringBuilder builder, String text, char ch) {
        builder.append(text);
        builder.append(ch);
        return builder.toString();
    }
}
