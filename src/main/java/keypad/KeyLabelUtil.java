/*
 * Turns a keyboard type and key index into a label by looking up the key's code in a per-type
 * table, mapping it with TransKeyCipher.permute16 and picking a prefix by character class.
 * deviceKey builds a hex identifier from the XOR of the first 20 bytes of the SIM serial and the
 * device ID.
 */
package keypad;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.grid.Cell;
import com.softsecurity.transkey.TransKeyActivity;
import crypto.AesCipher;

public class KeyLabelUtil {
	public static String[] keyLabelPrefixes = { 
		Cell.unmask(""), 
		StringDecoder.decode(""),
		Cell.unmask(""), 
		StringDecoder.decode(""), 
		Cell.unmask("") 
	};

	/**
	 * Index -4 returns before any table lookup, so it never indexes an array; an unknown keyboard
	 * type uses key code 0.
	 */
	public static String keyLabel(int keyboardType, int keyValueIndex) {

		int keyValue;

		if (keyValueIndex == -4)
			return StringDecoder.decode("");

		switch (keyboardType) {
		case 4:
			keyValue = TransKeyActivity.H[keyValueIndex];
			break;
		case 5:
			keyValue = TransKeyActivity.G[keyValueIndex];
			break;
		case 6:
			keyValue = TransKeyActivity.E[keyValueIndex];
			break;
		case 7:
			keyValue = TransKeyActivity.B[keyValueIndex];
			break;
		case 8:
			keyValue = TransKeyActivity.F[keyValueIndex];
			break;
		case 9:
			keyValue = TransKeyActivity.C[keyValueIndex];
			break;
		default:
			keyValue = 0;

		}

		char keyChar = (char) (TransKeyCipher.permute16(keyValue));

		// Letters are labelled by alphabet position, so 'c' gives its prefix plus 2, and digits
		// use the key index, not the digit value; other symbols with index 21 or more have 11
		// subtracted, so index 25 is labelled 14.
		if (Character.isLowerCase((char) keyChar))
			return new StringBuilder()
					.insert(0, keyLabelPrefixes[0]).append(keyChar - 'a').toString();
		else if (Character.isUpperCase((char) keyChar))
			return new StringBuilder()
					.insert(0, keyLabelPrefixes[1]).append(keyChar - 'A').toString();
		else if (Character.isDigit((char) keyChar))
			return new StringBuilder()
					.insert(0, keyLabelPrefixes[2]).append(keyValueIndex).toString();
		else if (Character.isSpace((char) keyChar))
			return Cell.unmask("");
		else if (keyValueIndex >= 10 && keyValueIndex < 21)
			return new StringBuilder().insert(0, keyLabelPrefixes[2]).append(keyValueIndex)
					.toString();
		else
			return new StringBuilder().insert(0, keyLabelPrefixes[3])
					.append(keyValueIndex >= 21 ? keyValueIndex - 11 : keyValueIndex)
					.toString();
	}

	public static String deviceKey(Context context) {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(StringDecoder.decode(""));
		String simSerialNumber = tm.getSimSerialNumber();
		String deviceId = tm.getDeviceId();
		// Both byte buffers are at least 20 bytes, zero-padded, so the 20-byte XOR never reads
		// past them; longer values are cut to their first 20 bytes.
		int lengthWithoutPadding = 20;
		// A missing SIM serial or device ID yields an empty string rather than a partial key.
		if (simSerialNumber == null)
			return "";
		if (deviceId == null)
			return "";
		
		
		
		byte[] result = new byte[20];
		byte[] im = new byte[simSerialNumber.length() < lengthWithoutPadding ? lengthWithoutPadding
				: simSerialNumber.length()];
		byte[] p0 = new byte[deviceId.length() < lengthWithoutPadding ? lengthWithoutPadding
				: deviceId.length()];

		System.arraycopy(simSerialNumber.getBytes(), 0, im, 0,
				simSerialNumber.length());
		System.arraycopy(deviceId.getBytes(), 0, p0, 0, deviceId.length());

		AesCipher.xorBytes(result/* output */, im, p0, result.length);

		return TransKeyCipher.toHex(result);

	}

}
