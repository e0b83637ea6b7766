/*
 * Byte helpers for a two-key DES message authentication code. padToBlock appends a 0x80 marker and
 * zero bytes up to a block multiple. macCompute chains the padded data through DES in 8-byte
 * blocks using xorBlocks and finishes with the second key half, and trimTrailingZeros strips such
 * padding again. longToBytes gives the big-endian bytes of a long, and sha1 and sha256 give
 * message digests.
 */
package crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;

import app.nfc.card.DesCipher;
import kotlin.ExperimentalUnsignedTypes;

import org.jetbrains.annotations.NotNull;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

@ExperimentalUnsignedTypes
public final class RetailMac
{
	@NotNull
	public final byte[] iv = {
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0
	};

	@NotNull
	public final byte[] xorBlocks(@NotNull byte[] input1, @NotNull byte[] input2)
	throws Exception
	{
		Intrinsics.checkNotNullParameter(input1, "input1");
		// Both arrays must have the same nonzero length; e.g. {0x0F, 0xF0} with {0xFF, 0xFF} gives
		// {0xF0, 0x0F}.
		int length = input1.length;
		int length2 = input2.length;
		if (length == 0)
		{
			throw new Exception("Either array is empty");
		}
		if (length != length2)
		{
			throw new Exception("Both array size must be the same");
		}
		byte[] result = new byte[length];
		int index = 0;
		int lastIndex = length - 1;
		if (lastIndex >= 0)
		{
			while (true)
			{
				int next = index + 1;
				result[index] = (byte) (input1[index] ^ input2[index]);
				if (index == lastIndex)
				{
					break;
				}
				index = next;
			}
		}
		return result;
	}

	// CBC-MAC with the first key half, finished by a decrypt with the second half and an encrypt with the first.
	@NotNull
	public final byte[] macCompute(@NotNull byte[] key, @NotNull byte[] data)
	throws Exception
	{

		int block = 0;
		Intrinsics.checkNotNullParameter(key, "key");
		DesCipher cipherHelper = new DesCipher();
		// The key needs at least 16 bytes: bytes 0–7 drive the chaining cipher, and bytes 8–15 the
		// final step.
		Cipher ciEnc = cipherHelper.desCipher(ArraysKt.copyOfRange(key, 0, 8), true);
		Cipher ciDec = new DesCipher().desCipher(ArraysKt.copyOfRange(key, 8, 16), false);

		// Chaining starts from a copy of iv, so the shared field is never changed.
		byte[] mac = Arrays.copyOf(iv, iv.length);
		Intrinsics.checkNotNullExpressionValue(mac, "java.util.Arrays.copyOf(this, size)");

		// Only whole 8-byte blocks are read, so data should already be padded to a multiple of 8;
		// e.g. 16 bytes give lastBlock 1 and two passes. Empty data skips the loop, and only the
		// final two steps run, on iv.
		int lastBlock = data.length / 8 - 1;
		if (lastBlock >= 0)
		{
			int blockStart = 0;
			while (true)
			{
				int nextBlock = block + 1;
				int blockEnd = blockStart + 8;
				// Each step encrypts the running value XORed with the next data block.
				mac = ciEnc.doFinal(xorBlocks(mac, ArraysKt.copyOfRange(data, blockStart, blockEnd)));
				Intrinsics.checkNotNullExpressionValue(mac, "ciEnc.doFinal(x)");
				if (block == lastBlock)
				{
					break;
				}
				block = nextBlock;
				blockStart = blockEnd;
			}
		}
		byte[] decrypted = ciDec.doFinal(mac);
		Intrinsics.checkNotNullExpressionValue(decrypted, "ciDec.doFinal(x)");
		mac = ciEnc.doFinal(decrypted);
		Intrinsics.checkNotNullExpressionValue(mac, "ciEnc.doFinal(x)");
		return mac;

	}

	@NotNull
	public final byte[] longToBytes(long value)
	{
		byte[] newLong = new byte[8];
		int i = 0;
		while (true)
		{
			int next = i + 1;
			// Big-endian: i = 0 takes bits 56–63, so 0x0102 becomes {0,0,0,0,0,0,1,2}.
			newLong[i] = (byte) ((value >> (((7 - i) * 8) & 255)) & 255);
			if (i == 7)
			{
				return newLong;
			}
			i = next;
		}

	}

	@NotNull
	public final byte[] padToBlock(@NotNull byte[] input, int blockSize, boolean alwaysPad)
	{
		Intrinsics.checkNotNullParameter(input, "input");
		// A block size of 0 returns the input as it is, without the marker.
		if (blockSize == 0)
		{
			return input;
		}
		byte[] padded = ArraysKt.plus(input, (byte) 128);

		int length = padded.length;
		int remainder = length % blockSize;
		// Zeros fill out the block that holds the marker; e.g. 5 bytes with block size 8 become 6
		// with the marker, remainder 6, then 2 zeros give 8. When the marker already ends a block
		// (7 bytes become 8), alwaysPad adds a further 8 zeros for 16; otherwise nothing is added.
		int padCount = (remainder != 0 || alwaysPad) ? blockSize - remainder : 0;
		int count = 1;
		if (1 <= padCount)
		{
			while (true)
			{
				int next = count + 1;
				padded = ArraysKt.plus(padded, (byte) 0);
				if (count == padCount)
				{
					break;
				}
				count = next;
			}
		}
		return padded;

	}

	@NotNull
	public final byte[] sha1(@NotNull byte[] input)
	throws NoSuchAlgorithmException
	{
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(input);
		Intrinsics.checkNotNullExpressionValue(digest, "getInstance(\"SHA-1\").digest(input)");
		return digest;
	}

	@NotNull
	public final byte[] sha256(@NotNull byte[] input)
	throws NoSuchAlgorithmException
	{
		Intrinsics.checkNotNullParameter(input, "input");
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(input);
		Intrinsics.checkNotNullExpressionValue(digest, "getInstance(\"SHA-256\").digest(input)");
		return digest;
	}

	// Drops the trailing zero bytes and the last non-zero byte before them (the padding marker).
	@NotNull
	public final byte[] trimTrailingZeros(@NotNull byte[] input)
	{
		int length = input.length;
		do
		{
			length--;
			// The scan stops at index 0; e.g. {1,2,0x80,0,0} stops at index 2 and returns {1,2},
			// while {5,0,0} reaches index 0 and returns an empty array.
			if (length <= 0)
			{
				break;
			}
		}
		while (input[length] == 0);
		return ArraysKt.copyOfRange(input, 0, length);
	}
}
