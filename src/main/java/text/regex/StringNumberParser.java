/*
 * Parses decimal text into an Integer or a Long. It returns null instead of throwing for empty
 * text, a lone sign, a non-digit or a value out of range. Both methods accept one leading '+' or
 * '-', build up the digits as a negative number and negate it at the end unless the sign was
 * minus.
 */
package text.regex;

import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StringNumberParser {
	@SinceKotlin(version = "1.1")
	@Nullable
	public static final Integer toIntOrNull(@NotNull String str) {
		CharUtils.checkRadix(10);
		int length = str.length();
		Integer result = null;
		if(length != 0) {
			int start = 0;
			int isNegative;
			int limit, result2;
			char chr = str.charAt(0);
			// A first char below '0' must be a sign followed by at least one more char; all other
			// chars are checked as digits below.
			if(kotlin.jvm.internal.Intrinsics.compare(chr, 48) < 0) {
				if(length == 1) {
					return null;
				}
				if(chr == '-') {
					isNegative = 1;
					limit = (int) -2147483648;
				} else if(chr == '+') {
					isNegative = 0;
					limit = -2147483647;
				} else {
					return null;
				}
				start = 1;
			} else {
				isNegative = 0;
				limit = -2147483647;
			}
			// Values are accumulated negatively so that the minimum value fits
			int multmin = limit / 10;
			int result3 = 0;
			for(int i = start; i < length; ++i) {
				// Character.digit also accepts non-ASCII decimal digits; anything else gives -1
				// and so null.
				int digit = Character.digit((int)str.charAt(i), 10);
				if(digit < 0) {
					return null;
				}
				if(result3 < multmin) {
					if(multmin != limit / 10) {
						return null;
					}
					multmin = limit / 10;
					if(result3 < multmin) {
						return null;
					}
				}
				result2 = result3 * 10;
				// Example "2147483648": after nine digits result3 is -214748364 and result2 is
				// -2147483640, which is below limit+8 = -2147483639, so null is returned. With a
				// leading minus the limit is -2147483648, and -2147483648 is returned.
				if(result2 < limit + digit) {
					return null;
				}
				result3 = result2 - digit;
			}
			if(isNegative != 0) {
				result = Integer.valueOf(result3);
			} else {
				result = Integer.valueOf(-result3);
			}
		}
		return result;
	}
	@SinceKotlin(version = "1.1")
	@Nullable
	public static final Long toLongOrNull(@NotNull String str) {
		CharUtils.checkRadix(10);
		int length = str.length();
		Long result = null;
		if(length != 0) {
			int start = 0;
			int isNegative = 1;
			long limit = -9223372036854775807L;
			char chr = str.charAt(0);
			if(kotlin.jvm.internal.Intrinsics.compare(chr, 48) < 0) {
				if(length == 1) {
					return null;
				}
				if(chr == '-') {
					limit = Long.MIN_VALUE;
					start = 1;
				} else if(chr == '+') {
					isNegative = 0;
					start = 1;
				} else {
					return null;
				}
			} else {
				isNegative = 0;
			}
			long result3 = 0;
			// Values are accumulated negatively so that the minimum value fits
			long limitBeforeMul = -256204778801521550L;
			for(int i = start; i < length; ++i) {
				int digit = Character.digit((int)str.charAt(i), 10);
				if(digit < 0) {
					return null;
				}
				// The first time the value crosses the starting bound, the bound narrows to
				// limit/10 and is checked again; a second crossing returns null.
				if(result3 < limitBeforeMul) {
					if(limitBeforeMul != -256204778801521550L) {
						return null;
					}
					limitBeforeMul = limit / 10;
					if(result3 < limitBeforeMul) {
						return null;
					}
				}
				long ls = result3 * 10;
				long digitValue = digit;
				if(ls < limit + digitValue) {
					return null;
				}
				result3 = ls - digitValue;
			}
			if(isNegative != 0) {
				result = Long.valueOf(result3);
			} else {
				result = Long.valueOf(-result3);
			}
		}
		return result;
	}
}
