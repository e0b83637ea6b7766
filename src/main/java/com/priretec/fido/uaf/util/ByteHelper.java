package com.priretec.fido.uaf.util;

import com.priretec.fido.uaf.processor.AuthReq;
import com.dalleria.touchen.onepass.sdk.structs.AppendJobList;

/**
 * The class for manipulation of data types and data.
 */
public class ByteHelper {
	
	
	/** byte[] --> HexString */
	public static String toHexString(byte[] arg) {
		if(arg==null || arg.length<=0) return null;
		
		String[] hexDigits = {"0", "1", "2", "3", "4", "5", 
						      "6", "7", "8", "9", AppendJobList.unscramble(""), AuthReq.unscramble(""), 
						      AppendJobList.unscramble(""), AuthReq.unscramble(""), AppendJobList.unscramble(""), AuthReq.unscramble("")};
		StringBuffer buf = new StringBuffer(arg.length*2);
		for(int i=0; i<arg.length; i++) {
			buf.append(hexDigits[(arg[i] & 0xf0) >>> 4]);
			buf.append(hexDigits[arg[i] & 0x0f]);
		}

		return new String(buf);
	}

	
	public static byte[] longToBytes(long arg) {
		
		return new byte[]{};
	}

	
	/** 
	 * Copy arg[] 
	 * @param arg : byte[]
	 */
	public static byte[] copy(byte[] arg) {
		if (arg == null) {
			return null;
		}
		
		byte[] result = new byte[arg.length];
		             
		System.arraycopy(arg, 0, result, 0, arg.length);
		
		return result;
	}
	
	
	/**
	 * Copy a part of arg[]. 
	 * @param arg : to copy
	 * @param startPos : start point to copy
	 * @param length : length
	 */
	public static byte[] copyOfRange(byte[] arg, int startPos, int length) {
		if(arg==null) return null;
		if(arg.length < startPos+length) return null; // overflow check
		
		byte[] result = new byte[length];
		
		System.arraycopy(arg, startPos, result, 0, length);
		
		return result;
	}
	
	
	/**
	 * Concatenate two array[].
	 * @param dest : 1st array to concatenate.
	 * @param src : 2nd array to concatenate.
	 * @return byte array (dest+src)
	 */
	public static byte[] concat(byte[] dest, byte[] src) {
		if ((dest == null) && (src == null)) {
			return null;
		} else if (dest == null) {
			byte[] result = new byte[src.length];
			System.arraycopy(src, 0, result, 0, src.length);

			return result;
		} else if (src == null) {
			byte[] result = new byte[dest.length];
			System.arraycopy(dest, 0, result, 0, dest.length);

			return result;
		}

		byte[] result = new byte[dest.length + src.length];

		System.arraycopy(dest, 0, result, 0, dest.length);
		System.arraycopy(src, 0, result, dest.length, src.length);

		return result;
	}
	

	/**
	 * Concatenate byte[]'s.
	 * @param param : multiple byte[] types.
	 * @return : concatenated byte[].
	 */
	public static byte[] concat(byte[]... param) {
		if(param==null) return null;
		
		if(param.length==1) {
			byte[] result = new byte[param[0].length];      
			System.arraycopy(param[0], 0, result, 0, param[0].length);
			
			return result;
		}
		
		byte[] result = new byte[param[0].length];      
		System.arraycopy(param[0], 0, result, 0, param[0].length);
		
		for(int i=1; i<param.length; i++) {
			result = concat(result, param[i]);
		}
				
		return result;
	}
}
