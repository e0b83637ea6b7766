/*
 * Fills public fields with the OS major version, screen size, orientation and density, then maps
 * the width and height pair to a resolution code and a text name. A caller runs collectDisplayInfo
 * with a Context and then reads the fields.
 */
package keypad;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import app.grid.Cell;

public class DeviceDisplayInfo {

	public DeviceDisplayInfo() {
		// This default stays in place whenever the release string cannot be parsed.
		osVersion = 2;
	}

	public int resolutionCode;
	public int screenWidth;
	public int screenHeight;
	public float scaledDensity;
	public float densityDpi;
	public String resolutionName;

	/**
	 * 세로로 긴 기기인지를 나타낸다.
	 */
	public boolean portrait;

	public boolean secretCount;

	public int osVersion;

	/**
	 * resolutionCode is reset to 0 before the lookups, so a second call never keeps the code from
	 * an earlier screen.
	 */
	public void collectDisplayInfo(Context context) {

		try {
			// 기기 OS 버전을 가져옴
			String osMajorVersion = null;
			String[] vericalLongPhoneVersion = null;
			String temp = new String(Build.VERSION.RELEASE);
			// The first piece of the split release string is parsed as an integer; a non-numeric
			// piece makes Integer.valueOf throw, which is caught below and leaves osVersion
			// unchanged.
			vericalLongPhoneVersion = temp.split(Cell.unmask(""));
			// 잘못된 입력 시 예외 처리하기
			if (vericalLongPhoneVersion != null && vericalLongPhoneVersion.length > 0) {
				osMajorVersion = vericalLongPhoneVersion[0];
				osVersion = Integer.valueOf(osMajorVersion);
			}
		} catch (Exception e) {
			SerializableKey.xorDecode("");
			e.getStackTrace().toString();
		}

		// OS Version , Resoluiton 정보를 Setting한다.
		final WindowManager mgr = ((WindowManager) context
				.getSystemService(Cell.unmask("")));
		Display display = mgr.getDefaultDisplay();

		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

		resolutionCode = 0; // init

		// Both orientations are listed, so 320x480 and 480x320 both give code 4; an unlisted
		// width, or a height not listed for its width, leaves the code at 0.
		switch (screenWidth) {
		case 240:
			if (screenHeight == 320)
				resolutionCode = 1;
			else if (screenHeight == 400)
				resolutionCode = 2;
			else if (screenHeight == 432)
				resolutionCode = 3;
			break;
		case 320:
			if (screenHeight == 480)
				resolutionCode = 4;
			else if (screenHeight == 240)
				resolutionCode = 1;
			break;
		case 480:
			if (screenHeight == 800)
				resolutionCode = 5;
			else if (screenHeight == 854)
				resolutionCode = 6;
			else if (screenHeight == 320)
				resolutionCode = 4;
			break;
		case 600:
			if (screenHeight == 1024)
				resolutionCode = 8;
			break;

		case 400:
			if (screenHeight == 240)
				resolutionCode = 2;
			break;
		case 432:
			if (screenHeight == 240)
				resolutionCode = 3;
			break;
		case 540:
			if (screenHeight == 960)
				resolutionCode = 7;
			break;
		case 720:
		case 768:
		case 800:
			// Widths 720, 768 and 800 share one case, so 720x1280 and 800x1280 both map to 9 and
			// 768x1024 maps to 11.
			if (screenHeight == 480)
				resolutionCode = 5;
			else if (screenHeight == 1280 || screenHeight == 1232)
				resolutionCode = 9;
			else if (screenHeight == 1024)
				resolutionCode = 11;
			break;

		case 854:
			if (screenHeight == 480)
				resolutionCode = 6;
			break;
		case 960:
			if (screenHeight == 540)
				resolutionCode = 7;
			break;
		case 1024:
			if (screenHeight == 600)
				resolutionCode = 8;
			else if (screenHeight == 768)
				resolutionCode = 11;
			break;
		case 1280:
			if (screenHeight == 800 || screenHeight == 752 || screenHeight == 720)
				resolutionCode = 9;
			break;
		default:
			/* no code */
		}

		// Any unmatched screen with a side above 1024, for example 1080x1920, falls back to code
		// 10.
		if ((resolutionCode == 0) && (screenWidth > 1024 || screenHeight > 1024)) {
			resolutionCode = 10;
		}

		// Codes 0 and 10 have no case of their own and both get the default name; codes 2 and 3
		// get an empty name.
		switch (resolutionCode) {
		case 1:
			resolutionName = "RES 240x320 device(ex. Sony X10...)";
			break;
		case 2:
			resolutionName = "";
			break;
		case 3:
			resolutionName = "";
			break;
		case 4:
			resolutionName = "RES 320x480 device(ex. Optimus One...)";
			break;
		case 5:
			resolutionName = "RES 480x800 device(ex. Galaxy S...)";
			break;
		case 6:
			resolutionName = "RES 480x854 device(ex. Motoroi...)";
			break;
		case 7:
			resolutionName = "RES 540x960 device(ex. Atrix...)";
			break;
		case 8:
			resolutionName = "RES 600x1024 device(ex. Galaxy Tab...)";
			break;
		case 9:
			resolutionName = "RES 800x1280 device(ex. Motorola Xoom...)";
			break;
		case 11:
			resolutionName = "RES 768x1024 device(ex. Motorola Xoom...)";
			break;
		default:
			resolutionName = "unknown device";
			break;
		}

		new StringBuilder().insert(0, SerializableKey.xorDecode("")).append(resolutionName)
				.toString();
		new StringBuilder().insert(0, Cell.unmask("")).append(resolutionCode)
				.toString();
		new StringBuilder().insert(0, SerializableKey.xorDecode("")).append(portrait)
				.toString();
		new StringBuilder().insert(0, Cell.unmask("")).append(screenWidth)
				.append(SerializableKey.xorDecode("")).append(screenHeight)
				.append(Cell.unmask("")).toString();

		new StringBuilder().insert(0, SerializableKey.xorDecode("")).append(densityDpi).toString();

	}
}
