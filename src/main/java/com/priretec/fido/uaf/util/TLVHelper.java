/*
 * Little-endian encoding and decoding of 2- and 4-byte integers inside byte arrays, plus bounded
 * copies in and out of them. Each read wraps the array at an offset in a ByteBuffer set to
 * LITTLE_ENDIAN; each write encodes the value into a fresh array and copies it in at the offset.
 * Out-of-range offsets, short arrays or null arrays are caught and rethrown as AuthException, so
 * callers see one exception type. The numbered short variants match the plain ones and differ at
 * most in the message the exception carries.
 */
package com.priretec.fido.uaf.util;

import com.priretec.fido.uaf.application.ServerResponse;
import com.priretec.fido.uaf.auth.common.AuthException;
import com.priretec.fido.uaf.auth.crypto.CryptoConst;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TLVHelper {
	
	/** read integer value from byte[] */
	public static int readInt(byte[] arg) throws AuthException {
		
		return readInt(arg, 0);
	}

	
	/** read integer value from byte[] by offset*/
	public static int readInt(byte[] arg, int offset) throws AuthException {

		int result=0;

		try {
			// wrap takes offset and length, so fewer than 4 bytes after offset fails here; getInt
			// reads from offset, e.g. bytes 01 00 00 00 at offset 0 give 1.
			ByteBuffer bb = ByteBuffer.wrap(arg, offset, 4);
			result = bb.order(ByteOrder.LITTLE_ENDIAN).getInt();
		} catch(Exception e) {
			throw new AuthException(ServerResponse.unscramble(""));
		}

		return result;
	}


	/** read short value from byte[] */
	public static short readShort(byte[] arg) throws AuthException {

		return readShort2(arg, 0);
	}

	
	/** read short value from byte[] by offset*/
	public static short readShort(byte[] arg, int offset) throws AuthException {

		short result=0;

		try {
			ByteBuffer bb = ByteBuffer.wrap(arg, offset, 2);
			// Little-endian: bytes 0x34 0x12 decode to 0x1234 (4660); values above 0x7FFF come out
			// negative, e.g. 0xFF 0xFF gives -1.
			result = bb.order(ByteOrder.LITTLE_ENDIAN).getShort();
		} catch(Exception e) {
			throw new AuthException(ServerResponse.unscramble(""));
		}

		return result;
	}

	
	/** write integer to byte[] by offset*/
	public static void writeInt(int int_value, byte[] bytes, int offset) throws AuthException {

		byte[] intBytes = intToBytes(int_value);

		try {
			// Exactly 4 bytes are copied; if fewer remain after offset, arraycopy throws before
			// writing anything and the error surfaces as AuthException.
			System.arraycopy(intBytes, 0, bytes, offset, 4);
		} catch(Exception e) {
			throw new AuthException(ServerResponse.unscramble(""));
		}
	}


	/** write short to byte[] by offset*/
	public static void writeShort(short short_value, byte[] bytes, int offset) throws AuthException {

		writeShort2(short_value, bytes, offset);
	}


	/** copy byte[] into byte[] by offset*/
	public static void copyInto(byte[] origin, byte[] dest, int offset) throws AuthException {

		try {
			// The whole origin is copied, so it must fit between offset and the end of dest.
			System.arraycopy(origin, 0, dest, offset, origin.length);
		} catch (Exception e) {
			throw new AuthException(CryptoConst.unscramble(""));
		}
	}


	/** convert int to byte[] */
	public static byte[] intToBytes(int arg){

		byte[] bytes = null;

		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		// putInt writes the lowest byte first, e.g. 1 becomes {1, 0, 0, 0} and 0x01020304 becomes
		// {4, 3, 2, 1}.
		bb.putInt(arg);
		
		bytes = bb.array();

		return bytes;
	}


	/** convert short to byte[] */
	public static byte[] shortToBytes(short arg){

		byte[] bytes = null;

		ByteBuffer bb = ByteBuffer.allocate(2);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.putShort(arg);
		
		bytes = bb.array();

		return bytes;
	}

	
	/** copy a part of byte[]*/
	public static byte[] subBytes(byte[] origin, int startPosOnOrigin, int length) throws AuthException  {

		// Negative lengths are rejected, while a zero length returns null rather than an empty
		// array, so callers must handle null for empty fields.
		if(length<0) {
			throw new AuthException(ServerResponse.unscramble(""));
		}
		else if(length==0) {
			return null;
		}
		
		byte[] result;

		try {
			result = new byte[length];
			// A start position or length running past the end of origin makes arraycopy throw,
			// rethrown as AuthException.
			System.arraycopy(origin, startPosOnOrigin, result, 0, length);
		} catch (Exception e) {
			throw new AuthException(CryptoConst.unscramble(""));
		}

		return result;
	}

	
	/** read short from byte[] */
	public static short readShort2(byte[] arg, int offset) throws AuthException {

		short result=0;

		try {
			ByteBuffer bb = ByteBuffer.wrap(arg, offset, 2);
			result = bb.order(ByteOrder.LITTLE_ENDIAN).getShort();
		} catch(Exception e) {
			throw new AuthException(ServerResponse.unscramble(""));
		}

		return result;
	}

	
	public static void writeShort2(short short_value, byte[] bytes, int offset) throws AuthException {

		// shortToBytes puts the low byte first, e.g. 0x1234 becomes {0x34, 0x12}, and exactly
		// those 2 bytes are copied at offset.
		byte[] byteValue = shortToBytes(short_value);

		try {

			System.arraycopy(byteValue, 0, bytes, offset, 2);
		} catch(Exception e) {
			throw new AuthException(CryptoConst.unscramble(""));
		}
	}

	
	/** read short from byte[]*/
	public static short readShort3(byte[] arg, int offset) throws AuthException {

		short result=0;

		try {
			ByteBuffer bb = ByteBuffer.wrap(arg, offset, 2);
			result = bb.order(ByteOrder.LITTLE_ENDIAN).getShort();
		} catch(Exception e) {
			throw new AuthException(CryptoConst.unscramble(""));
		}

		return result;
	}

	
	/** write short to byte[]*/
	public static void writeShort3(short shortValue, byte[] bytes, int offset) throws AuthException {

		writeShort2(shortValue, bytes, offset);
	}
}
