/*
 * Wraps a UAF protocol message string and free-form additional data, and converts them to and from
 * JSON with the shared GJson.gson instance.
 */
package com.priretec.fido.uaf.application;

public class UAFMessage
{
	/**
	 * When parsed, Gson fills this Object-typed field with generic maps, lists, strings, numbers
	 * or booleans, not with the class that was serialized.
	 */
	private Object additionalData;
	private String uafProtocolMessage;
	public Object getAdditionalData() {return this.additionalData;}

	public String toJSON()
	{
		return GJson.gson.toJson(this);
	}

	public void setAdditionalData(Object data) {this.additionalData = data;}

	public void setUafProtocolMessage(String uafProtocolMessage) {this.uafProtocolMessage = uafProtocolMessage;}

	public String getUafProtocolMessage() {return this.uafProtocolMessage;}

	public static UAFMessage fromJSON(String json)
	{
		return GJson.gson.fromJson(json, UAFMessage.class);
	}
}
