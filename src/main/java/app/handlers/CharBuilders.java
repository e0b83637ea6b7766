/*
 * Creates a new StringBuilder whose content starts with the given character.
 */
package app.handlers;

public final class CharBuilders {
    public static StringBuilder newBuilderWith(char ch) {
        return new StringBuilder().append(ch);
    }
}
