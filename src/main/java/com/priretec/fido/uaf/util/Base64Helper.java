package com.priretec.fido.uaf.util;

import android.util.Base64;

public class Base64Helper {
	
	/** byte[] --> Base64 encoded string */
	public static String encode(byte[] arg) {

		return Base64.encodeToString(arg, Base64.NO_WRAP);
	}
	
	
	/** Base64 encoded string --> byte[]*/
	public static byte[] decode(String arg) {

		return Base64.decode(arg, Base64.DEFAULT);
	}

	
	/** byte[] --> Base64 encoded byte[] */
	public static byte[] encodeBytes(byte[] arg) {

		return Base64.encode(arg, Base64.NO_WRAP);
	}
	
	
	/** Base64 encoded byte[] --> byte[] */
	public static byte[] decodeBytes(byte[] arg) {

		return Base64.decode(arg, Base64.DEFAULT);
	}
}
