/*
 * Checked exception used across this crypto code; an int message is stored as its decimal text.
 */
package com.dalleria.oms.auth.utility.crypto;

public class CryptoException extends Exception {

	private static final long serialVersion = 1L;

	public CryptoException() {
		super();
	}
	
	public CryptoException(int str) {
		super(Integer.toString(str));
	}
	
	public CryptoException(String str) {
		super(str);
	}
}
