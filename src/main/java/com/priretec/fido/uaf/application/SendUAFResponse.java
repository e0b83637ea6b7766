/*
 * Wraps a client's UAF response for sending to the server, along with a context string and a
 * custom challenge object. The response text is expected to hold a JSON array, and
 * extractResponseValue reaches into its first element. Serialization uses the shared GJson.gson.
 */
package com.priretec.fido.uaf.application;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.dalleria.touchen.onepass.sdk.context.CustomChallengeContext;
import com.dalleria.touchen.onepass.sdk.structs.AppendJobList;

public class SendUAFResponse
{
	private String context;

	public CustomChallengeContext customChallenge;

	private String uafResponse;



	public CustomChallengeContext getCustomChallenge() {return this.customChallenge;}
	public String getContext() {return this.context;}

	public void setCustomChallenge(CustomChallengeContext customChallenge) {this.customChallenge = customChallenge;}
	public void setContext(String context) {this.context = context;}
	/**
	 * Throws if uafResponse is null or not a JSON array, if the array is empty (get(0) is out of
	 * range), or if the nested object or member is missing, because the chained calls then run on
	 * null.
	 */
	public String extractResponseValue()
	{
		JsonArray jarr = new JsonParser().parse(this.uafResponse).getAsJsonArray();
		String val = jarr.get(0).getAsJsonObject().getAsJsonObject(GetUAFRequest.unscramble("")).get(AppendJobList.decodeText("")).getAsString();
		return val;
	}
	public void setUafResponse(String uafResponse) {this.uafResponse = uafResponse;}
	public String toJSON()
	{
		return GJson.gson.toJson(this);
	}
	public String getUafResponse() {return this.uafResponse;}
	@Override
	public String toString()
	{
		// Joins uafResponse and context with strings returned by the unscramble and decodeText
		// calls between them.
		return GetUAFRequest.unscramble("") + this.uafResponse + AppendJobList.decodeText("") + this.context + GetUAFRequest.unscramble("");
	}
	/**
	 * Syntax errors are rethrown as a plain Exception that keeps no cause.
	 */
	public static SendUAFResponse fromJSON(String json) throws Exception
	{
		try
		{
			return GJson.gson.fromJson(json, SendUAFResponse.class);
		}
		catch (JsonSyntaxException e)
		{
			throw new Exception(AppendJobList.decodeText(""));
		}
	}

}
