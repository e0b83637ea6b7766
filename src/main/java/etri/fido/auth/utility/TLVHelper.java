/*
 * Reads and writes little-endian 2- and 4-byte fields and raw value bytes at given offsets inside
 * byte arrays, as used for tag-length-value records. Tags, lengths and short values share one
 * 2-byte encoding, and setTag and setLength simply delegate to setShortValue. Each accessor turns
 * an out-of-range offset, a short buffer or a null buffer into an AuthException.
 */
package etri.fido.auth.utility;

import etri.fido.auth.common.AuthException;
import etri.fido.auth.crypto.CryptoConst;
import etri.fido.auth.crypto.SignatureVerifier;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TLVHelper {
	
	/**
	 * The least significant byte comes first: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
	 */
	public static byte[] convertBytes(int p_value) {
		ByteBuffer bb = ByteBuffer.allocate(4);
		
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.putInt(p_value);
		return bb.array();
		
	}	
	
	public static byte[] convertBytes(short p_value) {
		ByteBuffer bb = ByteBuffer.allocate(2);
		
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.putShort(p_value);
		return bb.array();
		
	}	
	

	
	public static int getIntValue(byte[] p_buffer) throws AuthException {
		return getIntValue(p_buffer, 0);
	}
	
	public static int getIntValue(byte[] p_buffer, int p_index) throws AuthException {
		ByteBuffer bb;
		try {
			
			// wrap sets the buffer position to p_index, so getInt reads from that offset; if fewer
			// than 4 bytes remain there, wrap throws.
			bb = ByteBuffer.wrap(p_buffer, p_index, 4);
			
		} catch (Exception e) {
			throw new AuthException(CryptoConst.decode(""));
		}
		bb.order(ByteOrder.LITTLE_ENDIAN);
		return bb.getInt();
	}
	
	public static short getLength(byte[] p_buffer, int p_index) throws AuthException {
		ByteBuffer bb;
		try {
			bb = ByteBuffer.wrap(p_buffer, p_index, 2);
		} catch (Exception e) {
			throw new AuthException(SignatureVerifier.decode(""));
		}
		bb.order(ByteOrder.LITTLE_ENDIAN);
		// The result is signed, so a stored length of 0x8000 or more comes back negative, which
		// getValue then rejects.
		return bb.getShort();
	}
	
	public static short getShortValue(byte[] p_buffer) throws AuthException {
		return getShortValue(p_buffer, 0);
	}

	public static short getShortValue(byte[] p_buffer, int p_index) throws AuthException {
		ByteBuffer bb;
		try {
			bb = ByteBuffer.wrap(p_buffer, p_index, 2);
		} catch (Exception e) {
			throw new AuthException(CryptoConst.decode(""));
		}
		bb.order(ByteOrder.LITTLE_ENDIAN);
		return bb.getShort();
	}
	
	public static short getTag(byte[] p_buffer, int p_index) throws AuthException {
		ByteBuffer bb;
		try {
			bb = ByteBuffer.wrap(p_buffer, p_index, 2);
		} catch (Exception e) {
			throw new AuthException(CryptoConst.decode(""));
		}
		bb.order(ByteOrder.LITTLE_ENDIAN);
		
		return bb.getShort();
	}
	
	public static byte[] getValue(byte[] p_buffer, int p_index, int	p_length) throws AuthException {
		byte[]	ret = null;
		
		// Negative lengths are rejected, and a zero length returns null rather than an empty
		// array.
		if (p_length < 0) {
			throw new AuthException(SignatureVerifier.decode(""));
		} else if (p_length == 0)
			return ret;
		
		try {
			ret = new byte[p_length];
			// A slice running past the end of p_buffer surfaces as an AuthException instead of an
			// index exception.
			System.arraycopy(p_buffer, p_index, ret, 0, p_length);
		} catch (Exception e) {
			throw new AuthException(CryptoConst.decode(""));
		}
		return ret;
	}
	
	public static void setIntValue(int p_value, byte[] p_buffer, int p_index) throws AuthException {
		byte [] input = convertBytes(p_value);
		try {
			// arraycopy checks bounds before any byte is written, so a failure leaves p_buffer
			// unchanged.
			System.arraycopy(input, 0, p_buffer, p_index, 4);
		}catch(Exception e) {
			throw new AuthException(CryptoConst.decode(""));			
		}
	}
	
	public static void setLength(short p_length, byte[] p_buffer, int p_index) throws AuthException {
		setShortValue(p_length, p_buffer, p_index);
	}
	
	public static void setShortValue(short p_value, byte[] p_buffer, int p_index) throws AuthException {
		byte [] input = convertBytes(p_value);
		try {
			System.arraycopy(input, 0, p_buffer, p_index, 2);
		}catch(Exception e) {
			throw new AuthException(SignatureVerifier.decode(""));			
		}
	}

	public static void setTag(short p_tag, byte[] p_buffer, int p_index) throws AuthException {
		setShortValue(p_tag, p_buffer, p_index);
	}

	public static void setValue(byte[] p_value, byte[] p_buffer, int p_index) throws AuthException {
		try {
			// A null p_value also ends up here as an AuthException.
			System.arraycopy(p_value, 0, p_buffer, p_index, p_value.length);
		}catch(Exception e) {
			throw new AuthException(SignatureVerifier.decode(""));			
		}
	}
}
