/*
 * Checks SharedPrefs, whose initialized flag and backing SharedPreferences are set directly here.
 * Reads are refused until it is marked initialized, values are stored in their string form, a
 * missing key returns the given default, and putting null removes the key.
 */
package app.prefs

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SharedPrefsTest {
    @Test fun valuesRoundTripAsStringsAndNullRemoves() {
        SharedPrefs.isInitialized = false
        // A read before initialization throws InstantiationException.
        assertThrows(InstantiationException::class.java) { SharedPrefs.getString("k") }
        SharedPrefs.isInitialized = true
        SharedPrefs.sharedPreferences = ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences("AUTH", Context.MODE_PRIVATE)
        // A Boolean true is read back as the string true.
        SharedPrefs.put("SHARED_PREF_KEY_FIDO_ACTIVATED", true)
        assertEquals("true", SharedPrefs.getString("SHARED_PREF_KEY_FIDO_ACTIVATED"))
        assertEquals("none", SharedPrefs.getString("missing", "none"))
        // Putting null removes the key rather than storing an empty value.
        SharedPrefs.put("SHARED_PREF_KEY_FIDO_ACTIVATED", null)
        assertFalse(SharedPrefs.contains("SHARED_PREF_KEY_FIDO_ACTIVATED"))
        assertNull(SharedPrefs.getString("SHARED_PREF_KEY_FIDO_ACTIVATED"))
    }
}
