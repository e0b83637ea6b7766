/*
 * Checks how deep-link intents resolve into a transaction id or an ID-card request id, both
 * directly through DeepLinkResolver and through the Firebase dynamic-link callback. The direct
 * path returns at once. The callback path completes a Continuation from a main-looper listener, so
 * the test pumps the looper until the result arrives.
 */
package app.approve

import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.deeplink.DeepLinkResolver
import app.deeplink.DeepLinkResultCallback
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import jp.co.cyvatro.auth.module.auth.model.DeepLinkBean
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The deep link the splash routes on: the transaction or the ID-card request it carries. */
@RunWith(RobolectricTestRunner::class)
class SplashRoutesTest {
    /**
     * Polls the condition and idles the Robolectric main looper between checks, for at most ten
     * seconds. On timeout it returns without failing, so the assertion that follows reports the
     * failure.
     */
    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test fun deepLinkCarriesTheTransactionOrTheIdCardRequest() {
        // The query value is URL-decoded, so TR%2012 resolves to the trId TR 12.
        val trLink = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.brokerage.example/approve?trid=TR%2012"))
        assertEquals("TR 12", DeepLinkResolver.INSTANCE.resolveIntent(trLink).trId)
        assertNull(DeepLinkResolver.INSTANCE.resolveIntent(trLink).authId)
        val idLink = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.brokerage.example/?authId=A1&trid=T9"))
        assertEquals("A1", DeepLinkResolver.INSTANCE.resolveIntent(idLink).authId)
        // A MAIN intent carries no data URI, so no trId is resolved.
        assertNull(DeepLinkResolver.INSTANCE.resolveIntent(Intent(Intent.ACTION_MAIN)).trId)
        // The dynamic-link answer the splash waits for carries the same ids.
        var linked: DeepLinkBean? = null
        // The continuation stores the result value. A failed result leaves linked null, so the
        // wait runs its full ten seconds and linked!! then throws.
        val done = Continuation<DeepLinkBean>(EmptyCoroutineContext) { linked = it.getOrNull() }
        FirebaseDynamicLinks.getInstance().getDynamicLink(trLink)
            .addOnSuccessListener(DeepLinkResultCallback<Any>(DeepLinkResolver.INSTANCE, DeepLinkBean(), done))
        runUntil { linked != null }
        assertEquals("TR 12", linked!!.trId)
    }
}
