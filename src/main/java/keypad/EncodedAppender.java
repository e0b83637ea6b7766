package keypad;

public final class EncodedAppender {
	
	public static String appendEncoded(String encodedString, StringBuilder sb){
		return sb.append(com.bumptech.glide.h_2.a(encodedString)).toString();
	}

}
