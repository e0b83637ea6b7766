/*
 * Debug utilities: a global flag, a formatted current-time string, a textual dump of a byte[][]
 * and a set of null-tolerant equality tests. Each isEqual overload returns true when both
 * arguments are null and false when only the first is; the boxed and String overloads then defer
 * to equals on the first argument, which is false for a null second argument.
 */
package com.priretec.fido.uaf.util;

import com.priretec.fido.uaf.auth.common.AuthStatus;
import com.priretec.fido.uaf.exception.ErrorCode;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class FIDODebug {
	
	/**
	 * Public and mutable, so any caller can switch it; nothing in this class reads it.
	 */
	public static boolean Debug = true;
	
	/* get current time as String */
	public static String getTimestamp() {
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime(); 
		SimpleDateFormat formatter;
		
		// A new formatter is built on every call, so concurrent callers never share
		// SimpleDateFormat state.
		formatter = new SimpleDateFormat(AuthStatus.unscramble(""));

		return formatter.format(date);
	}
	
	
	public static String toDebugString(byte[][] arg) {
		StringBuffer result = new StringBuffer();
		
		// A null array gives a fixed string instead of throwing; an empty array yields only the
		// opening and closing text.
		if(arg==null) return ErrorCode.unscramble("");
		
		result.append(AuthStatus.unscramble(""));
		
		for(int i=0;i<arg.length;i++) {
			// Each row is rendered as signed decimal bytes, e.g. {1, (byte)0xFF} becomes "[1,
			// -1]".
			result.append(Arrays.toString(arg[i]));
			result.append(ErrorCode.unscramble(""));
		}
		
		result.append(AuthStatus.unscramble(""));
		
		return result.toString();
	}
	
	
	/**
	 * check equality : boxed primitive type
	 */
	public static boolean isEqual(Byte arg_1, Byte arg_2) {
		if (arg_1 == null) {
			return (arg_2 == null);
		}

		return arg_1.equals(arg_2);
	}

	
	public static boolean isEqual(Integer arg_1, Integer arg_2) {
		if (arg_1 == null) {
			return (arg_2 == null);
		}

		return arg_1.equals(arg_2);
	}
	
	
	public static boolean isEqualAsText(Object arg_1, Object arg_2) {
		if ((arg_1 == null) && (arg_2 == null)) {
			return true;
		} else if ((arg_1 == null) || (arg_2 == null)) {
			return false;
		}

		// Compares the toString forms ignoring case, so "ABC" and "abc", or objects whose text
		// differs only in case, count as equal.
		return arg_1.toString().equalsIgnoreCase(arg_2.toString());
	}

	
	public static boolean isEqual(Short arg_1, Short arg_2) {
		if (arg_1 == null) {
			return (arg_2 == null);
		}

		return arg_1.equals(arg_2);
	}

	
	public static boolean isEqual(String arg_1, String arg_2) {
		if (arg_1 == null) {
			return (arg_2 == null);
		}

		return arg_1.equals(arg_2);
	}
	
	
	/**
	 * check equality : array type
	 */
	public static boolean isEqual(byte[] arg_1, byte[] arg_2) {
		return Arrays.equals(arg_1, arg_2);
	}

	
	public static boolean isEqual(Object[] arg_1, Object[] arg_2) {
		if (arg_1 == null) {
			return (arg_2 == null);
		}

		// Elements are compared through Arrays.toString, so two arrays match when their elements
		// print the same, even where equals would differ.
		return Arrays.toString(arg_1).equals(Arrays.toString(arg_2));
	}
	
	
	public static boolean isEqual(byte[][] arg_1, byte[][] arg_2) {
		if (arg_1 == null) {
			return (arg_2 == null);
		}

		// Rows are then compared with Arrays.equals, which also treats two null rows as equal.
		if (arg_2 == null || arg_1.length != arg_2.length) {
			return false;
		}

		for (int i = 0; i < arg_1.length; i++) {
			if (!Arrays.equals(arg_1[i], arg_2[i])) {
				return false;
			}
		}
		
		return true;
	}
}
