/*
 * Builds and parses the messages of a keyed exchange layered over SecureChannel. Outgoing messages
 * start with a 21-byte header (network type plus a space-padded phone number) and are wrapped by
 * packetCodec.encryptMessage; incoming ones are unwrapped by packetCodec.decryptMessage and read
 * as length-prefixed fields. parseKeyBundle or loadKeyBundle supplies sessionKey and cipherMode,
 * then buildKeyRequest or buildKeyRequestV2 draws 48 random bytes, derives encKey, iv and macKey
 * from them and encrypts the bytes with sessionKey. Later calls use those derived keys:
 * parseMessage checks an HMAC, parseResponsePacket and applyMessage decrypt a typed response into
 * the public key fields, and encryptPayload signs those keys. Calls must follow this order on one
 * instance, since each step reads fields an earlier one set.
 */
package com.dalleria.oms.auth.utility.crypto;

import android.content.Context;

import com.priretec.fido.sw.asm.api.StringBuilderUtil;
import com.dalleria.oms.BuildConfig;

public class SecureChannelCodec
{
	/**
	 * Only encryptPayload writes this (-102 when signing or the session step throws); the other
	 * methods report status through their return values instead.
	 */
	public int errorCode = 0;
	/**
	 * encKey, macKey and iv are sized to the slices deriveKeys cuts from its 60-byte expansion
	 * (16, 20 and 16 bytes); they hold meaningful values only after buildKeyRequest or
	 * buildKeyRequestV2 has run on this instance.
	 */
	private byte[] encKey = new byte[16];
	private byte[] macKey = new byte[20];
	/**
	 * The same iv is passed to every AES call until the next key request re-derives it.
	 */
	private byte[] iv = new byte[16];
	private SecureChannel packetCodec = null;
	/**
	 * Set by parseKeyBundle or loadKeyBundle; buildKeyRequest reads it as the RSA key, so one of
	 * those must be called first.
	 */
	private byte[] sessionKey;
	private int keyLength;
	private byte[] metadata;
	private byte statusCode;
	private String deviceInfo;

	public int entryCount;
	public byte[][] entries;
	public byte cipherMode;
	public byte messageType;
	public byte[][] primaryKeys;
	public byte[][] secondaryKeys;
	public byte[] digest;
	public byte[][] wrappedKeys;
	public int itemCount;
	public byte[] certificate;
	public byte[] token;
	public byte[] responseData;

	public SecureChannelCodec()
	{
		this.packetCodec = new SecureChannel();
	}

	/**
	 * CarrierInfo state is what buildHeader and paddedDeviceId read later, so this constructor and
	 * the next one prepare it before any message is built; the no-argument constructor leaves it
	 * as it already is.
	 */
	public SecureChannelCodec(Context context)
	{
		this.packetCodec = new SecureChannel();
		CarrierInfo.loadCarrierInfo(context);
	}

	public SecureChannelCodec(String imsi, Context context)
	{
		this.packetCodec = new SecureChannel();
		CarrierInfo.setCarrierInfo(imsi, context);
	}

	public static String unmaskString(String masked)
	{
		// Runs backwards in steps of two, pairing index i with i-1. For a length of 3, index 2 is
		// XORed with 0x7d, index 1 with 0x07 and index 0 with 0x7d; the break stops an odd-length
		// string after its first character.
		int len = masked.length();
		char[] buf = new char[len];
		int i = len - 1;
		// characters are unmasked from the end, alternating 0x7d and 0x07
		while (i >= 0) {
			buf[i] = (char) (masked.charAt(i) ^ 0x7d);
			int j = i - 1;
			if (j < 0)
				break;
			i = j - 1;
			buf[j] = (char) (masked.charAt(j) ^ 0x07);
		}

		return new String(buf);
	}

	private void parseResponse(byte[] decBytes)
	{
		// Dispatches on messageType, which the caller must set before this call. An unlisted type
		// parses nothing and leaves the key fields as they were.
		DebugLog.log("", unmaskString("") + decBytes);

		int offset = 0;
		int len;

		switch (messageType) {
		case -1:
			this.wrappedKeys = new byte[1][];
			// Big-endian 16-bit length prefix: bytes 0x01 0x02 give 258.
			len = ((decBytes[(offset++)] & 0xFF) << 8) + (decBytes[(offset++)] & 0xFF);
			this.wrappedKeys[0] = new byte[len];
			System.arraycopy(decBytes, offset, this.wrappedKeys[0], 0, len);
			offset += len;
			DebugLog.log("", BuildConfig.decodeString("") + this.wrappedKeys);
			return;
		case 1:
		case 2:
			this.wrappedKeys = new byte[1][];
			len = ((decBytes[(offset++)] & 0xFF) << 8) + (decBytes[(offset++)] & 0xFF);
			this.wrappedKeys[0] = new byte[len];
			System.arraycopy(decBytes, offset, this.wrappedKeys[0], 0, len);
			offset += len;
			DebugLog.log("", BuildConfig.decodeString("") + this.wrappedKeys);
			break;
		case 3:
			this.wrappedKeys = new byte[1][];
			len = ((decBytes[(offset++)] & 0xFF) << 8) + (decBytes[(offset++)] & 0xFF);
			this.wrappedKeys[0] = new byte[len];
			System.arraycopy(decBytes, offset, this.wrappedKeys[0], 0, len);
			offset += len;
			DebugLog.log("", unmaskString("") + this.wrappedKeys);
			len = ((decBytes[(offset++)] & 0xFF) << 8) + (decBytes[(offset++)] & 0xFF);
			this.responseData = new byte[len];
			System.arraycopy(decBytes, offset, this.responseData, 0, len);
			offset += len;
			DebugLog.log("", BuildConfig.decodeString("") + this.responseData);
			break;
		// Fixed layout: 20-byte primary key, 32-byte secondary key, then a length-prefixed
		// responseData.
		case 4:
			// the keys start after two leading bytes
			offset = 2;
			this.primaryKeys = new byte[1][];
			this.secondaryKeys = new byte[1][];
			this.primaryKeys[0] = new byte[20];
			this.secondaryKeys[0] = new byte[32];
			System.arraycopy(decBytes, offset, this.primaryKeys[0], 0, 20);
			offset += 20;
			System.arraycopy(decBytes, offset, this.secondaryKeys[0], 0, 32);
			offset += 32;
			DebugLog.log("", unmaskString("") + this.primaryKeys);
			DebugLog.log("", BuildConfig.decodeString("") + this.secondaryKeys);
			len = ((decBytes[(offset++)] & 0xFF) << 8) + (decBytes[(offset++)] & 0xFF);
			this.responseData = new byte[len];
			System.arraycopy(decBytes, offset, this.responseData, 0, len);
			offset += len;
			DebugLog.log("", unmaskString("") + this.responseData);
			break;
		case 17:
		case 18:
			// the item count follows two leading bytes
			offset = 2;
			// The count comes from a single byte, so at most 255 items; encryptPayload later
			// writes it back into one byte.
			this.itemCount = (decBytes[(offset++)] & 0xFF);
			this.wrappedKeys = new byte[this.itemCount][];
			for (int i = 0; i < this.itemCount; ++i) {
				len = ((decBytes[(offset++)] & 0xFF) << 8) + (decBytes[(offset++)] & 0xFF);
				this.wrappedKeys[i] = new byte[len];
				System.arraycopy(decBytes, offset, this.wrappedKeys[i], 0, len);
				offset += len;
			}
			DebugLog.log("", BuildConfig.decodeString("") + this.wrappedKeys);
			break;
		case 19:
			offset = 2;
			this.itemCount = (decBytes[(offset++)] & 0xFF);
			this.wrappedKeys = new byte[this.itemCount][];
			for (int i = 0; i < this.itemCount; ++i) {
				len = ((decBytes[(offset++)] & 0xFF) << 8) + (decBytes[(offset++)] & 0xFF);
				this.wrappedKeys[i] = new byte[len];
				System.arraycopy(decBytes, offset, this.wrappedKeys[i], 0, len);
				offset += len;
			}
			DebugLog.log("", unmaskString("") + this.wrappedKeys);
			len = ((decBytes[(offset++)] & 0xFF) << 8) + (decBytes[(offset++)] & 0xFF);
			this.responseData = new byte[len];
			System.arraycopy(decBytes, offset, this.responseData, 0, len);
			offset += len;
			DebugLog.log("", BuildConfig.decodeString("") + this.responseData);
			break;
		case 20:
			// Worked layout for count 2: the count is at 2, item 0 skips to 5 and fills 5..24 and
			// 25..56, item 1 skips to 59 and fills 59..78 and 79..110, so the responseData length
			// sits at 111..112 and its data starts at 113.
			offset = 2;
			this.itemCount = (decBytes[(offset++)] & 0xFF);
			this.primaryKeys = new byte[this.itemCount][];
			this.secondaryKeys = new byte[this.itemCount][];
			for (int i = 0; i < this.itemCount; ++i) {
				// each key pair is preceded by two bytes that are skipped
				offset += 2;
				this.primaryKeys[i] = new byte[20];
				this.secondaryKeys[i] = new byte[32];
				System.arraycopy(decBytes, offset, this.primaryKeys[i], 0, 20);
				offset += 20;
				System.arraycopy(decBytes, offset, this.secondaryKeys[i], 0, 32);
				offset += 32;
			}
			DebugLog.log("", unmaskString("") + this.primaryKeys);
			DebugLog.log("", BuildConfig.decodeString("") + this.secondaryKeys);
			len = ((decBytes[(offset++)] & 0xFF) << 8) + (decBytes[(offset++)] & 0xFF);
			this.responseData = new byte[len];
			System.arraycopy(decBytes, offset, this.responseData, 0, len);
			offset += len;
			DebugLog.log("", unmaskString("") + this.responseData);
			break;
		}
	}

	/**
	 * Different lengths return at once; otherwise every byte pair is XORed into diff with no early
	 * exit, so the loop runs the full length whatever the position of the first mismatch.
	 */
	private boolean bytesEqual(byte[] a, byte[] b)
	{
		int l = a.length;
		if (l != b.length)
			return false;
		int diff = 0;
		for (int x = 0; x < l; ++x)
			diff |= a[x] ^ b[x];
		return diff == 0;
	}

	private byte[] encryptAesPadded(byte[] input)
	{
		// Padding always adds 1 to 16 bytes, each equal to the count: 20 bytes get 12 bytes of
		// value 12 (total 32), and an exact 32 gets a whole extra block of 16s (total 48).
		int padLen = 16 - input.length % 16;
		byte[] paddedInput = new byte[input.length + padLen];

		System.arraycopy(input, 0, paddedInput, 0, input.length);

		for (int i = 0; i < padLen; ++i) {
			paddedInput[(input.length + i)] = (byte) padLen;
		}
		try {
			AesCipher aes = new AesCipher();
			return aes.encrypt(paddedInput, this.iv, this.encKey);
		}
		catch (Exception e) {
			e.toString();
		}

		return null;
	}

	/**
	 * Layout: byte 0 is the network type from CarrierInfo, bytes 1..20 the space-padded phone
	 * number, 21 bytes in all. Every other builder copies this header at offset 0.
	 */
	private byte[] buildHeader()
	{
		byte[] devInfo = paddedDeviceId();
		byte[] msgBuf = new byte[21];
		msgBuf[0] = CarrierInfo.getNetworkType();
		System.arraycopy(devInfo, 0, msgBuf, 1, 20);
		return msgBuf;
	}

	private byte[] paddedDeviceId()
	{
		// Also caches the number in deviceInfo. Bytes are from String.getBytes, so the platform
		// default charset decides their count.
		this.deviceInfo = CarrierInfo.getPhoneNumber();
		byte[] devBytes = this.deviceInfo.getBytes();
		byte[] padded = new byte[20];

		// Fills all 20 bytes with spaces (32) first, so a number of 10, 11 or 12 bytes is
		// left-aligned and space-padded, e.g. 11 bytes occupy 0..10 and 11..19 stay spaces. Any
		// other length leaves the whole field as spaces.
		for (int i = 19; i >= 0; --i) {
			padded[i] = 32;
		}

		if (devBytes.length == 10) {
			System.arraycopy(devBytes, 0, padded, 0, 10);
			return padded;
		}
		if (devBytes.length == 11) {
			System.arraycopy(devBytes, 0, padded, 0, 11);
			return padded;
		}

		if (devBytes.length == 12) {
			System.arraycopy(devBytes, 0, padded, 0, 12);
		}

		return padded;
	}

	private byte[] decryptAes(byte[] cipherText) throws CryptoException
	{
		byte[] plain = null;
		try {
			AesCipher aes = new AesCipher();

			// Uses the same encKey and iv as encryptAesPadded.
			plain = aes.decrypt(cipherText, this.iv, this.encKey);
			if (plain == null) {
				return null;
			}

		} catch (Exception e) {
			throw new CryptoException(e.toString());
		}

		// encryptAesPadded never appends more than 16 bytes of padding, so a final byte above 16
		// cannot be its padding; this only logs and the plaintext is still returned as is.
		if (plain[(plain.length - 1)] > 16)
			DebugLog.debug(unmaskString(""));
		return plain;
	}

	/** Chained SHA-1 of the seed: the 60 bytes the keys are cut from. */
	static byte[] expandSeed(byte[] seed)
	{
		// Three SHA-1 outputs of 20 bytes each, every one hashing the previous output, fill the
		// 60-byte buffer in order.
		byte[] tmp = new byte[60];
		Sha1Digest sha1 = new Sha1Digest();

		byte[] out = sha1.digest(seed);

		byte[] next = sha1.digest(out);

		byte[] extra = sha1.digest(next);

		System.arraycopy(out, 0, tmp, 0, 20);
		System.arraycopy(next, 0, tmp, 20, 20);
		System.arraycopy(extra, 0, tmp, 40, 20);
		return tmp;
	}

	private int deriveKeys(byte[] seed)
	{
		byte[] tmp = expandSeed(seed);

		// Slices: bytes 0..15 become encKey, 16..31 the iv, 32..51 macKey; bytes 52..59 are not
		// used. The return value is always 1.
		System.arraycopy(tmp, 0, this.encKey, 0, 16);
		System.arraycopy(tmp, 16, this.iv, 0, 16);
		System.arraycopy(tmp, 32, this.macKey, 0, 20);

		return 1;
	}

	public int getErrorCode()
	{
		return this.errorCode;
	}

	/**
	 * Delegates the whole check to SecureChannel and returns its result unchanged.
	 */
	public int checkPacket(byte[] packet) throws CryptoException
	{
		return this.packetCodec.parseMessage(packet);
	}

	public byte[] buildKeyRequest() throws CryptoException
	{
		byte[] headerBuf = buildHeader();

		// These 48 random bytes are the seed for deriveKeys and are also sent encrypted, so both
		// ends can compute the same encKey, iv and macKey.
		RandomBlockGenerator rng = new RandomBlockGenerator();
		byte[] pin = rng.generate(48);
		deriveKeys(pin);

		RsaPublicKey rsa = new RsaPublicKey(this.sessionKey);

		// A modulusWords of 33 or less selects a 128-byte encrypted block, anything larger 256;
		// this sizes both the buffer and the length field below.
		int wrappedLen = rsa.modulusWords <= 33 ? 128 : 256;
		byte[] encPin = new byte[wrappedLen];
		// A nonzero native result is only logged; the message is still built with whatever encPin
		// holds.
		if (KSNative.nativeEmeEncrypt(encPin, this.sessionKey, this.sessionKey.length, pin, pin.length) != 0)
		{
			DebugLog.error(unmaskString(""));
		}

		// The 20-byte padded number becomes 32 bytes after AES padding.
		byte[] deviceBuf = paddedDeviceId();
		deviceBuf = encryptAesPadded(deviceBuf);

		// 24 is the 21-byte header plus the tag byte and the 2-byte length; with a 128-byte block
		// and a 32-byte device part the total is 24 + 128 + 1 + 32 = 185.
		byte[] msgBuf = new byte[24 + wrappedLen + 1 + deviceBuf.length];
		System.arraycopy(headerBuf, 0, msgBuf, 0, headerBuf.length);

		int offset = 0 + headerBuf.length;
		msgBuf[(offset++)] = 78;
		msgBuf[(offset++)] = (byte) (wrappedLen >> 8 & 0xFF);
		msgBuf[(offset++)] = (byte) (wrappedLen & 0xFF);
		System.arraycopy(encPin, 0, msgBuf, offset, wrappedLen);
		offset += wrappedLen;
		// The device part's length is stored in one byte, which holds as long as it stays under
		// 256.
		msgBuf[(offset++)] = (byte) deviceBuf.length;
		System.arraycopy(deviceBuf, 0, msgBuf, offset, deviceBuf.length);

		return this.packetCodec.encryptMessage(msgBuf);
	}

	public byte[] buildStringMessage(String param) throws CryptoException
	{
		byte[] headerBuf = buildHeader();

		if (param != null) {
			byte[] strBytes = param.getBytes();
			DebugLog.debug(unmaskString("") + param);
			DebugLog.debug(BuildConfig.decodeString("") + headerBuf.length);
			// 23 is the 21-byte header plus a 2-byte length; the length is the byte count of the
			// string, not its character count.
			byte[] msgBuf = new byte[23 + strBytes.length];
			System.arraycopy(headerBuf, 0, msgBuf, 0, headerBuf.length);

			int offset = 0 + headerBuf.length;
			msgBuf[(offset++)] = (byte) (strBytes.length >> 8 & 0xFF);
			msgBuf[(offset++)] = (byte) (strBytes.length & 0xFF);
			System.arraycopy(strBytes, 0, msgBuf, offset, strBytes.length);

			DebugLog.debug(unmaskString("") + strBytes.length);
			DebugLog.debug(BuildConfig.decodeString("") + msgBuf.length);
			return this.packetCodec.encryptMessage(msgBuf);
		}

		DebugLog.debug(unmaskString("") + param);
		DebugLog.debug(BuildConfig.decodeString("") + headerBuf.length);

		// A null parameter is sent as the header followed by a zero length and no data.
		byte[] msgBuf = new byte[23];
		System.arraycopy(headerBuf, 0, msgBuf, 0, headerBuf.length);

		int offset = 0 + headerBuf.length;
		msgBuf[(offset++)] = 0;
		msgBuf[(offset++)] = 0;
		return this.packetCodec.encryptMessage(msgBuf);
	}

	public byte[] encryptPayload(String cert, byte[] pin)
			throws CryptoException
	{
		byte[] headerBuf = buildHeader();

		// Two files are read from paths built on cert: the first supplies the bytes passed to
		// openSession below (and is copied as the signature for type -1), the second is parsed as
		// a certificate and also sent verbatim.
		byte[] plain = CryptoUtils.readFile(StringBuilderUtil.insert(0, cert).append(unmaskString("")).toString());
		DebugLog.log(BuildConfig.decodeString(""), plain);

		byte[] certBytes = CryptoUtils.readFile(cert + unmaskString(""));
		CertificateInfo certInfo = new CertificateInfo(certBytes);
		// The certificate key size picks 128 or 256, which then chooses between the 20-byte
		// primary and 32-byte secondary keys for types 4 and 20.
		int wrappedLen = certInfo.getCertificateWrapper().modulusWords <= 33 ? 128 : 256;

		byte[] signature = (byte[]) null;
		try
		{
			DebugLog.log(BuildConfig.decodeString(""), unmaskString("") + this.messageType);
			DebugLog.log(BuildConfig.decodeString(""), unmaskString("") + this.cipherMode);
			// Switches on the messageType and keys left by the last parseResponsePacket or
			// applyMessage call; cipherMode 1 uses NativeSigner.sign, any other value signOther.
			// The final true flag is passed only for the fixed-size key pairs of types 4 and 20.
			switch (this.messageType) {
			case -1:
				signature = new byte[plain.length];
				System.arraycopy(plain, 0, signature, 0, plain.length);
				break;
			case 1:
			case 2:
			case 3:
			{
				if (this.cipherMode == 1)
					signature = NativeSigner.sign(this.wrappedKeys[0], cert, pin, wrappedLen, false);
				else {
					signature = NativeSigner.signOther(this.wrappedKeys[0], cert, pin, wrappedLen, false);
				}
				break;
			}
			case 4:
			{
				if (this.cipherMode == 1) {
					signature = NativeSigner.sign(wrappedLen == 128 ? this.primaryKeys[0] : this.secondaryKeys[0], cert, pin, wrappedLen, true);
				}
				else
				{
					signature = NativeSigner.signOther(wrappedLen == 128 ? this.primaryKeys[0] : this.secondaryKeys[0], cert, pin, wrappedLen, true);
				}

				break;
			}
			case 17:
			case 18:
			case 19:
			{
				// Each signature is framed as a 2-byte length plus its bytes and the whole block
				// is prefixed with the count byte, mirroring the item layout parseResponse reads.
				byte[][] sigs = new byte[this.itemCount][];
				int totalLen = 0;
				for (int i = 0; i < this.itemCount; ++i) {
					if (this.cipherMode == 1)
						sigs[i] = NativeSigner.sign(this.wrappedKeys[i], cert, pin, wrappedLen, false);
					else {
						sigs[i] = NativeSigner.signOther(this.wrappedKeys[i], cert, pin, wrappedLen, false);
					}
					totalLen += (2 + sigs[i].length);
				}
				signature = new byte[1 + totalLen];
				int offset = 0;
				signature[(offset++)] = (byte) this.itemCount;
				for (int i = 0; i < this.itemCount; ++i) {
					signature[(offset++)] = (byte) (sigs[i].length >>> 8 & 0xFF);
					signature[(offset++)] = (byte) (sigs[i].length & 0xFF);
					System.arraycopy(sigs[i], 0, signature, offset, sigs[i].length);
					offset += sigs[i].length;
				}
				break;
			}
			case 20:
			{
				byte[][] sigs = new byte[this.itemCount][];
				int totalLen = 0;
				for (int i = 0; i < this.itemCount; ++i) {
					if (this.cipherMode == 1) {
						sigs[i] = NativeSigner.sign(wrappedLen == 128 ? this.primaryKeys[i] : this.secondaryKeys[i], cert, pin, wrappedLen, true);
					}
					else
					{
						sigs[i] = NativeSigner.signOther(wrappedLen == 128 ? this.primaryKeys[i] : this.secondaryKeys[i], cert, pin, wrappedLen, true);
					}

					totalLen += (2 + sigs[i].length);
				}
				signature = new byte[totalLen + 1];
				int offset = 0;
				signature[(offset++)] = (byte) this.itemCount;
				for (int i = 0; i < this.itemCount; ++i) {
					signature[(offset++)] = (byte) (sigs[i].length >>> 8 & 0xFF);
					signature[(offset++)] = (byte) (sigs[i].length & 0xFF);
					System.arraycopy(sigs[i], 0, signature, offset, sigs[i].length);
					offset += sigs[i].length;
				}
				break;
			}
			}
		} catch (Exception e) {
			DebugLog.log(BuildConfig.decodeString(""), unmaskString(""));
			this.errorCode = -102;
			return null;
		}

		PasswordChecker hashAlg = new PasswordChecker();

		try {
			// The pin array is zeroed in place only after the signers above and openSession have
			// used it, so the caller's array is wiped on this path; on the exception paths it is
			// not.
			hashAlg.openSession(plain, pin);

			if ((pin != null) && (pin.length > 0))
				for (int i = 0; i < pin.length; ++i)
					pin[i] = 0;
		}
		catch (Exception e) {
			DebugLog.log(BuildConfig.decodeString(""), unmaskString(""));
			this.errorCode = -102;
			return null;
		}
		byte[] hash = hashAlg.currentResult.getHash();

		// An unlisted messageType leaves signature null, so the method returns null here without
		// setting errorCode.
		if (signature == null) {
			return null;
		}

		// Layout: 2-byte signature length, signature, 2-byte certificate length, certificate,
		// 1-byte hash length, hash. The hash length must fit in one byte.
		byte[] signatureMsg = new byte[2 + signature.length + 2 + certBytes.length + 1 + hash.length];

		int offset = 0;
		signatureMsg[(offset++)] = (byte) (signature.length >>> 8 & 0xFF);
		signatureMsg[(offset++)] = (byte) (signature.length & 0xFF);
		System.arraycopy(signature, 0, signatureMsg, offset, signature.length);
		offset += signature.length;
		signatureMsg[(offset++)] = (byte) (certBytes.length >>> 8 & 0xFF);
		signatureMsg[(offset++)] = (byte) (certBytes.length & 0xFF);
		System.arraycopy(certBytes, 0, signatureMsg, offset, certBytes.length);
		offset += certBytes.length;
		signatureMsg[(offset++)] = (byte) (hash.length & 0xFF);
		System.arraycopy(hash, 0, signatureMsg, offset, hash.length);

		byte[] encData = encryptAesPadded(signatureMsg);

		// Header plus a 2-byte length and the AES-encrypted block.
		byte[] clearMsg = new byte[23 + encData.length];
		System.arraycopy(headerBuf, 0, clearMsg, 0, headerBuf.length);

		offset = 0 + headerBuf.length;
		clearMsg[(offset++)] = (byte) (encData.length >>> 8 & 0xFF);
		clearMsg[(offset++)] = (byte) (encData.length & 0xFF);
		System.arraycopy(encData, 0, clearMsg, offset, encData.length);
		return this.packetCodec.encryptMessage(clearMsg);
	}

	public int parseMessage(byte[] rawMessage) throws CryptoException
	{
		byte[] decrypted = this.packetCodec.decryptMessage(rawMessage);

		// Two leading bytes of the unwrapped packet are dropped before AES decryption.
		byte[] packet = new byte[decrypted.length - 2];
		System.arraycopy(decrypted, 2, packet, 0, decrypted.length - 2);

		byte[] dec = decryptAes(packet);

		int offset = 0;
		int certLen = ((dec[(offset++)] & 0xFF) << 8) + (dec[(offset++)] & 0xFF);

		this.certificate = new byte[certLen];
		System.arraycopy(dec, offset, this.certificate, 0, certLen);
		offset += certLen;

		int tokLen = ((dec[(offset++)] & 0xFF) << 8) + (dec[(offset++)] & 0xFF);

		this.token = new byte[tokLen];
		System.arraycopy(dec, offset, this.token, 0, tokLen);
		offset += tokLen;

		// The MAC length is one byte, unlike the 2-byte certificate and token lengths.
		int macLen = dec[(offset++)] & 0xFF;
		byte[] mac = new byte[macLen];
		System.arraycopy(dec, offset, mac, 0, macLen);
		offset += macLen;

		// The HMAC covers both length prefixes and their data, i.e. the first 4 + certLen + tokLen
		// decrypted bytes; certificate and token are already stored even when the comparison fails
		// and -105 is returned.
		byte[] blob = new byte[2 + certLen + 2 + tokLen];
		System.arraycopy(dec, 0, blob, 0, blob.length);
		byte[] dev = this.packetCodec.hmac(this.macKey, blob);
		if (!bytesEqual(mac, dev)) {
			return -105;
		}

		return 0;
	}

	public void parseResponsePacket(byte[] msg) throws CryptoException
	{
		// Three leading bytes are removed; byte 0 of them is the message type, which must be
		// stored before parseResponse switches on it.
		byte[] decrypted = this.packetCodec.decryptMessage(msg);
		byte[] decBytes = new byte[decrypted.length - 3];
		DebugLog.log("", BuildConfig.decodeString("") + decrypted);
		System.arraycopy(decrypted, 3, decBytes, 0, decrypted.length - 3);
		byte[] dec = decryptAes(decBytes);

		this.messageType = ((byte) (decrypted[0] & 0xFF));
		DebugLog.log("", unmaskString("") + this.messageType);
		parseResponse(dec);
		DebugLog.log("", BuildConfig.decodeString("") + dec);
	}

	public byte[] buildPing() throws CryptoException
	{
		byte[] headerBuf = buildHeader();
		return this.packetCodec.encryptMessage(headerBuf);
	}

	public byte[] unwrapPacket(byte[] raw) throws CryptoException
	{
		return this.packetCodec.decryptMessage(raw);
	}

	/**
	 * Returns 0 for an empty array and -1 otherwise; it never decrypts anything.
	 */
	public int checkEmpty(byte[] packet)
	{
		if (packet.length == 0) {
			return 0;
		}
		return -1;
	}

	public byte[] getTransportInfo() throws CryptoException
	{
		return this.packetCodec.buildHandshake();
	}

	public int parseToken(byte[] message) throws CryptoException
	{
		byte[] decrypted = this.packetCodec.decryptMessage(message);

		int offset = 0;
		// The digest is read as a 2-byte length and that many bytes; the result is always 0 when
		// no exception is thrown.
		int tokLen = ((decrypted[(offset++)] & 0xFF) << 8) + (decrypted[(offset++)] & 0xFF);

		this.digest = new byte[tokLen];
		System.arraycopy(decrypted, offset, this.digest, 0, tokLen);
		offset += tokLen;

		return 0;
	}

	public int parseKeyBundle(byte[] message)
			throws CryptoException
	{
		byte[] decrypted = this.packetCodec.decryptMessage(message);

		DebugLog.log(unmaskString(""), decrypted);

		DebugLog.debug(BuildConfig.decodeString("") + (decrypted.length - 1));
		DebugLog.debug(unmaskString("") + decrypted.length);

		// The status is read from the last byte before any field is parsed from the front.
		// Statuses 2 through 7 each return their own negative code and leave sessionKey and the
		// other fields untouched; any other value continues.
		this.statusCode = decrypted[(decrypted.length - 1)];
		DebugLog.debug(BuildConfig.decodeString("") + this.statusCode);

		switch (this.statusCode) {
		case 2:
			DebugLog.debug(unmaskString(""));
			return -501;
		case 3:
			DebugLog.debug(BuildConfig.decodeString(""));
			return -502;
		case 4:
			DebugLog.debug(unmaskString(""));
			return -504;
		case 5:
			DebugLog.debug(BuildConfig.decodeString(""));
			return -505;
		case 6:
			DebugLog.debug(unmaskString(""));
			return -506;
		case 7:
			DebugLog.debug(BuildConfig.decodeString(""));
			return -507;
		}

		int offset = 0;
		this.cipherMode = decrypted[(offset++)];
		DebugLog.debug(unmaskString("") + this.cipherMode);

		// 2-byte key length followed by the key bytes that become sessionKey for the next key
		// request.
		this.keyLength = ((decrypted[(offset++)] & 0xFF) << 8) + (decrypted[(offset++)] & 0xFF);
		DebugLog.debug(BuildConfig.decodeString("") + this.keyLength);
		this.sessionKey = new byte[this.keyLength];
		System.arraycopy(decrypted, offset, this.sessionKey, 0, this.keyLength);
		offset += this.keyLength;

		int metaLen = ((decrypted[(offset++)] & 0xFF) << 8) + (decrypted[(offset++)] & 0xFF);
		DebugLog.debug(unmaskString("") + metaLen);

		// With a zero metadata length the previous metadata and entries arrays are kept, only
		// entryCount is reset to 0.
		if (metaLen != 0) {
			this.metadata = new byte[metaLen];
			System.arraycopy(decrypted, offset, this.metadata, 0, metaLen);
			offset += metaLen;
		} else {
			DebugLog.debug(BuildConfig.decodeString(""));
		}

		if (metaLen != 0) {
			// Metadata bytes 0 and 1 give the entry count, byte 2 is skipped and the rest holds
			// the entries.
			this.entryCount = ((this.metadata[0] & 0xFF) << 8) + (this.metadata[1] & 0xFF);
			this.entries = new byte[this.entryCount][];
			byte[] meta = new byte[metaLen - 3];

			System.arraycopy(this.metadata, 3, meta, 0, meta.length);
			int start = 0;
			int end = 0;
			int semi = 0;
			for (int i = 0; i < this.entryCount; ++i) {
				semi = 0;
				end = start;
				// Each entry runs up to its second byte 59 (';' in ASCII) and keeps the first one
				// but not the second: "a;b;c;d;" with count 2 yields "a;b" and "c;d", the next
				// entry starting just past the dropped separator.
				while (semi < 2) {
					if (meta[end] == 59) {
						++semi;
					}
					++end;
				}

				this.entries[i] = new byte[end - start - 1];
				System.arraycopy(meta, start, this.entries[i], 0, end - start - 1);
				start = end;
			}
		} else {
			this.entryCount = 0;
		}

		return 0;
	}

	/**
	 * Same layout as parseKeyBundle but with no trailing status check and no return code.
	 */
	public void loadKeyBundle(byte[] msg) throws CryptoException
	{
		byte[] decrypted = this.packetCodec.decryptMessage(msg);
		DebugLog.log(BuildConfig.decodeString(""), decrypted);

		int offset = 0;
		this.cipherMode = decrypted[(offset++)];
		DebugLog.debug(unmaskString("") + decrypted);
		DebugLog.debug(BuildConfig.decodeString("") + this.cipherMode);

		this.keyLength = ((decrypted[(offset++)] & 0xFF) << 8) + (decrypted[(offset++)] & 0xFF);
		DebugLog.debug(unmaskString("") + this.keyLength);
		this.sessionKey = new byte[this.keyLength];
		System.arraycopy(decrypted, offset, this.sessionKey, 0, this.keyLength);
		offset += this.keyLength;

		int metaLen = ((decrypted[(offset++)] & 0xFF) << 8) + (decrypted[(offset++)] & 0xFF);
		DebugLog.debug(BuildConfig.decodeString("") + metaLen);

		if (metaLen != 0) {
			this.metadata = new byte[metaLen];
			System.arraycopy(decrypted, offset, this.metadata, 0, metaLen);
			offset += metaLen;
		} else {
			DebugLog.debug(unmaskString(""));
		}

		if (metaLen != 0) {
			this.entryCount = ((this.metadata[0] & 0xFF) << 8) + (this.metadata[1] & 0xFF);
			this.entries = new byte[this.entryCount][];
			byte[] meta = new byte[metaLen - 3];

			System.arraycopy(this.metadata, 3, meta, 0, meta.length);
			int start = 0;
			int end = 0;
			int semi = 0;
			for (int i = 0; i < this.entryCount; ++i) {
				semi = 0;
				end = start;
				while (semi < 2) {
					if (meta[end] == 59) {
						++semi;
					}
					++end;
				}

				this.entries[i] = new byte[end - start - 1];
				System.arraycopy(meta, start, this.entries[i], 0, end - start - 1);
				start = end;
			}
		} else {
			this.entryCount = 0;
		}
	}

	public byte[] buildPaddedHeader()
	{
		byte[] hdr = buildHeader();
		// 21 header bytes followed by 5 bytes left at Java's default zero.
		byte[] paddedHdr = new byte[5 + hdr.length];
		System.arraycopy(hdr, 0, paddedHdr, 0, hdr.length);
		return paddedHdr;
	}

	public byte[] buildHashedMessage(String param)
			throws CryptoException
	{
		byte[] headerBuf = buildHeader();

		byte[] cert = CryptoUtils.readFile(StringBuilderUtil.insert(0, param).append(BuildConfig.decodeString("")).toString());
		byte[] certEnc = encryptAesPadded(cert);

		byte[] clearMsg = new byte[headerBuf.length + certEnc.length + 2];
		System.arraycopy(headerBuf, 0, clearMsg, 0, headerBuf.length);

		int offset = 0 + headerBuf.length;
		clearMsg[(offset++)] = (byte) (certEnc.length >> 8 & 0xFF);
		clearMsg[(offset++)] = (byte) (certEnc.length & 0xFF);
		System.arraycopy(certEnc, 0, clearMsg, offset, certEnc.length);
		return this.packetCodec.encryptMessage(clearMsg);
	}

	/**
	 * Pass-through to SecureChannel, no header added.
	 */
	public byte[] packPacket(byte[] payload) throws CryptoException
	{
		return this.packetCodec.encryptMessage(payload);
	}

	public int checkErrorFlag(byte[] payload) throws CryptoException
	{
		byte[] payloadDecoded = this.packetCodec.decryptMessage(payload);
		// Only a first byte of exactly 1 maps to -101; any other value returns 0.
		int flag = payloadDecoded[0];

		if (flag == 1)
			return -101;
		return 0;
	}

	public void applyMessage(byte[] payload)
			throws CryptoException
	{
		byte[] encData = this.packetCodec.decryptMessage(payload);
		// Same framing as parseResponsePacket: three leading bytes dropped, byte 0 taken as the
		// message type before parseResponse runs.
		byte[] decBytes = new byte[encData.length - 3];
		System.arraycopy(encData, 3, decBytes, 0, encData.length - 3);
		byte[] dec = decryptAes(decBytes);

		this.messageType = ((byte) (encData[0] & 0xFF));
		parseResponse(dec);
		DebugLog.log("", unmaskString("") + dec);
	}

	/**
	 * Like buildPing and buildSessionClose, sends only the 21-byte header wrapped by
	 * SecureChannel.
	 */
	public byte[] buildSessionInit() throws CryptoException
	{
		byte[] headerBuf = buildHeader();
		return this.packetCodec.encryptMessage(headerBuf);
	}

	public byte[] buildKeyRequestV2() throws CryptoException
	{
		byte[] headerBuf = buildHeader();

		RandomBlockGenerator rng = new RandomBlockGenerator();
		byte[] pin = rng.generate(48);
		deriveKeys(pin);

		RsaPublicKey rsa = new RsaPublicKey(this.sessionKey);

		int wrappedLen = rsa.modulusWords <= 33 ? 128 : 256;
		byte[] encPin = new byte[wrappedLen];
		if (KSNative.nativeEmeEncrypt(encPin, this.sessionKey, this.sessionKey.length, pin, pin.length) != 0)
		{
			DebugLog.error(BuildConfig.decodeString(""));
		}

		byte[] deviceBuf = paddedDeviceId();
		deviceBuf = encryptAesPadded(deviceBuf);

		byte[] msgBuf = new byte[24 + wrappedLen + 1 + deviceBuf.length];
		System.arraycopy(headerBuf, 0, msgBuf, 0, headerBuf.length);

		int offset = 0 + headerBuf.length;
		// Identical to buildKeyRequest except for this tag byte, 89 instead of 78.
		msgBuf[(offset++)] = 89;
		msgBuf[(offset++)] = (byte) (wrappedLen >> 8 & 0xFF);
		msgBuf[(offset++)] = (byte) (wrappedLen & 0xFF);
		System.arraycopy(encPin, 0, msgBuf, offset, wrappedLen);
		offset += wrappedLen;
		msgBuf[(offset++)] = (byte) deviceBuf.length;
		System.arraycopy(deviceBuf, 0, msgBuf, offset, deviceBuf.length);

		return this.packetCodec.encryptMessage(msgBuf);
	}

	public byte[] buildSessionClose() throws CryptoException
	{
		byte[] headerBuf = buildHeader();
		return this.packetCodec.encryptMessage(headerBuf);
	}
}
