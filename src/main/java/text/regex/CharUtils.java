/*
 * Small character helpers: a radix range check, case-insensitive char comparison and a blank test.
 */
package text.regex;

import kotlin.PublishedApi;

public class CharUtils
{
	@PublishedApi
	public static final int checkRadix(int radix) {
		boolean bl = true;
		// Accepts 2 through 36 inclusive; for example, 1 throws with the message "radix 1 was not
		// in valid range 2..36".
		if(!(2 > radix || 36 < radix)) {
			bl = false;
		}
		if(bl) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("radix ");
			sb2.append(radix);
			sb2.append(" was not in valid range ");
			sb2.append(new kotlin.ranges.IntRange(2, 36));
			throw new IllegalArgumentException(sb2.toString());
		} else {
			return radix;
		}
	}
	public static final boolean charEqualsIgnoreCase(char c, char other, boolean ignoreCase) {
		if(c == other) {
			return true;
		}
		if(!ignoreCase) {
			return false;
		} else {
			// Lowercasing the uppercased chars catches pairs that uppercasing alone leaves
			// different.
			return Character.toUpperCase(c) == Character.toUpperCase(other) || Character.toLowerCase(Character.toUpperCase(c)) == Character.toLowerCase(Character.toUpperCase(other));
		}
	}
	public static final boolean isBlankChar(char c) {
		// Counts both Java whitespace and Unicode space characters, so a no-break space is also
		// blank.
		return Character.isWhitespace(c) || Character.isSpaceChar(c);
	}
}
