/*
 * Drives an ISO-DEP card over NFC. Commands are built with CommandApdu and sent through transmit,
 * and each response's status word decides whether data is returned or ApduException,
 * FileNotFoundException or ReaderException is thrown. The select methods record the current DF and
 * EF in shared fields, which getSelectedPath reads and the read methods act on implicitly.
 * detectType connects and probes several applications in a fixed order. getChallenge and
 * externalAuthenticate carry the BAC exchange, and readSecureBinary needs secureChannel
 * afterwards.
 */
package passport.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.Security;

import apdu.ApduResponse;
import util.HexUtil;

/**
 * PassportReader implements an ePassport (MRTD) reader based on ICAO Doc9303.
 */
public class PassportReader {

	/**
	 * Obtained from the tag in the constructor. Of the methods here, only detectType connects it.
	 */
	public IsoDep isoDep;

	/**
	 * Must be assigned before readSecureBinary, which dereferences it. No method in this class
	 * sets it.
	 */
	public SecureMessaging secureChannel = null;

	public boolean mfSelected = false;
	public byte[] selectedDf = null;
	public byte[] selectedEf = null;

	public PassportReader(Tag tag) throws IOException {

		isoDep = IsoDep.get(tag);
		if (isoDep == null)
			throw new IOException("The tag does not support ISO-DEP.");
	}

	public byte[] externalAuthenticate(byte[] data, int le) throws ReaderException, IOException {
		/*
		 * Command APDU
		 *
		 * CLA 00, INS 82, P1 00, P2 00, DATA command data, LE expected length
		 */
		CommandApdu apdu = new CommandApdu();
		apdu.cla = 0;
		apdu.ins = 0x82;
		apdu.p1 = 0;
		apdu.p2 = 0;
		apdu.data = data;
		apdu.le = le;

		ApduResponse response = transmit(apdu);
		// Reported as ReaderException so a caller can tell a rejected BAC key apart from other
		// command failures.
		if (response.getStatusWord() == 0x6300)
			throw new ReaderException("BAC key is invalid");
		else if (!response.isSuccess())
			throw new ApduException("EXTERNAL AUTHENTICATE failed", response);

		return response.data;
	}

	public byte[] getChallenge(int le) throws IOException {
		/*
		 * Command APDU
		 *
		 * CLA 00, INS 84, P1 00, P2 00, LE expected length
		 */
		CommandApdu apdu = CommandApdu.ofLe(0, 0x84, 0, 0, le);

		ApduResponse response = transmit(apdu);
		if (!response.isSuccess())
			throw new ApduException("GET CHALLENGE failed", response);

		return response.data;
	}

	public byte[] readBinary(int size) throws IOException {
		/*
		 * Reads the selected EF with READ BINARY (INS B0) in chunks of at most 256 bytes.
		 */

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		int offset = 0;
		while (offset < size) {

			// Requests at most 256 bytes per command, with 256 sent as Le 00. A size of 600
			// requests 256, 256, then 88.
			int readLength = size - offset;
			if (readLength > 255)
				readLength = 256;
			// P1 and P2 carry the high and low bytes of the offset.
			CommandApdu apdu = CommandApdu.ofLe(0, 0xB0, (offset >> 8) & 0xFF, offset & 0xFF, readLength);

			ApduResponse response = transmit(apdu);
			if (!response.isSuccess())
				throw new ApduException("READ BINARY failed", response);

			buffer.write(response.data);
			// The offset advances by the bytes actually returned, so a short reply is resumed from
			// where it stopped.
			offset += response.data.length;
		}

		return buffer.toByteArray();
	}

	public byte[] readSecureBinary(int size) throws IOException {
		/*
		 * Reads the selected EF with secure messaging in chunks of at most 240 bytes.
		 */

		ByteBuffer buffer = ByteBuffer.allocate(size);

		int offset = 0;
		while (offset < size) {

			// Reads in chunks of up to 240 bytes, so a size of 500 reads 240, 240, then 20.
			int readLength = Math.min(size - offset, 0xF0);
			CommandApdu seq = CommandApdu.ofLe(0, 0xB0, (offset >> 8) & 0xFF, offset & 0xFF, readLength);
			// Rewraps the plain READ BINARY with class 08, data 96 02 holding the wanted length,
			// and an extended Le.
			CommandApdu apdu = new SecureCommandApdu(seq);
			ApduResponse response = transmit(apdu);
			if (!response.isSuccess())
				throw new ApduException("READ BINARY RCSM failed", response);

			byte[] data;
			try {
				if (secureChannel.ksEnc == null) {
					// results are not used
					secureChannel.mrzKey.deriveKeySeed();
					secureChannel.mrzKey.deriveKeySeed();
					secureChannel.mrzKey.deriveKeySeed();
				}
				// Decrypts with the session encryption key from the handshake; any failure here
				// becomes an IOException.
				data = new SecureResponseApdu(response, secureChannel.ksEnc).decrypt();
			} catch (Exception e) {
				throw new IOException(e);
			}
			buffer.put(data);

			offset += data.length;
		}

		return buffer.array();
	}

	public void selectMf(String mf) throws IOException {
		// A successful select clears the DF and EF records, since they no longer apply.
		ApduResponse response = transmit(CommandApdu.ofData(0, 0xA4, 0, 0, HexUtil.fromHex(mf)));
		if (!response.isSuccess()) {
			if (response.getStatusWord() == 0x6A82)
				throw new FileNotFoundException("MF Not found");
			throw new ApduException("SELECT MF failed", response);
		}
		mfSelected = true;
		selectedDf = null;
		selectedEf = null;
	}

	public void selectDf(String identifier) throws IOException {
		byte[] id = HexUtil.fromHex(identifier);

		// P1 04 selects by DF name and P2 0C asks for no response data, per ISO/IEC 7816-4.
		CommandApdu apdu = CommandApdu.ofData(0, 0xA4, 4, 0xC, id);

		ApduResponse response = transmit(apdu);
		if (!response.isSuccess()) {
			// 0x6A82 becomes FileNotFoundException, which detectType treats as a cue to try the
			// next application.
			if (response.getStatusWord() == 0x6A82)
				throw new FileNotFoundException("DF Not found");
			throw new ApduException("SELECT DF failed", response, apdu);
		}
		mfSelected = false;
		selectedDf = id;
		selectedEf = null;
	}

	public void selectEf(String identifier) throws IOException {
		byte[] id = HexUtil.fromHex(identifier);

		// P1 02 selects an EF under the current DF. Only selectedEf changes, so the DF record is
		// kept.
		CommandApdu apdu = CommandApdu.ofData(0, 0xA4, 2, 0xC, id);
		ApduResponse response = transmit(apdu);
		if (!response.isSuccess()) {
			if (response.getStatusWord() == 0x6A82)
				throw new FileNotFoundException("EF Not found");
			throw new ApduException("SELECT EF failed", response, apdu);
		}
		selectedEf = id;
	}

	/**
	 * Builds a hex path from whichever parts are set: DF 0102 and EF 0304 give 0102/0304, and
	 * nothing selected gives an empty string.
	 */
	public String getSelectedPath() {
		if (selectedDf == null) {
			if (selectedEf == null)
				return "";
			else
				return HexUtil.toHex(selectedEf);
		} else {
			if (selectedEf == null)
				return HexUtil.toHex(selectedDf);
			else
				return String.format("%s/%s", HexUtil.toHex(selectedDf), HexUtil.toHex(selectedEf));
		}
	}

	public DocumentType detectType() throws IOException {
		// Connects only if needed, and sets a 15-second timeout that later transceive calls
		// inherit.
		if (!isoDep.isConnected()) {
			isoDep.connect();
			isoDep.setTimeout(15 * 1000);
		}

		try {
			// The first application that selects successfully decides the type and stays selected.
			// FileNotFoundException or status 0x6A86 moves on to the next probe, and any other
			// error ends detection.
			selectDf("D3921000310001010408");
			return DocumentType.IN;
		} catch (FileNotFoundException e) {
			// not this document type
		} catch (ApduException e) {
			if (e.getStatusWord() != 0x6A86)
				throw e;
		}

		try {
			selectDf("A00000023101");
			return DocumentType.DL;
		} catch (FileNotFoundException e) {
			// not this document type
		} catch (ApduException e) {
			if (e.getStatusWord() != 0x6A86)
				throw e;
		}

		try {
			selectDf("A0000002471001");
			return DocumentType.EP;
		} catch (FileNotFoundException e) {
			// not this document type
		} catch (ApduException e) {
			if (e.getStatusWord() != 0x6A86)
				throw e;
		}

		try {
			selectDf("D392F0004F0200000000000000000000");
			return DocumentType.RC;
		} catch (FileNotFoundException e) {
			// not this document type
		} catch (ApduException e) {
			if (e.getStatusWord() != 0x6A86)
				throw e;
		}

		try {
			selectDf("D3921000310001010401");
			return DocumentType.JUKI;
		} catch (FileNotFoundException e) {
			// not this document type
		} catch (ApduException e) {
			if (e.getStatusWord() != 0x6A86)
				throw e;
		}

		// Reached only when every probe was rejected.
		return DocumentType.UNKNOWN;
	}

	public ApduResponse transmit(CommandApdu apdu) throws IOException {

		// Returns the raw response without checking its status; each caller decides what counts as
		// success.
		byte[] recBytes = isoDep.transceive(apdu.toBytes());
		return new ApduResponse(recBytes);
	}

	static {
		// Replace any registered "BC" provider with the bundled one
		Security.removeProvider("BC");
		// Runs once when the class loads, before any reader is constructed.
		Security.addProvider(new org.spongycastle.jce.provider.BouncyCastleProvider());
	}
}
