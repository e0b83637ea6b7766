/*
 * Holds an immutable grid position and derives a flat index from it, with a helper that reverses a
 * two-key XOR mask on strings; toString places row, column and index between pieces that come from
 * both string helpers.
 */
package app.grid;

import app.strings.StringRes;

public class Cell {
    public final int row;
    public final int column;
    public final int index;

    public Cell(int row, int column) {
        super();
        this.row = row;
        this.column = column;
        // Row-major index for three columns, e.g. row 2, column 1 gives 2 * 3 + 1 = 7; indices
        // stay distinct only while column is in 0..2.
        this.index = row * 3 + column;
    }

    // Unmasks a string from its last character backwards, XOR-ing alternately with 0x41 and 3.
    public static java.lang.String unmask(java.lang.String masked) {
        int length = masked.length();
        char[] chars = new char[length];
        int position = length - 1;

        while (position >= 0) {
            char current = masked.charAt(position);
            int previous = position - 1;
            // The last character always takes 0x41, so which key a given index gets depends on
            // whether the length is odd or even; a length of 0 skips the loop and returns an empty
            // string.
            chars[position] = (char)(current ^ 0x41);
            if (previous < 0) {
                break;
            }

            position = previous - 1;
            chars[previous] = (char)(masked.charAt(previous) ^ 3);
        }

        return new String(chars);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.insert(0, StringRes.decode(""));
        builder.append(row);
        builder.append(unmask(""));
        builder.append(column);
        builder.append(StringRes.decode(""));
        builder.append(index);
        builder.append(unmask(""));
        return builder.toString();
    }
}
