/*
 * Parses a registration response message, checks it and keeps the decoded pieces for later
 * queries. processRegistrationResponse must run first: it fills regResp, fcp and the assertion
 * list, and the getters, getAAIDs and checkServerData read them, so calling those earlier meets a
 * null field. In that method, parse, validation, operation, empty-array and assertion-decoding
 * failures all surface as UAFException with code 1400.
 */
package com.priretec.fido.uaf.processor;

import com.priretec.fido.uaf.exception.InvalidException;
import com.priretec.fido.uaf.exception.UAFException;
import com.priretec.fido.uaf.metadata.MetadataStatement;
import com.priretec.fido.uaf.protocol.AAIDList;
import com.priretec.fido.uaf.protocol.AuthenticatorRegistrationAssertion;
import com.priretec.fido.uaf.protocol.FinalChallengeParams;
import com.priretec.fido.uaf.protocol.Policy;
import com.priretec.fido.uaf.protocol.RegistrationResponse;
import com.priretec.fido.uaf.protocol.ServerData;
import com.dalleria.touchen.onepass.sdk.BuildConfig;
import com.dalleria.touchen.onepass.sdk.common.RaonWakeLock;

import java.util.ArrayList;
import java.util.Map;

public class RegResp {
	private RegistrationResponse regResp = null;
	private Map<String, MetadataStatement> mStatements;
	private FinalChallengeParams fcp;
	private Policy serverPolicy;
	@SuppressWarnings("unused")
	private FinalChallengeParams fcpFromServer;
	private boolean pathValidationOn = true;
	private boolean channelBindingOn = true;
	/**
	 * Filled only by processRegistrationResponse and never cleared, so processing a second message
	 * on the same instance appends to the earlier assertions.
	 */
	private ArrayList<AuthenticatorRegistrationAssertion> assertions = new ArrayList<AuthenticatorRegistrationAssertion>();

	private void addAssertions(AuthenticatorRegistrationAssertion assertionArray[]) {
		for (int i = 0; i < assertionArray.length; i++) {
			assertions.add(assertionArray[i]);
		}
	}

	/**
	 * Counts the parsed response's own array, not the assertion list, so regResp must already be
	 * set.
	 */
	public int getAssertionCount() {
		return regResp.getAssertionArray().length;
	}

	/**
	 * Builds a ServerData from the caller's serverData and the decoded final challenge, then has
	 * it verify the MAC against the header's serverData and attestedServerData. Returns 0 on a
	 * match and 1491 otherwise; both regResp and fcp must be set.
	 */
	public int checkServerData(String serverData, String attestedServerData) {
		ServerData sd = new ServerData(serverData, getFinalChallenge());
		if (!sd.verifyMac(regResp.getHeader().getServerData(), attestedServerData)) {
			return 1491;
		}
		return 0;
	}

	/**
	 * Lists AAIDs in assertion order with duplicates kept; each one is read from a decoded
	 * assertion, which checkAssertions has already ensured.
	 */
	public AAIDList getAAIDs() {
		AAIDList aaidList = new AAIDList();
		for (Object element : assertions) {
			AuthenticatorRegistrationAssertion assertion = (AuthenticatorRegistrationAssertion) element;
			aaidList.add(assertion.getAaid());
		}
		return aaidList;
	}

	public FinalChallengeParams getFinalChallengeParams()
	{
		return fcp;
	}
	
	public String getFinalChallenge() {
		return fcp.getChallenge();
	}

	public void disableChannelBinding() {
		channelBindingOn = false;
	}

	public void setFcpFromServer(FinalChallengeParams serverFcp) {
		fcpFromServer = serverFcp;
	}

	public void setServerPolicy(Policy serverPolicy) {
		this.serverPolicy = serverPolicy;
	}

	public void processRegistrationResponse(String message) throws UAFException {
		regResp = new RegistrationResponse();
		try {
			regResp.fromJson(message);
		} catch (Exception e1) {
			throw new UAFException(1400, e1.getMessage());
		}

		try {
			regResp.validate();
		} catch (InvalidException e) {
			throw new UAFException(1400, e.getMessage());
		}

		// The header must name the registration operation; any other op value is rejected.
		if (!regResp.getHeader().getOp().equals("Reg")) {
			throw new UAFException(1400, RaonWakeLock.decode(""));
		}

		// fcParams is a separate JSON string inside the response, so it is parsed and validated as
		// its own object.
		String fcParams = regResp.getFcParams();
		fcp = new FinalChallengeParams();
		try {
			fcp.fromJson(fcParams);
		} catch (Exception e) {
			throw new UAFException(1400, e.getMessage());	
		}
		try {
			fcp.validate();
		} catch (InvalidException e1) {
			throw new UAFException(1400, e1.getMessage());	
		}

		// An empty assertion array is rejected before anything is copied into the list.
		if (getAssertionCount() == 0) {
			throw new UAFException(1400, BuildConfig.decode(""));
		}
		addAssertions(regResp.getAssertionArray());
		checkAssertions();
	}

	public void setMetadataStatements(Map<String, MetadataStatement> mStatements) {
		this.mStatements = mStatements;
	}

	public boolean hasServerData() {
		return regResp.getHeader().getServerData() != null;
	}

	/**
	 * Returns true as soon as one element, masked with bad, equals either constant; an empty array
	 * gives false.
	 */
	public boolean containsMatchingCode(short[] allowedStatusCodes, short bad) {
		for (int i = 0; i < allowedStatusCodes.length; i++) {
			if ((allowedStatusCodes[i] & bad) == 15879) {
				return true;
			}
			if ((allowedStatusCodes[i] & bad) == 15880) {
				return true;
			}
		}
		return false;
	}

	public AuthenticatorRegistrationAssertion[] getAssertionsArray() {
		return assertions.toArray(new AuthenticatorRegistrationAssertion[assertions.size()]);
	}

	/**
	 * Decodes in list order and stops at the first assertion that fails, leaving earlier ones
	 * decoded; returns 0 only when all succeed.
	 */
	public int checkAssertions() throws UAFException {
		for (int i = 0; i < assertions.size(); i++) {
			if (!assertions.get(i).decodeAssertion()) {
				throw new UAFException(1400, RaonWakeLock.decode(""));
			}
		}
		return 0;
	}
	
	public String getServerData() {
		return regResp.getHeader().getServerData();
	}

	public void disablePathValidation() {
		this.pathValidationOn = false;
	}
	
	public String getAppID()
	{
		return regResp.getHeader().getAppID();
	}
}
