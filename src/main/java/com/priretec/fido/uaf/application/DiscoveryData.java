/*
 * Holds the client's discovery data (available authenticators, vendor, client version and
 * supported UAF versions) and converts it to and from JSON through the shared GJson.gson instance.
 * toJSON serializes this object as it stands, while fromJSON parses into a temporary instance and
 * copies its four fields onto this one.
 */
package com.priretec.fido.uaf.application;

import com.priretec.fido.uaf.protocol.Version;

public class DiscoveryData
{
	private Authenticator[] availableAuthenticators;
	private String clientVendor;
	private Version clientVersion;
	private Version[] supportedUAFVersions;
	public Authenticator[] getAvailableAuthenticators() {return this.availableAuthenticators;}
	public String getClientVendor() {return this.clientVendor;}
	public Version getClientVersion() {return this.clientVersion;}
	public Version[] getSupportedUAFVersions() {return this.supportedUAFVersions;}
	public void setAvailableAuthenticators(Authenticator[] availableAuthenticators) {this.availableAuthenticators = availableAuthenticators;}
	public void setClientVendor(String clientVendor) {this.clientVendor = clientVendor;}
	public void setClientVersion(Version clientVersion) {this.clientVersion = clientVersion;}
	public void setSupportedUAFVersions(Version[] supportedUAFVersions) {this.supportedUAFVersions = supportedUAFVersions;}

	public String toJSON()
	{
		return GJson.gson.toJson(this);
	}

	/**
	 * Parses into a temporary object of the runtime class and then overwrites all four fields, so
	 * any field missing from the JSON becomes null here rather than keeping its previous value.
	 */
	public void fromJSON(String json)
	{
		DiscoveryData schema = GJson.gson.fromJson(json, getClass());
		this.supportedUAFVersions = schema.getSupportedUAFVersions();
		this.clientVendor = schema.getClientVendor();
		this.clientVersion = schema.getClientVersion();
		this.availableAuthenticators = schema.getAvailableAuthenticators();
	}
}
