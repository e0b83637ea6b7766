/*
 * Reversible character transform that XORs each char with a key chosen by its distance from the
 * end of the string.
 */
package app.text;

public abstract class XorStrings {
    public static String xorTransform(String input) {
        int length = input.length();
        char[] output = new char[length];
        int index = length - 1;

        // Walks from the end, alternating the XOR keys 0x72 and 0x0E.
        for (int i = index; i >= 0; i--) {
            char currentChar = input.charAt(i);
            // The last char always uses 0x72 and the one before it 0x0E; the pattern repeats
            // toward index 0. XOR is its own inverse, so applying the transform twice returns the
            // input, and an empty input returns an empty string.
            output[i] = (char) (currentChar ^ 0x72);

            // An odd-length string ends here after index 0 has used 0x72.
            if (i - 1 < 0) {
                break;
            }

            char previousChar = input.charAt(i - 1);
            output[i - 1] = (char) (previousChar ^ 0x0E);

            i--;
        }

        return new String(output);
    }
}
