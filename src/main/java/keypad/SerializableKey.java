/*
 * Serializable holder for key bytes, with a static string decoder alongside.
 */
package keypad;

import java.io.Serializable;

public class SerializableKey implements Serializable{
	
	public SerializableKey(){
	}

	/**
	 * XORs characters walking back from the end, alternating 0x23 and 0x7, so the last character
	 * always uses 0x23 whatever the length.
	 */
	public static String xorDecode(String s) {
		char[] charArray = new char[s.length()];
		for (int i = charArray.length - 1; i >= 0; i--) {
			charArray[i] = (char) (s.charAt(i) ^ (0x23));
			if (--i < 0)
				break;

			charArray[i] = (char) (s.charAt(i) ^ (0x7));
		}
		return new String(charArray);
	}
	
	public byte[] key;
}
