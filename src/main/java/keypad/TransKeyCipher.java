/*
 * Holds a 16-byte key in a SerializableKey with an AesCipher built from it, decrypts hex strings
 * of 16-byte blocks into key characters, and chains whole blocks through the block rounds. The
 * Serializable constructor, generateKey or setKey must run before cbcCrypt or decryptKeyCodes,
 * since both use cipher. permute16 and permute8 map the key codes read from the TransKeyActivity
 * tables.
 */
package keypad;

import android.annotation.SuppressLint;

import com.softsecurity.transkey.TransKeyActivity;

import java.io.Serializable;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import crypto.AesCipher;

@SuppressLint("NewApi")
public class TransKeyCipher  {

	// Swaps the nibbles, then permutes the bits of each byte twice and swaps the bytes
	public static int permute16(int k16) {

		// The first step reverses the four nibbles: 0x1234 becomes 0x4321.
		k16 = (((k16 & 0x000F) << 12) | ((k16 & 0x00F0) << 4)
				| ((k16 & 0x0F00) >> 4) | ((k16 & 0xF000) >> 12)) & 0xFFFF;

		// Each byte then goes through permute8 twice and the two bytes trade places: the old low
		// byte's result becomes the high byte.
		int high = permute8(permute8(k16)) << 8;
		k16 = (permute8(permute8(k16 >> 8)) | high) & 0xFFFF;

		return k16;
	}

	public static byte[] EMPTY_BYTES = new byte[16];
	public SerializableKey keyHolder;
	public AesCipher cipher;

	// Chains the whole blocks of data through the block cipher and returns the last output block
	public byte[] cbcCrypt(byte[] data, int length) {
		byte[] result = new byte[16];

		int[] keys = cipher.roundKeys;

		// Only whole blocks are processed; with length 40, blockCount is 2 and the last 8 bytes
		// are not chained.
		int blockCount = length / 16; /* number of whole blocks */
		int remainder = length % 16; /* number of remainder bytes */

		byte[] output = new byte[16];

		byte[] cipherText = new byte[16];
		byte[] realPlainText;

		byte[] cipherBlock_old = new byte[16];
		// The first block is XORed with EMPTY_BYTES, 16 zero bytes, so it enters the rounds
		// unchanged.
		System.arraycopy(EMPTY_BYTES, 0, cipherBlock_old, 0, 16);

		for (int i = 0; i < blockCount; i++) {

			realPlainText = new byte[16];
			System.arraycopy(data, i * 16, realPlainText, 0, 16);

			AesCipher.xorBytes(cipherText, realPlainText, /* input */
					cipherBlock_old, 16);

			// One-element arrays let AesCipher.round update the four 32-bit words in place.
			int[] a = new int[1];
			int[] b = new int[1];
			int[] c = new int[1];
			int[] d = new int[1];
			int[] t = new int[2];

			// Packs bytes big-endian: cipherText[0] is the top byte of a, and bytes 4, 8 and 12
			// start b, c and d.
			a[0] = (0x000000FF & ((int) cipherText[0]));
			a[0] <<= 8;

			a[0] ^= (0x000000FF & ((int) cipherText[1]));
			a[0] <<= 8;

			a[0] ^= (0x000000FF & ((int) cipherText[2]));
			a[0] <<= 8;

			a[0] ^= (0x000000FF & ((int) cipherText[3]));

			b[0] = (0x000000FF & ((int) cipherText[4]));
			b[0] <<= 8;

			b[0] ^= (0x000000FF & ((int) cipherText[5]));
			b[0] <<= 8;

			b[0] ^= (0x000000FF & ((int) cipherText[6]));
			b[0] <<= 8;

			b[0] ^= (0x000000FF & ((int) cipherText[7]));

			c[0] = (0x000000FF & ((int) cipherText[8]));
			c[0] <<= 8;

			c[0] ^= (0x000000FF & ((int) cipherText[9]));
			c[0] <<= 8;

			c[0] ^= (0x000000FF & ((int) cipherText[10]));
			c[0] <<= 8;

			c[0] ^= (0x000000FF & ((int) cipherText[11]));

			d[0] = (0x000000FF & ((int) cipherText[12]));
			d[0] <<= 8;

			d[0] ^= (0x000000FF & ((int) cipherText[13]));
			d[0] <<= 8;

			d[0] ^= (0x000000FF & ((int) cipherText[14]));
			d[0] <<= 8;

			d[0] ^= (0x000000FF & ((int) cipherText[15]));

			// Sixteen rounds each take two consecutive round keys, 32 in all, and the word pairs
			// a,b and c,d swap positions between calls.
			t[0] = keys[0];
			t[1] = keys[1];
			AesCipher.round(a, b, c, d, t);
			t[0] = keys[2];
			t[1] = keys[3];
			AesCipher.round(c, d, a, b, t);
			t[0] = keys[4];
			t[1] = keys[5];
			AesCipher.round(a, b, c, d, t);
			t[0] = keys[6];
			t[1] = keys[7];
			AesCipher.round(c, d, a, b, t);
			t[0] = keys[8];
			t[1] = keys[9];
			AesCipher.round(a, b, c, d, t);
			t[0] = keys[10];
			t[1] = keys[11];
			AesCipher.round(c, d, a, b, t);
			t[0] = keys[12];
			t[1] = keys[13];
			AesCipher.round(a, b, c, d, t);
			t[0] = keys[14];
			t[1] = keys[15];
			AesCipher.round(c, d, a, b, t);
			t[0] = keys[16];
			t[1] = keys[17];
			AesCipher.round(a, b, c, d, t);
			t[0] = keys[18];
			t[1] = keys[19];
			AesCipher.round(c, d, a, b, t);
			t[0] = keys[20];
			t[1] = keys[21];
			AesCipher.round(a, b, c, d, t);
			t[0] = keys[22];
			t[1] = keys[23];
			AesCipher.round(c, d, a, b, t);
			t[0] = keys[24];
			t[1] = keys[25];
			AesCipher.round(a, b, c, d, t);
			t[0] = keys[26];
			t[1] = keys[27];
			AesCipher.round(c, d, a, b, t);
			t[0] = keys[28];
			t[1] = keys[29];
			AesCipher.round(a, b, c, d, t);
			t[0] = keys[30];
			t[1] = keys[31];
			AesCipher.round(c, d, a, b, t);

			// Writes c, d, a, b to bytes 0-3, 4-7, 8-11 and 12-15, most significant byte first.
			for (int j = 0, n = 24; j < 4; j++, n -= 8) {
				output[j] = (byte) ((c[0] >>> n) & 0xff);
				output[j + 4] = (byte) ((d[0] >>> n) & 0xff);
				output[j + 8] = (byte) ((a[0] >>> n) & 0xff);
				output[j + 12] = (byte) ((b[0] >>> n) & 0xff);
			}

			// This output becomes the chaining value XORed into the next block.
			System.arraycopy(output, 0, cipherBlock_old, 0, 16);
		}

		if (remainder != 0) {
			System.arraycopy(output, blockCount * 16, data, 0, 16);
		}

		// Returns a copy of the last block's output; with length 0 it is 16 zero bytes.
		System.arraycopy(output, 0, result, 0, 16);
		return result;
	}

	/**
	 * Rejects null, fewer than 32 hex characters, or a length not a multiple of 32, so every 32
	 * characters form one 16-byte block.
	 */
	public boolean decryptKeyCodes(String hexKeyIndexes, byte[] output) {

		int lengthWithoutPadding = 16;
		if (hexKeyIndexes == null
				|| hexKeyIndexes.length() < 2 * lengthWithoutPadding)
			return false;

		if (hexKeyIndexes.length() % (2 * lengthWithoutPadding) != 0) {
			return false;
		}

		final int l = hexKeyIndexes.length();
		byte[] d = new byte[l / 2];
		// Two hex characters make each byte; a non-hex character makes Character.digit return -1
		// and yields a wrong byte rather than an exception.
		for (int i = 0; i < l;) {
			d[i / 2] = (byte) ((Character.digit(hexKeyIndexes.charAt(i), 16) << 4) + Character.digit(
					hexKeyIndexes.charAt(i + 1), 16));
			i += 2;
		}

		byte[] result;

		int size = hexKeyIndexes.length() / (2 * lengthWithoutPadding);
		byte realEncrpytedData[] = new byte[16];
		int outputIndex = 0;
		try {
			for (int i = 0; i < size; i++) {
				System.arraycopy(d, i * lengthWithoutPadding, realEncrpytedData,
						0, lengthWithoutPadding);

				result = new byte[16];
				// Each block is decrypted separately; bytes 0 and 1 of the result, minus one, give
				// a keyboard type and a key index.
				cipher.decrypt(EMPTY_BYTES, realEncrpytedData, 16,
						result);

				int index0 = result[0] - 1;
				int index1 = result[1] - 1;

				// The byte pair (0,0) ends decoding at once with true; the pair (0xFF,0xFF), -1 as
				// signed bytes, gives -2 and skips the block without output.
				if (index0 == -1 && index1 == -1) {
					return true;
				} else if (index0 == -2 && index1 == -2) {
					result[0] = 0x00;
					result[1] = 0x00;
					Arrays.fill(result, (byte) 0x00);
					Arrays.fill(realEncrpytedData, (byte) 0x00);

				} else {
					int keyValue;

					// Type 10 maps to table A, which keyLabel has no case for; an unknown type
					// writes permute16(0), which is 0.
					switch (index0) {
					case 4:
						keyValue = TransKeyActivity.H[index1];
						break;

					case 5:
						keyValue = TransKeyActivity.G[index1];
						break;

					case 6:
						keyValue = TransKeyActivity.E[index1];
						break;

					case 7:
						keyValue = TransKeyActivity.B[index1];
						break;

					case 8:
						keyValue = TransKeyActivity.F[index1];
						break;

					case 9:
						keyValue = TransKeyActivity.C[index1];
						break;

					case 10:
						keyValue = TransKeyActivity.A[index1];
						break;

					default:
						keyValue = 0;

					}
					// Only the low byte of the 16-bit code is kept; output needs one byte per key
					// block, or the index error is caught and false is returned.
					output[outputIndex++] = (byte) (permute16(keyValue));
					result[0] = 0;
					result[1] = 0;
					// Clears the decrypted block and the input copy after each key.
					Arrays.fill(result, (byte) 0x00);
					Arrays.fill(realEncrpytedData, (byte) 0x00);
				}
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	public TransKeyCipher(String key) {
		keyHolder = new SerializableKey();
	}

	public TransKeyCipher(Serializable serializableKey) {
		// An argument of any other type is rejected before use; keyHolder then refers to the
		// passed object itself.
		if (!(serializableKey instanceof SerializableKey))
			throw new InvalidParameterException(SerializableKey.xorDecode(""));
		this.keyHolder = (SerializableKey) serializableKey;
		cipher = new AesCipher();
		cipher.setKey(keyHolder.key);
	}

	/**
	 * Fills the key with 16 seed bytes from a SecureRandom looked up by algorithm name, or from a
	 * default SecureRandom if that name is unavailable, then builds a new AesCipher on it.
	 */
	public void generateKey() {
		keyHolder.key = new byte[16];
		try {
			SecureRandom secureRnd = SecureRandom
					.getInstance(StringDecoder.decode(""));
			byte[] input = new byte[16];
			secureRnd.nextBytes(input);
			System.arraycopy(secureRnd.generateSeed(16), 0, keyHolder.key, 0,
					keyHolder.key.length);
		} catch (NoSuchAlgorithmException e) {

			new SecureRandom().nextBytes(keyHolder.key);

		}
		cipher = new AesCipher();
		cipher.setKey(keyHolder.key);
	}

	/**
	 * keyHolder.key refers to the caller's array itself, so later changes to that array show up in
	 * keyHolder.key.
	 */
	public void setKey(byte[] key) {
		keyHolder.key = key;
		cipher = new AesCipher();
		cipher.setKey(keyHolder.key);
	}

	/**
	 * Moves bit groups within a byte: bits 4-5 to 2-3, 6-7 to 0-1, bit 3 to 6, bits 1-2 to 4-5 and
	 * bit 0 to 7; 0x01 becomes 0x80.
	 */
	public static int permute8(int k8) {

		return ((((k8 & 0x30) >> 2)
				| ((k8 & 0xC0) >> 6)
				| ((k8 & 0x08) << 3)
				| ((k8 & 0x06) << 3)
				| ((k8 & 0x01) << 7)
				) & 0xFF);
	}

	public static String toHex(byte[] buf) {

		StringBuffer hex = new StringBuffer(buf.length * 2);

		int i = 0;

		while (i < buf.length) {

			// Values below 0x10 get a prefix string appended first, because Long.toString with
			// radix 16 gives them one digit, as 0x0a gives "a".
			if ((buf[i] & 0xff) < 0x10) {
				hex.append(SerializableKey.xorDecode(""));
			}

			hex.append(Long.toString(buf[i++] & 0xff, 0x10));

		}

		return hex.toString();

	}

}
