/*
 * Checks the gate in front of RsaKeyStore: until its initialized flag is set, both encrypt and
 * decrypt throw KeyStoreException, and once it is set an empty input decrypts to an empty string.
 */
package keystore

import java.security.KeyStoreException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Key pairs come from the "AndroidKeyStore" provider, so only the checks before it run here. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RsaKeyStoreTest {
    @Test fun usableOnlyAfterInitAndEmptyDataDecryptsToEmpty() {
        // The flag is shared by every test in one run, so it is cleared here rather than assumed.
        RsaKeyStore.initialized = false
        assertThrows(KeyStoreException::class.java) { RsaKeyStore.encrypt("branch", "KEYSTORE_KEY_ALIAS_BRANCH_ACCOUNT") }
        assertThrows(KeyStoreException::class.java) { RsaKeyStore.decrypt("", "KEYSTORE_KEY_ALIAS_BRANCH_ACCOUNT") }
        RsaKeyStore.initialized = true
        assertEquals("", RsaKeyStore.decrypt("", "KEYSTORE_KEY_ALIAS_BRANCH_ACCOUNT"))
    }
}
