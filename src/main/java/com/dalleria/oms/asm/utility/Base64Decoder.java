/*
 * Decodes base64 text into a caller-supplied output buffer over one or more process calls. Each
 * symbol's 6 bits are shifted into an accumulator, and every four symbols flush three bytes. On
 * the finishing call, a partial group of two or three symbols becomes one or two bytes. The
 * accumulator and its symbol count live in fields so a group can span calls, but each call writes
 * from the start of the output buffer and reports its byte count in outputLength.
 */
package com.dalleria.oms.asm.utility;

/**
 * Base64 decoding for Base64Codec: takes the standard and the URL-safe alphabet, skips whitespace and
 * stops at padding; a stray character or a lone trailing character fails.
 */
class Base64Decoder extends CoderBase {
    private final int flags;
    /**
     * Pending bits of the current group, at most four symbols (24 bits).
     */
    private int bits;
    /**
     * Symbols held in bits, from 0 to 3 between groups.
     */
    private int count;

    public Base64Decoder(int flags, byte[] output) {
        this.flags = flags;
        this.output = output;
    }

    @Override
    public int maxOutputLength(int size) {
        // Upper bound for the output buffer: three bytes per four symbols plus 10 bytes of slack.
        // For example, 8 input bytes give 16.
        return size * 3 / 4 + 10;
    }

    @Override
    public boolean process(byte[] input, int offset, int length, boolean finish) {
        // The write position restarts at zero on every call, so the caller must take the bytes out
        // before calling again.
        int out = 0;
        for (int i = offset; i < offset + length; i++) {
            int c = input[i] & 0xff;
            int v;
            // Both alphabets map onto the same values: '+' and '-' are 62, '/' and '_' are 63. '='
            // ends the loop and whitespace is skipped.
            if (c >= 'A' && c <= 'Z') v = c - 'A';
            else if (c >= 'a' && c <= 'z') v = c - 'a' + 26;
            else if (c >= '0' && c <= '9') v = c - '0' + 52;
            else if (c == '+' || c == '-') v = 62;
            else if (c == '/' || c == '_') v = 63;
            else if (c == '=') break;
            else if (c == ' ' || c == '\n' || c == '\r' || c == '\t') continue;
            else return false;
            bits = (bits << 6) | v;
            // After four symbols, the 24 bits hold three bytes. For example, "TWFu" is 19, 22, 5,
            // 46, which gives 0x4D616E, the bytes 'M', 'a', 'n'.
            if (++count == 4) {
                output[out++] = (byte) (bits >> 16);
                output[out++] = (byte) (bits >> 8);
                output[out++] = (byte) bits;
                bits = 0;
                count = 0;
            }
        }
        if (finish) {
            // A single leftover symbol carries only 6 bits, less than one byte, so the input is
            // rejected.
            if (count == 1) return false;
            // Two symbols hold 12 bits, whose top 8 make one byte. Three symbols hold 18 bits,
            // giving two bytes with the low 2 bits dropped.
            if (count == 2) output[out++] = (byte) (bits >> 4);
            if (count == 3) {
                output[out++] = (byte) (bits >> 10);
                output[out++] = (byte) (bits >> 2);
            }
            count = 0;
        }
        // Reports how many bytes of output this call filled.
        outputLength = out;
        return true;
    }
}
