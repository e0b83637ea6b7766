/*
 * Mirrors the routines of CustomCmdsRegistrationChecker, removing or registering an authenticator
 * key inside paired transactions on the auth and ASM database helpers. It differs in two ways: it
 * builds its log text with Base64URLHelper.xorDecode, and it passes 16 where that class passes 4.
 * The removal routine drops the key and then its metadata record. The registration routine reads a
 * metadata statement, key material and a challenge before touching either database, then writes
 * the key, the metadata record and the authenticator entry in that order. Every exit after the
 * transactions begin ends both of them, and only the path where all steps succeed marks them
 * successful first.
 */
package com.dalleria.oms.asm.check;

import android.content.Context;

import com.dalleria.common.logger.OnePassLogger;
import com.dalleria.oms.asm.model.ASMDbHelper;
import com.dalleria.oms.asm.utility.Base64URLHelper;
import com.dalleria.oms.asm.utility.MetadataStoreHelper;
import com.dalleria.oms.auth.storage.AuthDbHelper;
import com.dalleria.oms.auth.utility.crypto.RandomBlockGenerator;
import com.dalleria.oms.auth.utility.AuthenticatorKeyHelper;
import com.dalleria.oms.auth.utility.ResourceReader;

import etri.fido.common.MetadataStatement;

/**
 * Stateless: the class holds only constants and two static methods.
 */
public class RegistrationChecker {
	/**
	 * A single constant may serve as a log tag, a log message, a resource name, or a record or key
	 * identifier in different calls, so a change to one reaches all of them.
	 */
	public static final String emptyTagB = "";
	public static final String emptyTagD = "";
	public static final String emptyTagF = "";
	private static final String emptyTagH = "";
	public static final String emptyTagN = "";
	public static final String emptyTagP = "";
	public static final String emptyTagS = "";
	public static final String emptyTagT = "";
	public static final String emptyTagV = "";
	public static final String emptyTagW = "";

	/**
	 * Runs the removal steps inside transactions on both databases; the
	 * changes are committed only if every step succeeds.
	 * 
	 * @param context - current Context of the application
	 * @return true for success<br/>false for failure
	 */
	public static boolean checkRegistered(Context context) {
		OnePassLogger.d(emptyTagB, Base64URLHelper.xorDecode(emptyTagH),
				Base64URLHelper.xorDecode(emptyTagD));
		AuthDbHelper authDbHelper = AuthDbHelper.getInstance(context);
		ASMDbHelper asmDbHelper = ASMDbHelper.getInstance(context);
		// The auth transaction is begun and ended before the ASM one on every path, keeping begins
		// and ends paired.
		authDbHelper.beginTransaction();
		asmDbHelper.beginTransaction();
		// The same constant supplies the key ID, as default-charset bytes, and the record ID for
		// deleteRecord, tying the two removals to one identifier.
		byte[] authKeyId = emptyTagN.getBytes();
		// A failure here skips the metadata deletion and ends both transactions with no success
		// mark.
		if (!AuthenticatorKeyHelper.removeKey(context, authKeyId)) {
			OnePassLogger.w(emptyTagP, Base64URLHelper.xorDecode(emptyTagV),
					Base64URLHelper.xorDecode(emptyTagF));
			authDbHelper.endTransaction();
			asmDbHelper.endTransaction();
			OnePassLogger.d(emptyTagB, Base64URLHelper.xorDecode(emptyTagH),
					Base64URLHelper.xorDecode(emptyTagD));
			return false;
		}
		// Runs only after removeKey succeeded; failing here still leaves both transactions
		// unmarked, including the key removal already made.
		if (!MetadataStoreHelper.deleteRecord(context, emptyTagN)) {
			OnePassLogger.w(emptyTagP, Base64URLHelper.xorDecode(emptyTagV),
					Base64URLHelper.xorDecode(emptyTagF));
			authDbHelper.endTransaction();
			asmDbHelper.endTransaction();
			OnePassLogger.d(emptyTagB, Base64URLHelper.xorDecode(emptyTagH),
					Base64URLHelper.xorDecode(emptyTagD));
			return false;
		}
		// Success is flagged on both transactions while they are open, and only then are both
		// ended.
		authDbHelper.setTransactionSuccessful();
		asmDbHelper.setTransactionSuccessful();
		authDbHelper.endTransaction();
		asmDbHelper.endTransaction();
		OnePassLogger.d(emptyTagB, Base64URLHelper.xorDecode(emptyTagH),
				Base64URLHelper.xorDecode(emptyTagD));
		return true;
	}

	/**
	 * Loads the metadata statement and key material, stores a key under a
	 * random 32-byte key ID and saves the records, all inside transactions
	 * on both databases that are committed only if every step succeeds.
	 * 
	 * @param context - current Context of the application
	 * @return true for success<br/>false for failure
	 */
	public static boolean checkAuthenticated(Context context) {
		OnePassLogger.d(emptyTagB, Base64URLHelper.xorDecode(emptyTagH),
				Base64URLHelper.xorDecode(emptyTagD));
		// Resources and the key ID are obtained before any transaction starts, so these failure
		// returns need no endTransaction.
		MetadataStatement statement = ResourceReader.readMetadataStatement(context, 
				"");
		if (statement == null) {
			OnePassLogger.w(emptyTagP, Base64URLHelper.xorDecode(emptyTagV),
					Base64URLHelper.xorDecode(emptyTagF));
			OnePassLogger.d(emptyTagB, Base64URLHelper.xorDecode(emptyTagH),
					Base64URLHelper.xorDecode(emptyTagD));
			return false;
		}
		// storeKey expects the key material as an array of byte arrays, here holding a single
		// entry.
		byte[][] privateKey = new byte[1][];
		privateKey[0] = ResourceReader.readBytes(context,
				emptyTagT);
		if (privateKey[0] == null) {
			OnePassLogger.w(emptyTagP, Base64URLHelper.xorDecode(emptyTagV),
					Base64URLHelper.xorDecode(emptyTagF));
			OnePassLogger.d(emptyTagB, Base64URLHelper.xorDecode(emptyTagH),
					Base64URLHelper.xorDecode(emptyTagD));
			return false;
		}
		byte[] challenge = ResourceReader.readBytes(context, 
				emptyTagD);
		if (challenge == null) {
			OnePassLogger.w(emptyTagP, Base64URLHelper.xorDecode(emptyTagV),
					Base64URLHelper.xorDecode(emptyTagF));
			OnePassLogger.d(emptyTagB, Base64URLHelper.xorDecode(emptyTagH),
					Base64URLHelper.xorDecode(emptyTagD));
			return false;
		}		
		RandomBlockGenerator randomBlockGenerator = new RandomBlockGenerator();
		// A null ID aborts registration before either database is touched.
		byte[] authKeyId = randomBlockGenerator
				.generate(32);
		if (authKeyId == null) {
			OnePassLogger.w(emptyTagP, Base64URLHelper.xorDecode(emptyTagV),
					Base64URLHelper.xorDecode(emptyTagF));
			OnePassLogger.d(emptyTagB, Base64URLHelper.xorDecode(emptyTagH),
					Base64URLHelper.xorDecode(emptyTagD));
			return false;
		}
		AuthDbHelper authDbHelper = AuthDbHelper.getInstance(context);
		ASMDbHelper asmDbHelper = ASMDbHelper.getInstance(context);
		// Read outside the transactions and narrowed to a byte when passed to addAuthenticator, so
		// values over 127 wrap; for example, 130 becomes -126.
		short authInx = asmDbHelper.getAuthenticatorIndex();
		authDbHelper.beginTransaction();
		asmDbHelper.beginTransaction();
		// The final 16 matches the second argument given to saveRecord below.
		if (!AuthenticatorKeyHelper.storeKey(context, statement, challenge, privateKey,
				authKeyId, (short) 64,
				(byte) 10,
				(short) 16)) {
			// Later failures end the transactions before logging, the opposite order from
			// checkRegistered.
			authDbHelper.endTransaction();
			asmDbHelper.endTransaction();
			OnePassLogger.w(emptyTagP, Base64URLHelper.xorDecode(emptyTagV),
					Base64URLHelper.xorDecode(emptyTagF));
			OnePassLogger.d(emptyTagB, Base64URLHelper.xorDecode(emptyTagH),
					Base64URLHelper.xorDecode(emptyTagD));
			return false;
		}
		if (!MetadataStoreHelper.saveRecord(context, statement,
				16, emptyTagT,
				emptyTagN)) {
			authDbHelper.endTransaction();
			asmDbHelper.endTransaction();
			OnePassLogger.w(emptyTagP, Base64URLHelper.xorDecode(emptyTagV),
					Base64URLHelper.xorDecode(emptyTagF));
			OnePassLogger.d(emptyTagB, Base64URLHelper.xorDecode(emptyTagH),
					Base64URLHelper.xorDecode(emptyTagD));
			return false;
		}		
		// As the last write, its failure leaves the key and metadata record stored above without a
		// success mark.
		if (!authDbHelper.addAuthenticator(statement.getAaid()
				.getBytes(), (byte) authInx)) {
			authDbHelper.endTransaction();
			asmDbHelper.endTransaction();
			OnePassLogger.w(emptyTagP, Base64URLHelper.xorDecode(emptyTagV),
					Base64URLHelper.xorDecode(emptyTagF));
			OnePassLogger.d(emptyTagB, Base64URLHelper.xorDecode(emptyTagH),
					Base64URLHelper.xorDecode(emptyTagD));
			return false;
		}
		// Only reached when all three writes returned true.
		authDbHelper.setTransactionSuccessful();
		asmDbHelper.setTransactionSuccessful();
		authDbHelper.endTransaction();
		asmDbHelper.endTransaction();
		OnePassLogger.d(emptyTagB, Base64URLHelper.xorDecode(emptyTagH),
				Base64URLHelper.xorDecode(emptyTagD));
		return true;
	}
}
