/*
 * Provides static entry points for base64. decode sizes a buffer, lets Base64Decoder fill it and
 * trims the result. encode computes the exact output length from the flags before running
 * Base64Encoder once with flushing. The flag bits are shared with Base64Encoder's constructor,
 * which reads the padding, wrapping, CRLF and alphabet choices from them.
 */
package com.dalleria.oms.asm.utility;

import com.dalleria.oms.asm.context.SPassAdditionalDataContext;
import com.dalleria.oms.auth.storage.MbTextDecoder;

import java.io.UnsupportedEncodingException;

class Base64Codec {
    public static final int FLAG_NO_PADDING = 1;
    public static final int FLAG_NO_WRAP = FLAG_NO_PADDING << 1;
    public static final int FLAG_DEFAULT = 0;
	public static final int FLAG_CRLF = 4;
	public static final int FLAG_NO_CLOSE = 16;
	private static final boolean assertionsDisabled = true;
	/**
	 * Evaluates to 8.
	 */
	public static final int FLAG_URL_SAFE = FLAG_NO_WRAP << 2;

	private Base64Codec() {
	}

	public static byte[] decode(String str, int flags) {
		// Turns the text into bytes with the platform default charset.
		return decode(str.getBytes(), flags);
	}

	public static byte[] decode(byte[] input, int flags) {
		return decode(input, 0, input.length, flags);
	}

	public static byte[] decode(byte[] input, int offset, int len, int flags) {
		// Four input characters yield at most three bytes, so 8 characters get a 6-byte buffer.
		byte[] output = new byte[((len * 3) / 4)];
		Base64Decoder decoder = new Base64Decoder(flags, output);
		if (decoder.process(input, offset, len, true)) {
			int outLen = decoder.outputLength;
			output = decoder.output;
			// When fewer bytes were decoded than the estimate, the result is copied into an array
			// of exactly outLen bytes.
			if (outLen == output.length) {
				return output;
			}
			byte[] temp = new byte[outLen];
			System.arraycopy(output, 0, temp, 0, outLen);
			return temp;
		}
		throw new IllegalArgumentException(MbTextDecoder.decodeString(""));
	}

    public static byte[] encode(byte[] input, int flags) {
        return encode(input, 0, input.length, flags);
    }

    public static byte[] encode(byte[] input, int offset, int len, int flags) {
        Base64Encoder encoder = new Base64Encoder(flags, null);
        // Example for len 5: one full group gives 4. With padding the 2 leftover bytes add a full
        // 4, for 8; without padding they add 3, for 7.
        int outLen = (len / 3) * 4;
        if (encoder.addPadding) {
            if (len % 3 > 0) {
                outLen += 4;
            }
        } else {
            switch (len % 3) {
                case Base64Codec.FLAG_NO_PADDING /*1*/:
                    outLen += 2;
                    break;
                case Base64Codec.FLAG_NO_WRAP /*2*/:
                    outLen += 3;
                    break;
            }
        }
        if (encoder.breakLines && len > 0) {
            // Adds one line ending per started 57-byte line, which is 19 groups of 3 bytes; len
            // 100 adds 2, or 4 with CRLF.
            outLen += (((len - 1) / 57) + 1) * (encoder.useCarriageReturn ? 2 : 1);
        }
        encoder.output = new byte[outLen];
        encoder.process(input, offset, len, true);
        // Since assertionsDisabled is true, the buffer is returned without comparing its length.
        if (assertionsDisabled || encoder.outputLength == outLen) {
            return encoder.output;
        }
        throw new AssertionError();
    }

	public static String encodeToString(byte[] input, int flags) {
		try {
			return new String(encode(input, flags), SPassAdditionalDataContext.decodeString(""));
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	public static String encodeToString(byte[] input, int offset, int len, int flags) {
		try {
			return new String(encode(input, offset, len, flags), SPassAdditionalDataContext.decodeString(""));
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}
}
