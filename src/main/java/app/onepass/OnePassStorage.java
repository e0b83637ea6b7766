/*
 * Keeps OnePass values as strings in a SharedPreferences file named after the device ID that
 * OnePassManager.GetDeviceID returns, opened in mode 0 (MODE_PRIVATE). Keys are StorageKey
 * constant names, and readers get an empty string for unset keys. Registered verification types
 * are stored as a single JSON array string that callers read, edit and write back whole.
 */
package app.onepass;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.dalleria.touchen.onepass.sdk.OnePassManager;

import util.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public class OnePassStorage {

    /**
     * Each constant's name() is used as the preference key, so renaming a constant leaves values
     * stored under the old name unreadable.
     */
    public enum StorageKey {
        DEVICE_TOKEN, PKPS_ID, REGISTERED_VERIFICATION_TYPES
    }

    @NonNull
    public static JSONArray getRegisteredVerificationTypes(Context context) {
        String result = getString(context, StorageKey.REGISTERED_VERIFICATION_TYPES.name());

        JSONArray registeredVerificationTypeArray;
        // An unset or empty value gives an empty array, and so does unparsable JSON in the catch
        // below. The method therefore never throws and never returns null.
        if (result == null || result.equals("")) {
            registeredVerificationTypeArray = new JSONArray();
        } else {
            try {
                registeredVerificationTypeArray = new JSONArray(result);
            } catch (JSONException e) {
                Logger.debug("JSONException @ getJSONObjectList:" + e);
                registeredVerificationTypeArray = new JSONArray();
            }
        }
        return registeredVerificationTypeArray;
    }

    public static void removeRegisteredVerificationType(Context context, @NonNull String removeVerificationType) throws JSONException {
        // Works on a fresh copy of the stored array, drops matching entries in place, then
        // overwrites the stored string with the result.
        JSONArray newRegisteredVerificationTypeArray = OnePassStorage.getRegisteredVerificationTypes(context);
        for (int i = 0; i < newRegisteredVerificationTypeArray.length(); i++) {
            String verificationType = newRegisteredVerificationTypeArray.getString(i);
            if (verificationType.equals(removeVerificationType))
                newRegisteredVerificationTypeArray.remove(i);
        }

        // An array with no match is rewritten unchanged.
        putString(context, StorageKey.REGISTERED_VERIFICATION_TYPES.name(), newRegisteredVerificationTypeArray.toString());
    }

    @NonNull
    public static String getPkpsId(Context context) {
        return getString(context, StorageKey.PKPS_ID.name());
    }

    public static SharedPreferences getPreferences(Context context) {
        // The file is looked up again on every call, so a different device ID reads and writes a
        // different file.
        return context.getSharedPreferences(new StringBuilder().append("").append(OnePassManager.GetDeviceID(context)).toString(), 0);
    }

    @NonNull
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = getPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply() updates the in-memory values at once and writes to disk in the background
        // without reporting failure.
        editor.apply();
    }
}
