/*
 * Encodes base64 as a stream. process turns each 3 input bytes into 4 alphabet characters in the
 * inherited output array, optionally breaking lines every LINE_CHUNKS groups. Bytes that do not
 * fill a group are carried in pending until a later call completes them or a flushing call emits
 * them as a short, optionally padded group. Each call writes from index 0 of output and records
 * the count in outputLength, so the caller must take the output before calling again.
 */
package com.dalleria.oms.asm.utility;


class Base64Encoder extends CoderBase {

    private static final byte[] STANDARD_ALPHABET = new byte[]{
            (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G', (byte) 'H',
            (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P',
            (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X',
            (byte) 'Y', (byte) 'Z', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f',
            (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n',
            (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u', (byte) 'v',
            (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2', (byte) '3',
            (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) '+', (byte) '/'
    };

    /**
     * Matches STANDARD_ALPHABET except for the last two entries, which replace '+' and '/'.
     */
    private static final byte[] URL_SAFE_ALPHABET = new byte[]{
            (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G', (byte) 'H',
            (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P',
            (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X',
            (byte) 'Y', (byte) 'Z', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f',
            (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n',
            (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u', (byte) 'v',
            (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2', (byte) '3',
            (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) '-', (byte) '_'
    };

    // Number of 4-character groups written before a line break.
    public static final int LINE_CHUNKS = 19;
    /**
     * Because this is true, the leftover and length checks at the end of a flushing call always
     * pass.
     */
    private static final boolean assertionsDisabled = true;
    private final byte[] alphabet;
    /**
     * Holds up to two input bytes left from a non-flushing call; pendingCount says how many are
     * valid.
     */
    private final byte[] pending;
    public final boolean addPadding;
    public final boolean breakLines;
    public int pendingCount;
    /**
     * Counts the groups still allowed on the current line; it starts at -1 when not wrapping, so
     * decrementing never reaches zero and no line break is written.
     */
    private int chunksLeft;
    public final boolean useCarriageReturn;

    @Override
    public int maxOutputLength(int size) {
        // Example: 30 bytes give 48 + 10 = 58.
        return size * 8 / 5 + 10;
    }

    // Encodes input into output; without flushOutput, up to two trailing bytes are kept in pending.
    @Override
    public boolean process(byte[] input, int offset, int size, boolean flushOutput) {
        byte[] buffer = this.alphabet;
        byte[] bytes = super.output;
        int outputAt = 0;
        int count = this.chunksLeft;
        int elen = offset + size;
        // -1 marks that no carried group was completed, since a 24-bit group value is never
        // negative.
        int v = -1;
        switch (this.pendingCount) {
            case 1:
                // One carried byte plus the first two input bytes form a full group; with fewer
                // input bytes the carried byte stays pending.
                if (offset + 2 <= elen) {
                    v = (((this.pending[0] & 255) << 16) | ((input[offset] & 255) << 8)) | (input[offset + 1] & 255);
                    this.pendingCount = 0;
                    offset += 2;
                    break;
                }
                break;
            case 2:
                if (offset + 1 <= elen) {
                    v = ((((this.pending[0] & 255) << 16) | ((this.pending[1] & 255) << 8)) | (input[offset] & 255)) & 16777215;
                    this.pendingCount = 0;
                    offset += 1;
                    break;
                }
                break;
        }
        // The completed carried group is written first, at output positions 0 to 3.
        if (-1 != v) {
            bytes[0] = buffer[(v >> 18) & 63];
            bytes[1] = buffer[(v >> 12) & 63];
            bytes[2] = buffer[(v >> 6) & 63];
            outputAt = 4;
            bytes[3] = buffer[v & 63];
            count--;
            // The carried group counts toward the line length like any other group.
            if (0 == count) {
                if (this.useCarriageReturn) {
                    outputAt = 5;
                    bytes[4] = (byte) 13;
                }
                bytes[outputAt++] = (byte) 10;
                count = LINE_CHUNKS;
            }
        }
        // From here i is the input position, while offset is reused as a scratch output position.
        int i = offset;
        while (i + 3 <= elen) {
            // Example: bytes 77, 97, 110 pack to 0x4D616E, whose four 6-bit slices 19, 22, 5 and
            // 46 select "TWFu" in the standard alphabet.
            v = (((input[i] & 255) << 16) | ((input[i + 1] & 255) << 8)) | (input[i + 2] & 255);
            bytes[outputAt] = buffer[(v >> 18) & 63];
            bytes[outputAt + 1] = buffer[(v >> 12) & 63];
            bytes[outputAt + 2] = buffer[(v >> 6) & 63];
            bytes[outputAt + 3] = buffer[v & 63];
            offset = outputAt + 4;
            i += 3;
            count--;
            // After LINE_CHUNKS groups, i.e. 76 characters, a line ending is written and the
            // counter is reset.
            if (0 == count) {
                if (this.useCarriageReturn) {
                    outputAt = offset + 1;
                    bytes[offset] = (byte) 13;
                    offset = outputAt;
                }
                outputAt = offset + 1;
                bytes[offset] = (byte) 10;
                offset = outputAt;
                count = LINE_CHUNKS;
                outputAt = offset;
            } else {
                outputAt = offset;
            }
        }
        if (flushOutput) {
            int single;
            int more;
            int b2;
            int bits;
            // Exactly one byte remains, counting pending ones. Its 8 bits are shifted to 12 and
            // emitted as two characters: 77 gives 1232, slices 19 and 16, "TQ", plus "==" when
            // padding.
            if (i - this.pendingCount == elen - 1) {
                more = 0;
                if (this.pendingCount > 0) {
                    single = this.pending[0] & 255;
                    more = 1;
                } else {
                    b2 = i + 1;
                    single = input[i] & 255;
                    i = b2;
                }
                bits = single << 4;
                // more is 1 only when the byte came from pending, so the pending count drops to
                // zero.
                this.pendingCount -= more;
                bytes[outputAt++] = buffer[(bits >> 6) & 63];
                bytes[outputAt++] = buffer[bits & 63];
                if (this.addPadding) {
                    bytes[outputAt++] = (byte) 61;
                    bytes[outputAt++] = (byte) 61;
                }
                if (this.breakLines) {
                    if (this.useCarriageReturn) {
                        bytes[outputAt++] = (byte) 13;
                    }
                    bytes[outputAt++] = (byte) 10;
                }
            } else if (i - this.pendingCount == elen - 2) {
                // Two bytes remain: they are packed into 18 bits and emitted as three characters,
                // e.g. 77 and 97 give slices 19, 22 and 4, "TWE", plus one "=" when padding.
                more = 0;
                if (this.pendingCount > 1) {
                    single = this.pending[0] & 255;
                    more = 1;
                } else {
                    b2 = i + 1;
                    single = input[i] & 255;
                    i = b2;
                }
                int b1;
                if (this.pendingCount > 0) {
                    b1 = this.pending[more] & 255;
                    more++;
                } else {
                    b2 = i + 1;
                    b1 = input[i] & 255;
                    i = b2;
                }
                single = (single << 10) | (b1 << 2);
                this.pendingCount -= more;
                bytes[outputAt++] = buffer[(single >> 12) & 63];
                bytes[outputAt++] = buffer[(single >> 6) & 63];
                bytes[outputAt++] = buffer[single & 63];
                if (this.addPadding) {
                    bytes[outputAt++] = (byte) 61;
                }
                if (this.breakLines) {
                    if (this.useCarriageReturn) {
                        bytes[outputAt++] = (byte) 13;
                    }
                    bytes[outputAt++] = (byte) 10;
                }
            } else if (this.breakLines && outputAt > 0 && LINE_CHUNKS != count) {
                // No partial group remains: a final line ending is added only if some output
                // exists and count was not just reset by a line break.
                if (this.useCarriageReturn) {
                    bytes[outputAt++] = (byte) 13;
                }
                bytes[outputAt++] = (byte) 10;
            }
            if (assertionsDisabled || this.pendingCount == 0) {
                if (assertionsDisabled || i == elen) {
                    // outputLength tells the caller how much of output is valid; chunksLeft keeps
                    // the line position for later calls.
                    this.outputLength = outputAt;
                    this.chunksLeft = count;
                    return true;
                }
                throw new AssertionError();
            }
            throw new AssertionError();
        } else if (i == elen - 1) {
            this.pending[this.pendingCount] = input[i];
            this.pendingCount++;
        } else if (i == elen - 2) {
            this.pending[this.pendingCount] = input[i];
            this.pendingCount++;
            // bytes now points at pending, so the next write stores the second leftover byte there
            // and not in output.
            bytes = this.pending;
            int index = this.pendingCount;
            this.pendingCount = index + 1;
            bytes[index] = input[i + 1];
        }
        this.outputLength = outputAt;
        this.chunksLeft = count;
        return true;
    }

    /**
     * NO_PADDING clear means padding, NO_WRAP clear means line breaks, CRLF set means CR before
     * LF, and URL_SAFE set picks the URL-safe alphabet. output may be null here and assigned
     * before process runs, as Base64Codec.encode does.
     */
    public Base64Encoder(int flags, byte[] output) {
        boolean enabled;
        boolean crlf = true;
        super.output = output;
        if ((flags & Base64Codec.FLAG_NO_PADDING) == 0) {
            enabled = true;
        } else {
            enabled = false;
        }
        this.addPadding = enabled;
        if ((flags & Base64Codec.FLAG_NO_WRAP) == 0) {
            enabled = true;
        } else {
            enabled = false;
        }
        this.breakLines = enabled;
        if ((flags & Base64Codec.FLAG_CRLF) == 0) {
            crlf = false;
        }
        this.useCarriageReturn = crlf;
        this.alphabet = (flags & Base64Codec.FLAG_URL_SAFE) == 0 ? STANDARD_ALPHABET : URL_SAFE_ALPHABET;
        this.pending = new byte[2];
        this.pendingCount = 0;
        this.chunksLeft = this.breakLines ? LINE_CHUNKS : -1;
    }
}
