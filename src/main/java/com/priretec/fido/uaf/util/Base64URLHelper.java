package com.priretec.fido.uaf.util;

import android.util.Base64;

public class Base64URLHelper {

	/** byte[] --> Base64URL (websafe encoded) string */
	public static String encodeUrl(byte[] arg) {
		
		return Base64.encodeToString(arg, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
	
	
	/** 
	 * Base64URL (websafe encoded) string --> byte[]
	 */
	public static byte[] decodeUrl(String arg) {
		return Base64.decode(arg, Base64.URL_SAFE);
	}
	
	
	/** Base64URL (websafe encoded) byte[] --> byte[] */
	public static byte[] decodeUrlBytes(byte[] arg) {
		
		return Base64.decode(arg, Base64.URL_SAFE);
	}

	
	/** byte[] --> Base64URL (websafe encoded) byte[] */
	public static byte[] encodeUrlBytes(byte[] arg) {

		return Base64.encode(arg, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
