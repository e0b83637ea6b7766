/*
 * Provides static byte-array helpers: rendering bytes as hex text through a sixteen-entry table,
 * copying whole arrays or slices, and concatenating arrays. mergeMultipleByteArray builds its
 * result by folding each argument through mergeTwoByteArray, so the two-array merge's null
 * handling applies to every argument after the first. Every copy or merge returns a newly
 * allocated array rather than one of its inputs.
 */
package etri.fido.auth.utility;

import etri.fido.auth.crypto.SignatureVerifier;

public class ByteHelper {
	public static byte[] LongToByteArray(long value) {
		byte[] result = new byte[] {
			
		};
		return result;
	}
	
	public static String byteArrayToHexString(byte[] p_buffer) {
		String ret = null;
		// The table is indexed by nibble value 0 to 15, so entry n must be the text for digit n.
		String[] hexChar = {SignatureVerifier.decode(""), SignatureVerifier.decode(""), SignatureVerifier.decode(""), SignatureVerifier.decode(""), 
				SignatureVerifier.decode(""), SignatureVerifier.decode(""), SignatureVerifier.decode(""), SignatureVerifier.decode(""),
				SignatureVerifier.decode(""), SignatureVerifier.decode(""), SignatureVerifier.decode(""), SignatureVerifier.decode(""),
				SignatureVerifier.decode(""), SignatureVerifier.decode(""), SignatureVerifier.decode(""), SignatureVerifier.decode("")};
        int		i;
        StringBuffer	sb;
        byte	low_nibble, high_nibble;
        
    	// A null or zero-length buffer yields null, not an empty string.
    	if (p_buffer == null || p_buffer.length <= 0)
    		return ret;

        sb = new StringBuffer(p_buffer.length * 2);
        for (i = 0; i < p_buffer.length; i++) {
        	// Masking before the unsigned shift keeps negative bytes in range: byte 0xAB (-85)
        	// gives high nibble 10 and low nibble 11, so both index the table safely.
        	high_nibble = (byte) ((p_buffer[i] & 0xf0) >>> 4);
        	low_nibble = (byte) (p_buffer[i] & 0x0f);
        	sb.append(hexChar[high_nibble]);
        	sb.append(hexChar[low_nibble]);
        }
        ret = new String(sb);
        
		return ret;
	}
	
    /**
     * Returns a copy of the given byte[].
     * 
     * @param original
     *            The byte[] to be copied.
     */
    static public byte[] copyByteArray(byte[] original) {

        if (original == null) {
            return null;
        }

        byte[] copy = new byte[original.length];
        System.arraycopy(original, 0, copy, 0, copy.length);
        return copy;
    }
    
    /**
     * 해당 byte array 의 특정 구간 breaking/copy.
     * 
     * @param original
     *            The byte[] to be sliced.
     * @param indexOfStart
     *            slicing 해당 시작 위치, 0 이상이어야함.
     * @param length
     *            Slicing 결과 byte array 의 크기.
     */
    public static byte[] copyByteArray(byte[] original, int indexOfStart, int length) {
        if (original == null) {
    		return null;
    	}
    	// A range running past the end returns null instead of throwing; for a 10-byte array,
    	// start 4 with length 6 copies bytes 4 to 9, while length 7 returns null.
    	if (original.length < indexOfStart + length){
    		return null;
    	}
        byte[] copy = new byte[length];
        System.arraycopy(original, indexOfStart, copy, 0, copy.length);
        return copy;
    }

    
	public static byte[] mergeMultipleByteArray(byte[]... p_byteArray) {
		byte[] output = null;
		if(p_byteArray == null)
			return output;
		
		if(p_byteArray.length == 1) {
			output = new byte[p_byteArray[0].length];
			System.arraycopy(p_byteArray[0], 0, output, 0, p_byteArray[0].length);
			return output;
		}
		
		// The first array is copied so later merges never write into a caller's array; each
		// remaining argument is then appended, e.g. {1,2}, null, {3} gives {1,2,3}.
		output = new byte[p_byteArray[0].length];
		System.arraycopy(p_byteArray[0], 0, output, 0, p_byteArray[0].length);
		for(int i=1; i<p_byteArray.length; i++) {
			output = ByteHelper.mergeTwoByteArray(output, p_byteArray[i]);
		}
		return output;
	}
    
	public static byte[] mergeTwoByteArray(byte[] baForward, byte[] baBackward) {
		byte[] mergedBa = null;
		// One null side yields a copy of the other, and two nulls yield null.
		if(baForward == null && baBackward == null)
			return mergedBa;
		
		if(baForward == null) {
			mergedBa = new byte[baBackward.length];
			System.arraycopy(baBackward, 0, mergedBa, 0, baBackward.length);
			return mergedBa;
		}
		
		if(baBackward == null) {
			mergedBa = new byte[baForward.length];
			System.arraycopy(baForward, 0, mergedBa, 0, baForward.length);
			return mergedBa;
		}
		
		
		
		mergedBa = new byte[baForward.length+baBackward.length];
		System.arraycopy(baForward, 0, mergedBa, 0, baForward.length);
		System.arraycopy(baBackward, 0, mergedBa, baForward.length, baBackward.length);
		
		return mergedBa;
	}	
}
