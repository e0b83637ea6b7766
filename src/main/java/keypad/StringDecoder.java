/*
 * Same end-first alternating XOR as SerializableKey.xorDecode, but every second character counting
 * back uses 0x3d instead of 0x7.
 */
package keypad;

public class StringDecoder {
	public static String decode(String s){
		char[] charArray = new char[s.length()];
		for (int i = charArray.length - 1; i >= 0; i--) {
			charArray[i] = (char) (s.charAt(i) ^ (0x23));
			if (--i < 0)
				break;

			charArray[i] = (char) (s.charAt(i) ^ (0x3d));
		}

		return new String(charArray);

	}
}
