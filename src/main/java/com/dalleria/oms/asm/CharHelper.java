package com.dalleria.oms.asm;

public class CharHelper {

    /**
     * Converts a digit value to its character representation in the given radix.
     * Uses '0'-'9' for values 0-9 and 'a'-'z' for values 10+.
     *
     * @param value digit value to convert
     * @param radix the base (2-36)
     * @return the character representation, or '\0' if invalid
     */
    private static char digitToChar(int value, int radix) {
        // Returns NUL for an out-of-range value or a radix outside 2..36, so a NUL result means
        // the input was invalid.
        if (value >= radix || value < 0 || radix < 2 || radix > 36) {
            return 0;
        }
        // For example, 11 in radix 16 gives 11 + 'a' - 10 = 'b'.
        return (char) (value < 10 ? value + '0' : value + 'a' - 10);
    }

    /**
     * Determines whether the given character is a control character (ISO control).
     * Covers C0 (U+0000..U+001F), DEL (U+007F), and C1 (U+0080..U+009F) ranges.
     *
     * @param ch the character to check
     * @return true if the character is a control character
     */
    private static boolean isControl(char ch) {
        // For example, 0x85 counts as a control character, while 0xA0 and 0x20 do not.
        return ch <= 0x9F && (ch <= 0x1F || ch >= 0x7F);
    }
}
