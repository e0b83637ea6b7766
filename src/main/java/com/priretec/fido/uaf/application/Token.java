/*
 * Describes one additional token in a server reply as a type and a value, with string constants
 * for the type names. ServerResponse collects these tokens in its additionalTokens array.
 */
package com.priretec.fido.uaf.application;

public class Token
{
	public static final String Cookie = "HTTP_COOKIE";
	public static final String Oauth = "OAUTH";
	public static final String Oauth2 = "OAUTH2";
	public static final String OpenID = "OPENID_CONNECT";
	public static final String Jwt = "";
	public static final String Saml11 = "SAML1_1";
	public static final String Saml2 = "SAML2";

	private String type;
	private String value;
	public Token() {}
	/**
	 * Sets only the value, leaving type null until setType is called.
	 */
	public Token(String value)
	{
		this.value = value;
	}
	public String getType() {return this.type;}
	public void setType(String type) {this.type = type;}
	public String getValue() {return this.value;}
	public void setValue(String value) {this.value = value;}
}
