package security;

import android.content.Context;

import java.io.InputStream;

/**
 * The keypad's licence check: reads the named licence file from the app's assets and sets resultCode,
 * negative when the keypad may not run. The app ships no licence and no key to verify one with, so
 * a missing file gives -1 and any file given -2: the keypad takes its refusal path.
 */
public class LicenseCheck {
    public static final int ERROR_NO_LICENSE = -1;
    public static final int ERROR_NOT_VERIFIED = -2;

    public final int resultCode;

    public LicenseCheck(Context context, String licenseFileName) {
        this.resultCode = check(context, licenseFileName);
    }

    private static int check(Context context, String licenseFileName) {
        if (licenseFileName == null || licenseFileName.isEmpty()) {
            return ERROR_NO_LICENSE;
        }
        try (InputStream in = context.getAssets().open(licenseFileName)) {
            if (in.read() < 0) {
                return ERROR_NO_LICENSE;
            }
        } catch (Exception e) {
            return ERROR_NO_LICENSE;
        }
        // no verification key ships with the app: no licence can be verified
        return ERROR_NOT_VERIFIED;
    }
}
