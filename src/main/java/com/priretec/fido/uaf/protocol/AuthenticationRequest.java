/*
 * Models an authentication request message whose header op is preset to Auth. toJson wraps the
 * object in a one-element JSON array, and fromJson reads the first element of such an array,
 * copying its header, challenge, transactions and policy. validate requires a header that itself
 * validates, a non-empty challenge and a policy; transactions are optional.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.auth.common.AuthException;
import com.priretec.fido.uaf.auth.crypto.CryptoHelper;
import com.priretec.fido.uaf.exception.InvalidException;
import com.priretec.fido.uaf.util.Base64URLHelper;
import com.priretec.fido.uaf.util.ObjectCheck;
import com.priretec.fido.uaf.util.Util;

public class AuthenticationRequest implements UAFObject {
	private OperationHeader header;
	private String challenge;
	private Transaction[] transaction;
	private Policy policy;

	public AuthenticationRequest() {
		header = new OperationHeader();
		header.setOp("Auth");
	}

	public OperationHeader getHeader() {
		return header;
	}

	public Policy getPolicy() {
		return policy;
	}

	@Override
	public String toJson() {
		AuthenticationRequest[] reg = new AuthenticationRequest[] { this };
		return Util.gson.toJson(reg);
	}

	@Override
	public void validate() throws InvalidException {
		ObjectCheck objCheck = new ObjectCheck(getClass().getName());
		objCheck.setObj(header);
		objCheck.checkNotNull();
		header.validate();

		objCheck.setObj(challenge);
		objCheck.checkNotNull();
		objCheck.checkNotEmpty();

		objCheck.setObj(policy);
		objCheck.checkNotNull();

	}

	public void setHeader(OperationHeader header) {
		this.header = header;
	}

	public void setPolicy(Policy policy) {
		this.policy = policy;
	}

	@Override
	public void fromJson(String resp) {
		AuthenticationRequest[] reg = Util.gson.fromJson(resp, AuthenticationRequest[].class);
		// Only the first element is used, and an empty array makes this index throw.
		AuthenticationRequest res = reg[0];
		this.header = res.getHeader();
		this.challenge = res.getChallenge();
		this.transaction = res.getTransaction();
		this.policy = res.getPolicy();
	}

	/**
	 * The challenge is stored Base64URL-encoded; when null is passed, 32 fresh random bytes are
	 * drawn and encoded instead.
	 */
	public void setChallenge(byte[] challenge) {

		if (challenge == null) {
			byte[] temp = new byte[32];
			try {
				CryptoHelper.generateRandom(temp);
			} catch (AuthException e) {
				e.printStackTrace();
			}
			this.challenge = Base64URLHelper.encodeUrl(temp);
		} else {
			this.challenge = Base64URLHelper.encodeUrl(challenge);
		}
	}

	public void setTransaction(Transaction[] transaction) {
		this.transaction = transaction;
	}

	public Transaction[] getTransaction() {
		return this.transaction;
	}

	public String getChallenge() {
		return challenge;
	}

	public void setHeaderField(String appId) {
		header.setAppID(appId);
	}

}
