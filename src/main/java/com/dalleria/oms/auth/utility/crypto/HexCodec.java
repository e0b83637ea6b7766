/*
 * Converts bytes to hex text and back. The four formatting entry points each call formatHex with a
 * letter-case flag (0 lower, otherwise upper) and a separator flag (1 puts a separator between
 * bytes). formatHex works in 16-byte groups but joins them with nothing between, so the output is
 * one continuous string. parseHex and parseHexBytes map two characters to each byte.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.asm.command.RegisterOut;

public class HexCodec {
    public static String toHexString(byte[] bytes) {
        return formatHex(bytes, 0, 1);
    }

    public static String formatHex(byte[] bytes, int letterCase, int separated) {
        StringBuilder line;
        int digit;
        char low;
        int index;
        char high;
        int count;
        // The loop runs lastLine + 1 times, so a length that is a multiple of 16 ends with an
        // empty group, and empty input returns an empty string.
        int lastLine = bytes.length / 16;
        StringBuilder result = new StringBuilder(256);
        for (int lineIndex = 0; lineIndex <= lastLine; lineIndex++) {
            line = new StringBuilder(83);
            count = lineIndex * 16;
            count = Math.min(16, bytes.length - count);
            for (int column = 0; column < count; column++) {
                index = column + lineIndex * 16;
                // Whatever case digitChar returns, letterCase then forces it.
                high = CryptoUtils.digitChar((bytes[index] >> 4) & 15, 16);
                low = CryptoUtils.digitChar(bytes[index] & 15, 16);
                if (letterCase == 0) {
                    digit = (int) Character.toLowerCase(high);
                    line.append((char) digit);
                    digit = (int) Character.toLowerCase(low);
                } else {
                    digit = (int) Character.toUpperCase(high);
                    line.append((char) digit);
                    digit = (int) Character.toUpperCase(low);
                }
                line.append((char) digit);
                // no separator after the last byte
                if (separated == 1 && index != bytes.length - 1) {
                    // The test uses the overall index, so a separator also follows the last byte
                    // of each full 16-byte group unless it is the input's final byte.
                    line.append(RegisterOut.decode(""));
                }
            }
            result.append(line.toString());
        }
        return result.toString();
    }

    public static String toUpperHex(byte[] bytes) {
        return formatHex(bytes, 1, 0);
    }

    public static byte[] parseHex(String text) {
        // String.getBytes() uses the platform default charset.
        return parseHexBytes(text.getBytes());
    }

    public static byte[] parseHexBytes(byte[] hex) {
        byte[] result = null;
        // Odd-length input returns null instead of throwing; empty input gives an empty array.
        if ((hex.length % 2) == 1) {
            return null;
        }
        result = new byte[hex.length / 2];
        int highNibble = 0;
        int lowNibble = 0;
        int value = 0;
        for (int index = 0; index < hex.length; index += 2) {
            // Characters from 'a' up map as letters from 10, those from 'A' likewise, and all
            // others as digits from '0', with no further check; e.g. "1F" gives 1 and 15, so (1 <<
            // 4) + 15 = 31 = 0x1F.
            if (hex[index] >= 97) {
                highNibble = hex[index] - 97;
                highNibble += 10;
            } else {
                if (hex[index] >= 65) {
                    highNibble = hex[index] - 65;
                    highNibble += 10;
                } else {
                    highNibble = hex[index] - 48;
                }
            }
            if (hex[index + 1] >= 97) {
                lowNibble = hex[index + 1] - 97;
                lowNibble += 10;
            } else {
                if (hex[index + 1] >= 65) {
                    lowNibble = hex[index + 1] - 65;
                    lowNibble += 10;
                } else {
                    lowNibble = hex[index + 1] - 48;
                }
            }
            highNibble <<= 4;
            value = highNibble + lowNibble;
            result[index / 2] = (byte) value;
        }
        return result;
    }

    public static String toLowerHex(byte[] bytes) {
        return formatHex(bytes, 0, 0);
    }

    public static String toUpperSeparatedHex(byte[] bytes) {
        return formatHex(bytes, 1, 1);
    }
}
