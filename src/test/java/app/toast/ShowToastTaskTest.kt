/*
 * Checks the error toast path on a real activity. A timeout gateway exception posted as a
 * navigation event becomes a ToastView added under the content frame. The toast starts invisible,
 * slides down to its top margin, and after its hide delay slides back to a negative offset. The
 * test steps time on Robolectric's main looper, so each animation duration and delay is advanced
 * explicitly.
 */
package app.toast

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import app.ui.ActivityTracker
import auth.ApiResultCode
import auth.request.ValviVoGatewayException
import jp.co.cyvatro.auth.module.common.view.ToastView
import jp.co.cyvatro.auth.module.setting.view_controller.SystemInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShowToastTaskTest {
    @Test fun aTimeoutToastSlidesInThenHidesAfterItsDelay() {
        // ActivityTracker.instance outlives the test's application; the tracker follows this one.
        ActivityTracker.instance = ActivityTracker()
        // Registered before the activity is built, so the tracker sees the activity being created.
        ApplicationProvider.getApplicationContext<Application>().registerActivityLifecycleCallbacks(ActivityTracker.instance)
        val activity = Robolectric.buildActivity(SystemInfoActivity::class.java).setup().get()
        // ObserverDispatcher answers a timeout with an error toast that ShowToastTask shows.
        activity.getViewModel().navigationEvent.value =
            ValviVoGatewayException(ApiResultCode.E_TIMEOUT.rawValue.toInt())
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // single() fails if no ToastView, or more than one, was added directly under content.
        val toast = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<ToastView>().single()
        // The toast is still invisible because the slide-in has not run yet.
        assertEquals(View.INVISIBLE, toast.visibility)

        val looper = shadowOf(Looper.getMainLooper())
        // Advances the clock by the animation length plus 100 ms of slack.
        looper.idleFor(Duration.ofMillis(toast.animDuration + 100))
        assertEquals(View.VISIBLE, toast.visibility)
        assertEquals(ToastView.topMargin.toFloat(), toast.translationY)
        // Waits out the hide delay and a second animation; a negative translation means the toast
        // has slid up past its resting place.
        looper.idleFor(Duration.ofMillis(toast.hideDelay + toast.animDuration + 100))
        assertTrue(toast.translationY < 0)
    }
}
