/*
 * A growable list of AAID strings kept in insertion order, duplicates allowed, with conversion to
 * and from arrays and a static character-XOR helper.
 */
package com.priretec.fido.uaf.protocol;

import java.util.ArrayList;

public class AAIDList {
	private ArrayList<String> aaidList = new ArrayList<String>();

	public AAIDList() {
	}

	public AAIDList(String[] aaidArray) {
		for (int i = 0; i < aaidArray.length; i++) {
			aaidList.add(aaidArray[i]);
		}
	}

	/**
	 * Walks from the last character backward, XORing it with 0x37 and the one before with 0x38 in
	 * turn. For a three-character input, indices 2 and 0 use 0x37 and index 1 uses 0x38; the
	 * output length equals the input length.
	 */
	public static String xorDecode(String data) {
		int len = data.length();
		char[] decoded = new char[len];
		int i = len - 1;
		while (i >= 0) {
			decoded[i] = (char) (data.charAt(i--) ^ 0x37);
			if (i < 0) {
				break;
			}
			decoded[i] = (char) (data.charAt(i--) ^ 0x38);
		}
		return new String(decoded);
	}

	public int size() {
		return aaidList.size();
	}

	public String get(int i) {
		return aaidList.get(i);
	}

	public void remove(String str) {
		aaidList.remove(str);
	}

	public void addAll(String[] aaidArray) {
		for (int i = 0; i < aaidArray.length; i++) {
			add(aaidArray[i]);
		}
	}

	public boolean isEmpty() {
		return aaidList.isEmpty();
	}

	public String[] toArray() {
		String[] res = new String[aaidList.size()];
		aaidList.toArray(res);
		return res;
	}

	public void add(String str) {
		aaidList.add(str);
	}

}
