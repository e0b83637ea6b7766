/*
 * Lists the numeric status codes used in server replies and maps each one to a text through
 * describeCode. The texts come from decodeText calls on two other classes rather than from strings
 * in this file.
 */
package com.priretec.fido.uaf.application;

import com.priretec.fido.uaf.metadata.MetadataTOCPayloadEntry;
import com.dalleria.touchen.onepass.sdk.common.RaonWakeLock;

public class StatusCode
{
	/**
	 * OK (0) is separate from SUCCESS (1200), and describeCode has no case for it.
	 */
	public static final int OK = 0;
	public static final int SUCCESS = 1200;
	public static final int E1202 = 1202;
	public static final int E1400 = 1400;
	public static final int E1401 = 1401;
	public static final int E1403 = 1403;
	public static final int E1404 = 1404;
	public static final int E1408 = 1408;
	public static final int E1480 = 1480;
	public static final int E1481 = 1481;
	public static final int E1490 = 1490;
	public static final int E1491 = 1491;
	public static final int E1492 = 1492;
	public static final int E1493 = 1493;
	public static final int E1494 = 1494;
	public static final int E1495 = 1495;
	public static final int E1496 = 1496;
	public static final int E1497 = 1497;
	public static final int E1498 = 1498;
	public static final int E1500 = 1500;
	public static String describeCode(int code)
	{
		// Every named constant except OK has its own case, alternating between two decodeText
		// sources. OK, and any number not listed (for example 1499), falls through to the final
		// return after the switch.
		switch (code)
		{
		case 1200:
			return MetadataTOCPayloadEntry.decodeText("");
		case 1202:
			return RaonWakeLock.decodeText("");
		case 1408:
			return MetadataTOCPayloadEntry.decodeText("");
		case 1480:
			return RaonWakeLock.decodeText("");
		case 1500:
			return RaonWakeLock.decodeText("");
		case 1400:
			return MetadataTOCPayloadEntry.decodeText("");
		case 1401:
			return RaonWakeLock.decodeText("");
		case 1403:
			return MetadataTOCPayloadEntry.decodeText("");
		case 1404:
			return RaonWakeLock.decodeText("");
		case 1490:
			return MetadataTOCPayloadEntry.decodeText("");
		case 1491:
			return RaonWakeLock.decodeText("");
		case 1492:
			return MetadataTOCPayloadEntry.decodeText("");
		case 1493:
			return RaonWakeLock.decodeText("");
		case 1494:
			return MetadataTOCPayloadEntry.decodeText("");
		case 1495:
			return RaonWakeLock.decodeText("");
		case 1496:
			return MetadataTOCPayloadEntry.decodeText("");
		case 1497:
			return RaonWakeLock.decodeText("");
		case 1498:
			return MetadataTOCPayloadEntry.decodeText("");
		}return MetadataTOCPayloadEntry.decodeText("");
	}
}
