/*
 * Models an authentication response: a header with op Auth, the final challenge parameters as a
 * JSON string, and a list of sign assertions. Like the request, it travels as a one-element JSON
 * array. validate needs a valid header, non-empty fcParams and at least one assertion, and each
 * assertion must validate itself.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.auth.common.AuthException;
import com.priretec.fido.uaf.auth.crypto.CryptoHelper;
import com.priretec.fido.uaf.exception.InvalidException;
import com.priretec.fido.uaf.util.ObjectCheck;
import com.priretec.fido.uaf.util.Util;

import java.util.ArrayList;

public class AuthenticationResponse implements UAFObject {
	private OperationHeader header;
	private String fcParams;
	private ArrayList<AuthenticatorSignAssertion> assertions;

	public AuthenticationResponse() {
		header = new OperationHeader();
		header.setOp("Auth");
		assertions = new ArrayList<AuthenticatorSignAssertion>();
	}

	public OperationHeader getHeader() {
		return header;
	}

	@Override
	public String toJson() {
		AuthenticationResponse[] reg = new AuthenticationResponse[] { this };
		return Util.gson.toJson(reg);
	}

	public ArrayList<AuthenticatorSignAssertion> getAssertions() {
		return assertions;
	}

	@Override
	public void validate() throws InvalidException {
		ObjectCheck objCheck = new ObjectCheck(getClass().getName());
		objCheck.setObj(header);
		objCheck.checkNotNull();
		header.validate();

		objCheck.setObj(fcParams);
		objCheck.checkNotNull();
		objCheck.checkNotEmpty();

		// An empty list is rejected with code -10 before any assertion is checked.
		if (assertions.size() == 0) {
			throw new InvalidException(-10, getClass().getName());
		}
		for (int i = 0; i < assertions.size(); i++) {
			assertions.get(i).validate();
		}
	}

	public void addAssertion(AuthenticatorSignAssertion assertion) {
		assertions.add(assertion);
	}

	public void setHeader(OperationHeader operationHeader) {
		this.header = operationHeader;
	}

	@Override
	public void fromJson(String resp) {
		// Gson builds the parsed element through the no-argument constructor, so an op of Auth and
		// an empty list remain wherever the JSON omits the header or the assertions.
		AuthenticationResponse[] reg = Util.gson.fromJson(resp, AuthenticationResponse[].class);
		AuthenticationResponse res = reg[0];
		this.header = res.getHeader();
		this.fcParams = res.getFcParamsText();
		// Replaces the list rather than appending to it, which drops any assertions added before.
		this.assertions = res.getAssertions();
	}

	public void addAssertions(AuthenticatorSignAssertion[] assertionArr) {
		for (int i = 0; i < assertionArr.length; i++) {
			assertions.add(assertionArr[i]);
		}
	}

	/**
	 * Hashes fcParams encoded in the platform default charset. On AuthException the trace is
	 * printed and null is returned, and a null fcParams throws.
	 */
	public byte[] getFcParamsHash() {
		try {
			return CryptoHelper.hash(fcParams.getBytes());
		} catch (AuthException e) {
			e.printStackTrace();
		}
		return null;
	}

	public AuthenticatorSignAssertion[] getAssertionsArray() {
		return assertions.toArray(new AuthenticatorSignAssertion[assertions.size()]);
	}

	public String getFcParams() {
		return fcParams;
	}

	public void setHeaderField(String appId) {
		header.setAppID(appId);
	}

	public String getFcParamsText() {
		return fcParams;
	}

	public void setFcParams(String fcParams) {
		this.fcParams = fcParams;
	}

}
