/*
 * Holds a list of MatchCriteria that serializes as a bare JSON array: toJson writes the array and
 * parse reads one back into a new instance.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.util.Util;

import java.util.ArrayList;

public class AuthCriteria {
	private ArrayList<MatchCriteria> criteria = new ArrayList<MatchCriteria>();

	/**
	 * Keeps the caller's list itself, so later changes on either side are shared; getCriteria
	 * likewise hands out the live list.
	 */
	public AuthCriteria(ArrayList<MatchCriteria> criteria) {
		this.criteria = criteria;
	}

	public AuthCriteria() {
	}

	public AuthCriteria(MatchCriteria[] matchCriterias) {
		for (MatchCriteria criteria2 : matchCriterias) {
			criteria.add(criteria2);
		}
	}

	public static AuthCriteria parse(String str) {
		// A JSON null input makes Gson return null, and the constructor's loop then throws.
		MatchCriteria[] mArr = Util.gson.fromJson(str, MatchCriteria[].class);
		return new AuthCriteria(mArr);
	}

	public int size() {
		return criteria.size();
	}

	public MatchCriteria get(int i) {
		return criteria.get(i);
	}

	public String toJson() {
		MatchCriteria[] arr = toArray();
		return Util.gson.toJson(arr);
	}

	public ArrayList<MatchCriteria> getCriteria() {
		return criteria;
	}

	public void remove(MatchCriteria m) {
		criteria.remove(m);
	}

	public boolean isEmpty() {
		return criteria.isEmpty();
	}

	public MatchCriteria[] toArray() {
		MatchCriteria[] res = new MatchCriteria[criteria.size()];
		criteria.toArray(res);
		return res;
	}

	public void add(MatchCriteria matchCriteria) {
		criteria.add(matchCriteria);
	}
}
