/*
 * Carries the FIDO-side context of a request (user, device, policy, transaction text, channel
 * binding, facet and transaction ID) and converts it to and from JSON with the shared GJson.gson
 * instance. UAFContext embeds it as a JSON string and calls isEmpty to decide whether to write it
 * out, and fromJSON turns parse errors into a plain Exception. unscramble is a standalone static
 * helper.
 */
package com.priretec.fido.uaf.application;

import com.priretec.fido.uaf.auth.assertion.RegAssertion;
import com.google.gson.JsonSyntaxException;

public class FidoContext
{
	private String channelBinding;
	private String deviceID;
	private String facetId;
	private String policyID;
	private String transactionText;
	private String trID;

	private String userID;
	public String getChannelBinding() {return this.channelBinding;}
	public String getDeviceID() {return this.deviceID;}
	public String getFacetId() {return this.facetId;}
	public String getPolicyID() {return this.policyID;}
	public String getTransactionText() {return this.transactionText;}
	public String getTrID() {return this.trID;}

	public String getUserID() {return this.userID;}
	public void setChannelBinding(String channelBinding) {this.channelBinding = channelBinding;}
	public void setDeviceID(String deviceID) {this.deviceID = deviceID;}
	public void setFacetId(String facetId) {this.facetId = facetId;}
	public void setPolicyID(String policyID) {this.policyID = policyID;}
	public void setTransactionText(String transactionText) {this.transactionText = transactionText;}
	public void setTrID(String trID) {this.trID = trID;}

	public void setUserID(String userID) {this.userID = userID;}
	/**
	 * facetId and trID are not checked, so an instance with only those two set still counts as
	 * empty, and UAFContext.toJSON then skips it.
	 */
	public boolean isEmpty()
	{
		return (this.userID == null) && (this.deviceID == null) && (this.policyID == null) && (this.transactionText == null) && (this.channelBinding == null);
	}

	public String toJSON()
	{
		return GJson.gson.toJson(this);
	}

	/**
	 * Only JsonSyntaxException is caught and rethrown as a plain Exception, which drops the
	 * original cause.
	 */
	public static FidoContext fromJSON(String json) throws Exception
	{
		try
		{
			return GJson.gson.fromJson(json, FidoContext.class);
		}
		catch (JsonSyntaxException e)
		{
			throw new Exception(RegAssertion.decodeText(""));
		}
	}

	// Decodes a string whose characters are XOR-ed with two alternating keys.
	public static String unscramble(String p_str)
	{
		// Works backward in pairs: for length 3, indices 2 and 0 are XOR-ed with 0x31 and index 1
		// with 0x6. A character's key depends on its distance from the end, and an empty input
		// gives an empty string.
		int len = p_str.length();
		char[] chars = new char[len];
		int i = len - 1;
		while ( i >= 0 )
		{
			char c = p_str.charAt(i);
			int temp = (i--) - 1;
			chars[i+1] = ((char)(c ^ 0x31));

			if ( temp < 0 )
			{
				break;
			}
			i = temp - 1;
			chars[(temp)] = ((char)(p_str.charAt((temp)) ^ 0x6));
		}
		return new String(chars);
	}
}
