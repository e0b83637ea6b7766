/*
 * Carries an attestation certificate chain as Base64URL strings so it serializes to JSON. The
 * constructor encodes each byte array, and getCertBytes decodes them back in the same order.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.util.Base64URLHelper;
import com.priretec.fido.uaf.util.Util;

public class AttestationCertificateChain {
	private String[] attCerts;

	public AttestationCertificateChain(byte[][] certBytes) {
		attCerts = new String[certBytes.length];
		for (int i = 0; i < certBytes.length; i++) {
			attCerts[i] = Base64URLHelper.encodeUrl(certBytes[i]);
		}
	}

	/**
	 * Returns a new parsed instance and leaves this one unchanged.
	 */
	public AttestationCertificateChain fromJson(String str) {
		return Util.gson.fromJson(str, AttestationCertificateChain.class);
	}

	public String toJson() {
		return Util.gson.toJson(this);
	}

	public String[] getAttCerts() {
		return attCerts;
	}

	public byte[][] getCertBytes() {
		byte[][] res = new byte[attCerts.length][];
		for (int i = 0; i < attCerts.length; i++) {
			res[i] = Base64URLHelper.decodeUrl(attCerts[i]);
		}
		return res;
	}

}
