/*
 * Holds a server's reply to a UAF request fetch: status code, the UAF request text, operation
 * name, lifetime and custom challenge version. Objects are built by fromJSON with the shared
 * GJson.gson or through the setters, and toJSON writes them back out. Syntax errors are rethrown
 * as a plain Exception.
 */
package com.priretec.fido.uaf.application;

import com.priretec.fido.uaf.metadata.CodeAccuracyDescriptor;
import com.google.gson.JsonSyntaxException;

public class ReturnUAFRequest
{
	private String customChallengeVersion;
	/**
	 * Boxed, so it stays null when it is never set or is absent from parsed JSON.
	 */
	private Long lifetimeMillis;
	private String op;
	private long statusCode;
	private String uafRequest;
	public String getCustomChallengeVersion() {return this.customChallengeVersion;}
	/**
	 * Unboxes the field, so this throws NullPointerException while lifetimeMillis is null.
	 */
	public long getLifetimeMillis() {return this.lifetimeMillis.longValue();}
	public String getUafRequest() {return this.uafRequest;}
	public void setCustomChallengeVersion(String customChallengeVersion) {this.customChallengeVersion = customChallengeVersion;}
	public void setLifetimeMillis( long lifetimeMillis ) {this.lifetimeMillis = lifetimeMillis;}
	public void setUafRequest(String uafRequest) {this.uafRequest = uafRequest;}

	public void setOp(String op) {this.op = op;}
	public void setStatusCode(long statusCode) {this.statusCode = statusCode;}
	public String getOp() {return this.op;}
	@Override
	public String toString()
	{
		// Joins statusCode, uafRequest, op and lifetimeMillis with strings from
		// CodeAccuracyDescriptor.decodeText between them. A null lifetime prints as "null" here
		// and does not throw.
		return CodeAccuracyDescriptor.decodeText("") + this.statusCode + CodeAccuracyDescriptor.decodeText("") + this.uafRequest + CodeAccuracyDescriptor.decodeText("") + this.op + CodeAccuracyDescriptor.decodeText("") + this.lifetimeMillis + CodeAccuracyDescriptor.decodeText("");
	}
	public long getStatusCode()
	{
		return this.statusCode;
	}

	public String toJSON()
	{
		return GJson.gson.toJson(this);
	}

	/**
	 * Only JsonSyntaxException is converted into a plain Exception, and its cause is not kept.
	 */
	public static ReturnUAFRequest fromJSON(String json) throws Exception
	{
		try
		{
			return GJson.gson.fromJson(json, ReturnUAFRequest.class);
		}
		catch (JsonSyntaxException e)
		{
			throw new Exception(CodeAccuracyDescriptor.decodeText(""));
		}
	}
}
