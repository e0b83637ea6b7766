/*
 * Wraps one shared preferences store held in static fields and keeps every value as a string.
 * getString, put and remove first require isInitialized to be set, and every access also needs the
 * store itself to be non-null. Writes are committed synchronously through an editor, and writing
 * null deletes the key instead of storing it.
 */
package app.prefs;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SharedPrefs {
    @NotNull
    public static final SharedPrefs instance = new SharedPrefs();
    /**
     * isInitialized gates checkInitialized, and a null sharedPreferences makes each method throw
     * UninitializedPropertyAccessException.
     */
    public static boolean isInitialized = false;
    public static SharedPreferences sharedPreferences;

    // Default-argument bridge: always looks the key up with a null default.
    public static String getString$default(SharedPrefs prefs, String key, String defaultValue, int mask) {
        return prefs.getString(key, null);
    }

    /**
     * The checked InstantiationException passes through sneakyThrow, so callers receive it without
     * a throws clause.
     */
    public static void checkInitialized() {
        try {
            if (!isInitialized) {
                throw new InstantiationException("Uninitialized sharedPreferences please invoke init");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static boolean contains(@NotNull String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences preferences = sharedPreferences;
        if (preferences != null) {
            return preferences.contains(key);
        }
        // This call always throws; the throw null after it only satisfies the compiler, which
        // needs the method to end in a return or throw.
        Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
        throw null;
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, Object defaultValue) {
        checkInitialized();
        String result = null;
        if (contains(key)) {
            SharedPreferences preferences = sharedPreferences;
            if (preferences != null) {
                // Only reached when the key exists, so the stored value wins over the fallback
                // argument.
                return preferences.getString(key, String.valueOf(defaultValue));
            }
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            throw null;
        } else if (defaultValue != null) {
            result = defaultValue.toString();
        }
        return result;
    }

    public static boolean remove(@NotNull String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        checkInitialized();
        SharedPreferences preferences = sharedPreferences;
        if (preferences != null) {
            // commit writes synchronously and returns whether the write succeeded.
            return preferences.edit().remove(key).commit();
        }
        Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
        throw null;
    }

    public static boolean putString(@NotNull String key, @Nullable String value) {
      return put(key, value);
    }

    public static boolean put(String key, Object value) {
        checkInitialized();
        // A null value deletes the key and reports true, whatever remove returned.
        if (value == null) {
            remove(key);
            return true;
        }
        SharedPreferences preferences = sharedPreferences;
        if (preferences != null) {
            // Non-string values are stored as their toString text, so getString returns them as
            // strings: 42 is read back as "42".
            return preferences.edit().putString(key, value.toString()).commit();
        }
        Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
        throw null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
