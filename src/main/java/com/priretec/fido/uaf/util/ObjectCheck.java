package com.priretec.fido.uaf.util;

import com.priretec.fido.uaf.exception.InvalidException;
import com.priretec.fido.uaf.processor.AuthReq;

/*
 * 
 * Class to check the validation of an object.
 *
*/

public class ObjectCheck {
	private Object obj;
	private String className;

	public ObjectCheck(String pClassName) {
		className = pClassName;
	}

	public Object getObj() {
		return obj;
	}

	public String getClassName() {
		return className;
	}

	// Check obj is https protocol.
	public void checkHttps() throws InvalidException {
		String scheme = "https";	

		if (obj instanceof String) {
			String substr = (String)obj;
			if (!substr.startsWith(scheme))
				// Not https
				throw new InvalidException(-12, className);
		}
	}

	// Check obj's max length.
	public void checkMaxLength(int maxlen) throws InvalidException {
		if (obj instanceof String) {
			int len = ((String)obj).getBytes().length;
			if (len > maxlen)
				throw new InvalidException(-11, className);
		}
	}

	// Set obj
	public void setObj(Object t)  {
		obj = t;
	}

	// Check obj obj is equal to arg.
	public void checkEquals(String arg) throws InvalidException {
		if (obj instanceof String) {
			if (!obj.equals(arg))
				throw new InvalidException(-12, className);
		}
	}

	// Check obj is not empty
	public void checkNotEmpty() throws InvalidException {

		if (obj instanceof String) {
			if (((String)obj).isEmpty())
				throw new InvalidException(-8, className);
		} else if (obj instanceof Short) {
			if((Short)obj==0) throw new InvalidException(-8, className);
		}
	}


	// Check obj's min length.
	public void checkMinLength(int minlen) throws InvalidException {
		if (obj instanceof String) {
			int len = ((String)obj).getBytes().length;
			if (len < minlen)
				throw new InvalidException(-11, className);
		}
	}

	// Check arg is valid pair <number> | <number> format.
	public void checkPair(String arg) throws InvalidException {

		String[] array = arg.split(AuthReq.unscramble(""));

		if (array == null || array.length != 2) {
			throw new InvalidException(-12, className);
		}

		if (array.length == 2) {
			// check array[0]
			if (array[0].getBytes().length != 4) {
				throw new InvalidException(-12, className);
			}

			// check array[1]
			if (array[1].getBytes().length != 4) {
				throw new InvalidException(-12, className);
			}
		}
	}


	// Check obj is not null.
	public void checkNotNull() throws InvalidException {
		if (obj == null)
			throw new InvalidException(-10, className);
	}

}
