/*
 * Decodes a string with StringDecoder, appends it to the builder and returns the builder's full
 * text.
 */
package keypad;

public final class EncodedAppender {
	
	public static String appendEncoded(String encodedString, StringBuilder sb){
		return sb.append(StringDecoder.decode(encodedString)).toString();
	}

}
