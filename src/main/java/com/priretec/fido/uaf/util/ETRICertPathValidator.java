/*
 * Helpers for X.509 checks: a private routine loads a CRL from a URL when the string starts with
 * one of three recognized prefixes, and a public test reports whether a certificate verifies under
 * its own public key. Both turn checked failures into AuthException carrying the original message.
 */
package com.priretec.fido.uaf.util;

import com.priretec.fido.uaf.auth.common.AuthException;
import com.dalleria.touchen.onepass.sdk.data.OPJobListManager;
import com.dalleria.touchen.onepass.sdk.structs.AppendJobList;

import java.io.InputStream;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

public class ETRICertPathValidator {

	// Fetch an arbitrary X509 CRL given a URL to it.
	private static X509CRL fetchCrl(String arg)
			throws AuthException {
		URL url;
		InputStream inStream;

		// Only strings starting with one of these prefixes are fetched; any other input skips the
		// block and yields null rather than an error.
		if (arg.startsWith(AppendJobList.unscramble("")) ||
				arg.startsWith(OPJobListManager.unscramble("")) ||
				arg.startsWith(AppendJobList.unscramble(""))) {

			try {
				url = new URL(arg);
				inStream = url.openStream();
				try {
					CertificateFactory cf = CertificateFactory.getInstance("");
					X509CRL crl = (X509CRL)cf.generateCRL(inStream);
					return crl;
				} finally {
					// The stream is closed in finally whether or not parsing succeeds; an
					// exception from opening, parsing or closing is rethrown as AuthException.
					inStream.close();
				}

			} catch (Exception e) {
				throw new AuthException(e.getMessage());
			}
		}

		return null;
	}
	
	
	// Given an X509 certificate using only the signature check return true if the certificate is self signed.
	public static boolean isSelfSigned(X509Certificate arg)
			throws AuthException {
		try {
			// verify succeeds only if the signature checks out against the certificate's own key,
			// so true here means self-signed by signature alone, with no comparison of issuer and
			// subject names.
			arg.verify(arg.getPublicKey());
			return true;
		} catch(SignatureException e) {
		} catch(InvalidKeyException e) {
		} catch (CertificateException e) {
			throw new AuthException(e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			throw new AuthException(e.getMessage());
		} catch (NoSuchProviderException e) {
			throw new AuthException(e.getMessage());
		}
		
		return false;
	}

}
