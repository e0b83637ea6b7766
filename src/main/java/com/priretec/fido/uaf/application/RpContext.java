/*
 * Carries the relying-party side of a request context (device, user name, registration data,
 * transaction text, facet and transaction ID). UAFContext stores it as an embedded JSON string,
 * uses isEmpty to decide whether to serialize it and fromJSON to restore it.
 */
package com.priretec.fido.uaf.application;

import com.priretec.fido.uaf.exception.ErrorCode;
import com.google.gson.JsonSyntaxException;

public class RpContext
{
	private String deviceId;
	private String facetId;
	private String registrationData;
	private String trID;
	private String transactionText;
	private String userName;
	public String getDeviceId() {return this.deviceId;}
	public String getRegistrationData() {return this.registrationData;}
	public String getTransactionText() {return this.transactionText;}
	public String getUserName() {return this.userName;}

	public void setDeviceId(String deviceId) {this.deviceId = deviceId;}
	public void setRegistrationData(String registrationData) {this.registrationData = registrationData;}
	public void setTransactionText(String transactionText) {this.transactionText = transactionText;}
	public void setUserName(String userName) {this.userName = userName;}
	public String getFacetId() {return this.facetId;}
	public String getTrID() {return this.trID;}

	public void setFacetId(String facetId) {this.facetId = facetId;}
	public void setTrID(String trID) {this.trID = trID;}
	/**
	 * facetId and trID are ignored, so an instance holding only those fields is treated as empty
	 * and UAFContext.toJSON will not write it.
	 */
	public boolean isEmpty()
	{
		return (this.deviceId == null) && (this.userName == null) && (this.registrationData == null) && (this.transactionText == null);
	}

	public String toJSON()
	{
		return GJson.gson.toJson(this);
	}

	/**
	 * A malformed JSON string becomes a plain Exception without the original cause.
	 * UAFContext.loadJSON catches it and prints the stack trace.
	 */
	public static RpContext fromJSON(String json) throws Exception
	{
		try
		{
			return GJson.gson.fromJson(json, RpContext.class);
		}
		catch (JsonSyntaxException e)
		{
			throw new Exception(ErrorCode.decodeText(""));
		}
	}
}
