/*
 * Models a server reply: status code, description, a new UAF request, location, post data, session
 * key, expired key IDs, extra tokens and a custom challenge. Tokens can be replaced as a whole or
 * added one at a time with addToken, which grows the array by copying it. JSON conversion uses the
 * shared GJson.gson, and fromJSON does not wrap parse errors. decode and unscramble are static
 * string helpers.
 */
package com.priretec.fido.uaf.application;

import com.dalleria.touchen.onepass.sdk.context.CustomChallengeContext;

import java.util.ArrayList;
import java.util.Arrays;

public class ServerResponse
{
	/**
	 * Stays null until the first addToken or setAdditionalTokens call. Gson omits null fields by
	 * default, so a reply without tokens has no such key unless GJson.gson is configured
	 * otherwise.
	 */
	private Token[] additionalTokens = null;

	public CustomChallengeContext customChallenge;
	private String[] expiredKeyIds;
	private String description;
	private String location;

	private String postData;

	private String newUAFRequest;
	private int statusCode;

	private String sessionKey;

	public String getNewUAFRequest() {return this.newUAFRequest;}
	public int getStatusCode() {return this.statusCode;}
	public CustomChallengeContext getCustomChallenge() {return this.customChallenge;}
	public String getPostData() {return this.postData;}

	public void setStatusCode(int statusCode) {this.statusCode = statusCode;}
	/**
	 * The first token creates a one-element array. After that, each call builds a new array one
	 * slot longer, so a reference from getAdditionalTokens taken earlier does not see the new
	 * token.
	 */
	public void addToken(Token token)
	{
		if ( this.additionalTokens == null )
		{
			this.additionalTokens = new Token[1];
			this.additionalTokens[0] = token;
		}
		else
		{
			this.additionalTokens = ((Token[])appendToArray(token, this.additionalTokens));
		}
	}
	private Object[] appendToArray(Object element, Object[] array)
	{
		// Passing Arrays.copyOf(array, size) to toArray keeps the runtime component type of the
		// input. For two tokens this yields a Token[3], which the cast in addToken needs. A plain
		// toArray() would return Object[], and the cast would throw ClassCastException.
		ArrayList list = new ArrayList(Arrays.asList(array));
		list.add(element);
		Object[] result = list.toArray(Arrays.copyOf(array, list.size()));
		return result;
	}
	public void setCustomChallenge(CustomChallengeContext customChallenge) {this.customChallenge = customChallenge;}
	public void setDescription(String description) {this.description = description;}
	public void setAdditionalTokens(Token[] additionalTokens) {this.additionalTokens = additionalTokens;}
	public void setExpiredKeyIds(String[] expiredKeyIds) {this.expiredKeyIds = expiredKeyIds;}
	public Token[] getAdditionalTokens() {return this.additionalTokens;}
	public String[] getExpiredKeyIds() {return this.expiredKeyIds;}
	public String toJSON()
	{
		return GJson.gson.toJson(this);
	}
	public void setLocation(String location) {this.location = location;}
	public String getDescription() {return this.description;}
	public void setSessionKey(String newKey) {this.sessionKey = newKey;}
	public String getSessionKey() {return this.sessionKey;}
	public void setPostData(String postData) {this.postData = postData;}

	public String getLocation() {return this.location;}
	public void setNewUAFRequest(String newUAFRequest) {this.newUAFRequest = newUAFRequest;}

	/**
	 * Unlike the other message types, parse errors are not caught here, so JsonSyntaxException
	 * reaches the caller unchanged.
	 */
	public static ServerResponse fromJSON(String json)
	{
		return GJson.gson.fromJson(json, ServerResponse.class);
	}

	public static String decode(String p_str)
	{
		return p_str;
	}

	// Decodes a string whose characters are XOR-ed with two alternating keys.
	public static String unscramble(String p_str)
	{
		// Same backward pairing as the other unscramble helpers, with 0x37 for the last character
		// of each pair and 0x3 for the one before it.
		int len = p_str.length();
		char[] chars = new char[len];
		int i = len - 1;
		while ( i >= 0 )
		{
			char c = p_str.charAt(i);
			int temp = (i--) - 1;
			chars[i+1] = ((char)(c ^ 0x37));

			if ( temp < 0 )
			{
				break;
			}
			i = temp - 1;
			chars[(temp)] = ((char)(p_str.charAt((temp)) ^ 0x3));
		}
		return new String(chars);
	}
}
