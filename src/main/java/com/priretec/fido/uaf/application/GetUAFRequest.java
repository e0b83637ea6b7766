/*
 * Models a client request to fetch a UAF message: an operation name, the previous request and an
 * opaque context string. It serializes through the shared GJson.gson, but fromJSON builds its own
 * Gson and rethrows syntax errors as a plain Exception. decode returns its input unchanged, and
 * unscramble is a static helper that SendUAFResponse also calls.
 */
package com.priretec.fido.uaf.application;

import com.priretec.fido.uaf.processor.AuthReq;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalleria.touchen.onepass.sdk.structs.AuthenticatorVendorInfo;

public class GetUAFRequest
{
	private String context;
	private String op;
	private String previousRequest;

	public String getOp() {return this.op;}
	public String getPreviousRequest() {return this.previousRequest;}
	public String getContext() {return this.context;}
	public void setPreviousRequest(String previousRequest) {this.previousRequest = previousRequest;}

	public void setContext(String context) {this.context = context;}
	public void setOp(String op) {this.op = op;}
	public String toJSON()
	{
		return GJson.gson.toJson(this);
	}

	/**
	 * Joins op, previousRequest and context with strings returned by decodeText calls between
	 * them. Null fields appear as "null".
	 */
	@Override
	public String toString()
	{
		return AuthenticatorVendorInfo.decodeText("") + this.op + AuthReq.decodeText("") + this.previousRequest + AuthenticatorVendorInfo.decodeText("") + this.context + AuthReq.decodeText("");
	}

	/**
	 * Uses a locally built Gson instead of GJson.gson. Pretty printing affects only output, so
	 * parsing here follows Gson's default settings.
	 */
	public static GetUAFRequest fromJSON(String json) throws Exception
	{
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		try
		{
			return gson.fromJson(json, GetUAFRequest.class);
		}
		catch (JsonSyntaxException e)
		{
			throw new Exception(AuthReq.decodeText(""));
		}
	}

	public static String decode(String p_str)
	{
		return p_str;
	}

	// Decodes a string whose characters are XOR-ed with two alternating keys.
	public static String unscramble(String p_str)
	{
		// Same backward pairing as in FidoContext, but with keys 0x27 for the last character of
		// each pair and 0x23 for the one before it.
		int len = p_str.length();
		char[] chars = new char[len];
		int i = len - 1;
		while ( i >= 0 )
		{
			char c = p_str.charAt(i);
			int temp = (i--) - 1;
			chars[i+1] = ((char)(c ^ 0x27));

			if ( temp < 0 )
			{
				break;
			}
			i = temp - 1;
			chars[(temp)] = ((char)(p_str.charAt((temp)) ^ 0x23));
		}
		return new String(chars);
	}


}
