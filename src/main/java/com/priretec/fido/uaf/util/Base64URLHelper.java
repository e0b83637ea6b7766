package com.priretec.fido.uaf.util;

import android.util.Base64;

public class Base64URLHelper {

	/** byte[] --> Base64URL (websafe encoded) string */
	public static String encodeUrl(byte[] arg) {
		
		return Base64.encodeToString(arg, 11);
	}
	
	
	/** 
	 * Base64URL (websafe encoded) string --> byte[]
	 */
	public static byte[] decodeUrl(String arg) {
		
		byte[] result = null;
		
		result = Base64.decode(arg, 8);
		
		return result;
	}
	
	
	/** Base64URL (websafe encoded) byte[] --> byte[] */
	public static byte[] decodeUrlBytes(byte[] arg) {
		
		return Base64.decode(arg, 8);
	}

	
	/** byte[] --> Base64URL (websafe encoded) byte[] */
	public static byte[] encodeUrlBytes(byte[] arg) {

		return Base64.encode(arg, 11);
	}
}
