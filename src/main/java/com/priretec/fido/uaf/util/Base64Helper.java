package com.priretec.fido.uaf.util;

import android.util.Base64;

public class Base64Helper {
	
	/** byte[] --> Base64 encoded string */
	public static String encode(byte[] arg) {

		return Base64.encodeToString(arg, 2);
	}
	
	
	/** Base64 encoded string --> byte[]*/
	public static byte[] decode(String arg) {

		return Base64.decode(arg, 0);
	}

	
	/** byte[] --> Base64 encoded byte[] */
	public static byte[] encodeBytes(byte[] arg) {

		return Base64.encode(arg, 2);
	}
	
	
	/** Base64 encoded byte[] --> byte[] */
	public static byte[] decodeBytes(byte[] arg) {

		return Base64.decode(arg, 0);
	}
}
