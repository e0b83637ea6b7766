/*
 * Checks that the response parser and the packaged resources work under Robolectric with a plain
 * Application: a well-formed status object parses into code and detail, and the app name string
 * reads from resources.
 */
package app

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import app.handlers.DtrustResponseParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BuildTest {
    @Test fun trustServerStatusIsParsedAndResourcesLoad() {
        val response = DtrustResponseParser.parse("{\"status\":{\"code\":\"0\",\"detail\":\"ok\"},\"x\":1}")
        assertEquals("0", response.status.code)
        assertEquals("ok", response.status.detail)
        // A status given as an array instead of an object must make the parser throw; any
        // Exception subclass passes.
        assertThrows(Exception::class.java) { DtrustResponseParser.parse("{\"status\":[]}") }
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertEquals("Security", context.getString(jp.co.cyvatro.sbiauth.R.string.app_name))
    }
}
