/*
 * Drives the home menu, QR scan, code input, approval and history screens as real Robolectric
 * activities. It checks that each menu item starts the expected activity, and that the header and
 * main buttons show. A scanned or typed transaction stops at the generic error, and cancelling an
 * approval writes no history. History rows saved through ApprovalViewModel are listed newest
 * first. Each test resets the global dialog and activity tracker first, because both are static
 * and outlive a single test.
 */
package jp.co.cyvatro.auth.module.home.view_controller

import testsupport.dialogMessage
import testsupport.runUntil
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.binding.AbstractBannerIndexBinding
import app.auth.AuthManager
import app.prefs.SharedPrefs
import app.ui.ActivityTracker
import approval.ApprovalViewModel
import auth.ApproveSource
import jp.co.cyvatro.auth.module.auth.view_controller.ApproveActivity
import jp.co.cyvatro.auth.module.auth.view_controller.ApproveCodeInputActivity
import jp.co.cyvatro.auth.module.auth.view_controller.QrCodeActivity
import jp.co.cyvatro.auth.module.history.view_controller.ApproveHistoryActivity
import jp.co.cyvatro.auth.module.setting.view_controller.SettingActivity
import jp.co.cyvatro.auth.utils.AlertUtil
import jp.co.cyvatro.sbiauth.R
import kotlinx.coroutines.runBlocking
import model.ApproveUiState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.QrCamera

/** Home, the QR scan, the code input, the approve screen and the history, as real activities. */
@RunWith(RobolectricTestRunner::class)
class HomeScreensTest {
    /**
     * Matched with startsWith, since the shown message may carry more text after it.
     */
    private val GENERIC_ERROR = "エラーが発生しました"

    @Before fun reset() {
        // A dialog left by an earlier test would otherwise still be the one dialogMessage reads.
        AlertUtil.dialog?.dismiss()
        // A fresh tracker registered on the current application, so it follows this test's
        // activities.
        ActivityTracker.instance = ActivityTracker()
        ApplicationProvider.getApplicationContext<Application>().registerActivityLifecycleCallbacks(ActivityTracker.instance)
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call reads the activity started
     * after the previous read; it yields the class name, or null.
     */
    private fun next(activity: Activity): String? = runUntil { shadowOf(activity).nextStartedActivity }?.component?.className

    @Test fun homeOpensEachMenuTarget() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The menu fragment is found by its tag "HomeFragment", and the !! fails the test if no
        // view ever appears.
        val menu = AbstractBannerIndexBinding.bind(runUntil { home.supportFragmentManager.findFragmentByTag("HomeFragment")?.view }!!)
        menu.scanCodeCard.performClick()
        assertEquals(QrCodeActivity::class.java.name, next(home))
        menu.inputCodeButton.performClick()
        assertEquals(ApproveCodeInputActivity::class.java.name, next(home))
        menu.historyCard.performClick()
        assertEquals(ApproveHistoryActivity::class.java.name, next(home))
        // Calls the header's right-button listener directly instead of clicking the view.
        menu.headerView.rightButtonClickListener!!.invoke()
        assertEquals(SettingActivity::class.java.name, next(home))
    }

    /** A person sees the header's title and its buttons that have an action, and the main button's word on its blue card. */
    @Test fun headerTitleButtonsAndMainButtonShow() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val menu = AbstractBannerIndexBinding.bind(runUntil { home.supportFragmentManager.findFragmentByTag("HomeFragment")?.view }!!)
        // A separate input activity supplies the second header, which has its action on the left
        // button.
        val input = Robolectric.buildActivity(ApproveCodeInputActivity::class.java).setup().get().getBinding()
        // Pairs each header with the one button that has an action: right on home, left on the
        // code input.
        val bars = listOf(menu.headerView.binding.let { it to it.rightIv }, input.headerView.binding.let { it to it.leftIv })
        for ((bar, button) in bars) {
            assertEquals(Color.WHITE, bar.titleTv.currentTextColor)
            assertEquals(View.VISIBLE, button.visibility)
            assertTrue(button.drawable != null)
        }
        for (ab in listOf(menu.inputCodeButton, input.confirmAb))
            assertEquals(home.getColor(R.color.hex_0B5FCC), ab.binding.cardView.cardBackgroundColor.defaultColor)
    }

    /**
     * Stop point: the scanned transaction is read with AuthManager.getTrMessage ->
     * OnePassManager.getTransactionContent -> startLoadingActivity -> isAppInForeground, which asks
     * for the system service named by a blank hidden string and throws: the generic error shows
     * and no approve screen opens.
     */
    @Test fun aScannedTransactionIsReadUpToTheBlankServiceName() {
        val scan = Robolectric.buildActivity(QrCodeActivity::class.java).setup().get()
        // The FIDO client is started before scanning, as the transaction read needs it.
        runBlocking { AuthManager.initClient(scan) }
        assertTrue(QrCamera.show(scan.getBinding().barcodeView.barcodeView, "https://app.brokerage.example/approve?trid=TR77"))
        assertTrue(dialogMessage()!!.startsWith(GENERIC_ERROR))
        // Null means the error stopped the flow before any approve activity was started.
        assertEquals(null, shadowOf(scan).nextStartedActivity)
    }

    /** A typed code is read like a scanned one and stops at the same blank service name. */
    @Test fun anEmptyCodeIsRefusedAndAFullOneIsRead() {
        val input = Robolectric.buildActivity(ApproveCodeInputActivity::class.java).setup().get()
        runBlocking { AuthManager.initClient(input) }
        input.getBinding().confirmAb.performClick()
        assertEquals(input.getString(R.string.home_input_code_empty), dialogMessage())
        // Cleared so that the next check reads the dialog raised by the second tap.
        AlertUtil.dialog?.dismiss()
        input.getBinding().inputCodeEt.setText("123456789012")
        input.getBinding().confirmAb.performClick()
        assertTrue(dialogMessage()!!.startsWith(GENERIC_ERROR))
        assertEquals(null, shadowOf(input).nextStartedActivity)
    }

    @Test fun cancelOnTheApprovalClosesWithNoHistory() {
        // time is epoch milliseconds as a string; success true marks a completed approval.
        val bean = ApproveUiState().apply { trId = "TR1"; time = "1700000000000"; entryPoint = "kabu-app"; success = true }
        val intent = Intent(ApplicationProvider.getApplicationContext(), ApproveActivity::class.java).putExtra("INTENT_KEY_MESSAGE_BEAN", bean)
        val approve = Robolectric.buildActivity(ApproveActivity::class.java, intent).setup().get()
        approve.getBinding().approveCancelTv.performClick()
        // takeIf turns false into null, so the wait lasts until the activity is finishing.
        assertTrue(runUntil { approve.isFinishing.takeIf { it } } == true)
        // Cancelling must leave the history key unwritten.
        assertFalse(SharedPrefs.contains("APPROVE_HISTORY"))
    }

    @Test fun historyListsSavedRowsNewestFirst() {
        val vm = ApprovalViewModel(SavedStateHandle())
        // The two times are 600000 ms, ten minutes, apart, so TR2 is newer.
        for ((trId, time) in listOf("TR1" to "1700000000000", "TR2" to "1700000600000")) {
            vm.state.value = ApproveUiState().apply { this.trId = trId; this.time = time; entryPoint = "kabu-app"; success = true }
            // Each call saves the current state as one history row.
            vm.onApproveCompleted()
        }
        val intent = Intent(ApplicationProvider.getApplicationContext(), ApproveHistoryActivity::class.java)
            .putExtra("INTENT_KEY_HISTORY_PAGE_TYPE", ApproveSource.FROM_HOME.ordinal)
        // visible() attaches the window so the list can lay out its rows.
        val history = Robolectric.buildActivity(ApproveHistoryActivity::class.java, intent).setup().visible().get()
        val list = history.getBinding().historyRv
        val times = runUntil {
            // Measured and laid out on every poll; the child at index 0 is skipped, and polling
            // goes on until exactly two times are read.
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            (1 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.timeTv).text.toString() }.takeIf { it.size == 2 }
        }
        // The newer TR2 row comes first, ten minutes after TR1, shown to the minute.
        assertEquals(listOf("2023/11/15 07:23", "2023/11/15 07:13"), times)
    }
}
