/*
 * Represents one registration assertion. Its JSON fields hold the scheme, the Base64URL-encoded
 * assertion, optional transaction-display descriptors and extensions. decodeAssertion turns the
 * encoded assertion into a RegAssertion. Every getter that reports the key, key ID, AAID, bio ID,
 * counters, certificates, algorithms, auth-data tag or version reads that object, so each needs a
 * successful decode first.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.auth.assertion.RegAssertion;
import com.priretec.fido.uaf.auth.assertion.RegAssertionDecoder;
import com.priretec.fido.uaf.exception.InvalidException;
import com.priretec.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.priretec.fido.uaf.util.Base64URLHelper;
import com.priretec.fido.uaf.util.ObjectCheck;
import com.priretec.fido.uaf.util.Util;

public class AuthenticatorRegistrationAssertion implements UAFObject {
	private String assertionScheme;
	private String assertion;
	private DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
	private Extension[] exts;

	/**
	 * Marked transient so Gson neither writes nor reads them; they live only in memory.
	 */
	private transient byte[] fchHash;
	private transient RegAssertion regAssertion;

	/**
	 * Caps the encoded assertion at 4096 characters in validate.
	 */
	private final int assertionMaxSize = 4096;
	private final int highRegCounter = 1000;

	public AuthenticatorRegistrationAssertion() {
	}

	@SuppressWarnings("unused")
	private boolean bytesEqual(byte[] a, byte[] b) {
		if (a.length != b.length)
			return false;
		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i])
				return false;
		}
		return true;
	}

	public String getEncodedKey() {
		return Base64URLHelper.encodeUrl(regAssertion.getPublicKey());
	}

	public String getAssertion() {
		return assertion;
	}

	public String getAssertionScheme() {
		return assertionScheme;
	}

	/**
	 * Re-encodes each certificate as Base64URL and returns a JSON object whose attCerts array
	 * keeps the decoded chain's order.
	 */
	public String getCertificateChainJson() {
		byte[][] chain = regAssertion.getCertificates();
		AttestationCertificateChain ac = new AttestationCertificateChain(chain);
		return ac.toJson();
	}

	public int getRegCounter() {
		return regAssertion.getRegCounter();
	}

	@Override
	public String toJson() {
		return Util.gson.toJson(this);
	}

	public short getSignatureAlgAndEncoding() {
		return regAssertion.getSignatureAlgAndEncoding();
	}

	@Override
	public void validate() throws InvalidException {
		ObjectCheck objCheck = new ObjectCheck(getClass().getName());
		objCheck.setObj(assertionScheme);
		objCheck.checkNotNull();
		objCheck.checkNotEmpty();
		objCheck.checkEquals("");

		objCheck.setObj(assertion);
		objCheck.checkNotNull();
		objCheck.checkNotEmpty();
		objCheck.checkMaxLength(assertionMaxSize);

	}

	@Override
	public void fromJson(String assertionString) {
		// Only the four serialized fields are copied, and a regAssertion already decoded on this
		// object is left in place.
		AuthenticatorRegistrationAssertion r = Util.gson.fromJson(assertionString, getClass());
		this.assertionScheme = r.getAssertionScheme();
		this.assertion = r.getAssertion();
		this.tcDisplayPNGCharacteristics = r.getTcDisplayPNGCharacteristics();
		this.exts = r.getExts();
	}

	public void setFchHash(byte[] fchHash) {
		this.fchHash = fchHash;
	}

	public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics) {
		this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
	}

	public void setExts(Extension[] exts) {
		this.exts = exts;
	}

	/**
	 * Any exception from Base64URL decoding or from the decoder yields false. regAssertion is
	 * assigned only on success, so a failed call keeps the previous result, or null if there is
	 * none.
	 */
	public boolean decodeAssertion() {

		try {
			byte[] decoded = Base64URLHelper.decodeUrl(assertion);
			regAssertion = new RegAssertionDecoder().decode(decoded);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public byte[] getBioId() {
		return regAssertion.getBioId();
	}

	public DisplayPNGCharacteristicsDescriptor[] getTcDisplayPNGCharacteristics() {
		return tcDisplayPNGCharacteristics;
	}

	public Extension[] getExts() {
		return exts;
	}

	public byte[][] getCertBytes() {
		return regAssertion.getCertificates();
	}

	public int getSignCounter() {
		return regAssertion.getSignCounter();
	}

	public String getAuthenticatorVersionText() {
		return String.valueOf(regAssertion.getAuthenticatorVersion());
	}

	public short getAuthDataTag() {
		return regAssertion.getAuthDataTag();
	}

	public void setAssertionScheme(String string) {
		this.assertionScheme = string;
	}

	public String getEncodedKeyId() {
		return Base64URLHelper.encodeUrl(regAssertion.getKeyId());
	}

	public String getAaid() {
		// The AAID bytes become a String in the platform default charset.
		return new String(regAssertion.getAAID());
	}

	public short getPublicKeyAlgAndEncoding() {
		return regAssertion.getPublicKeyAlgAndEncoding();
	}

	public void setAssertion(String assertion) {
		this.assertion = assertion;
	}

	public String getTcDisplayDescriptorsJson() {
		// Returns null when no descriptors were set; otherwise returns the JSON of a wrapper
		// holding them.
		if (this.tcDisplayPNGCharacteristics == null)
			return null;
		DisplayPNGCharacteristicsDescriptors descs = new DisplayPNGCharacteristicsDescriptors();
		descs.setDescriptors(tcDisplayPNGCharacteristics);
		return descs.toJson();
	}
}
