/*
 * Exercises ApprovalViewModel's approve and history steps, and the history view model that reads
 * what those steps save. Each test gets a fresh ApprovalViewModel. The approve tests first
 * initialize the AuthManager client on a throwaway activity. The history test writes entries
 * through onApproveCompleted and reads them back through ApproveHistoryViewModel in both page
 * types.
 */
package approval

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.auth.AuthManager
import app.prefs.SharedPrefs
import auth.ApproveSource
import auth.ListItemType
import kotlinx.coroutines.runBlocking
import model.ApproveUiState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import viewmodel.ApproveHistoryViewModel

/** Approve and history steps of the approve screen's view model. */
@RunWith(RobolectricTestRunner::class)
class ApprovalFlowTest {
    private val vm = ApprovalViewModel(SavedStateHandle())

    /**
     * Polls with the main looper idled between checks and gives up silently after ten seconds.
     */
    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Builds a successful request state; its time string reappears as the history row's timeStamp.
     */
    private fun request(trId: String, time: String) = ApproveUiState().apply {
        this.trId = trId
        this.time = time
        entryPoint = "kabu-app"
        success = true
    }

    @Test fun approveOnAnUnregisteredDeviceStopsBeforeFidoAndSavesNoHistory() {
        runBlocking { AuthManager.initClient(Robolectric.buildActivity(Activity::class.java).setup().get()) }
        vm.state.value = request("TR1", "1700000000000")
        vm.dispatch(ApprovalEvent.Confirm)
        // screenEvents is set asynchronously, so the looper is pumped until it holds a value.
        runUntil { vm.screenEvents.value != null }
        // Client status says no authenticator is registered: not approved.
        assertEquals(false, vm.screenEvents.value)
        // There was no approval, so nothing is stored under the history key.
        assertFalse(SharedPrefs.contains("APPROVE_HISTORY"))
    }

    /**
     * Stop point of approving (reading a scanned or typed request: HomeScreensTest):
     * OnePassManager.request -> startLoadingActivity -> isAppInForeground asks for the system
     * service named by a blank hidden string (GetUAFRequest.decode("")), gets null and throws;
     * AuthManager turns that into a failed response with the generic error text.
     */
    @Test fun fidoRequestsStopInTheOnePassSdkAtABlankServiceName() {
        runBlocking { AuthManager.initClient(Robolectric.buildActivity(Activity::class.java).setup().get()) }
        val approve = runBlocking { AuthManager.authenticate("TR1", "4") }
        assertFalse(approve.isSuccess)
        // The failed response carries no result code.
        assertEquals(null, approve.resultCode)
    }

    @Test fun confirmWithoutATransactionSendsHome() {
        // State was never set, so there is no trId; Confirm emits a result event at once, without
        // any looper pumping.
        vm.dispatch(ApprovalEvent.Confirm)
        assertNotNull(vm.resultEvents.value)
    }

    @Test fun historyListsSavedApprovalsNewestFirst() {
        vm.state.value = request("TR1", "1700000000000")
        // Saves the current state as a completed approval in history.
        vm.onApproveCompleted()
        vm.state.value = request("TR2", "1700000600000")
        vm.onApproveCompleted()

        val fromHome = ApproveHistoryViewModel(SavedStateHandle())
        fromHome.getScope()
        val rows = fromHome.viewState.value!!
        // The home page shows a small title row, then the entries, with the last one typed
        // LASTED_ITEM.
        assertEquals(listOf(ListItemType.SMALL_TITLE, ListItemType.NORMAL, ListItemType.LASTED_ITEM), rows.map { it.itemType })
        // The title row has no time. TR2 at 1700000600000 comes before TR1 at 1700000000000.
        assertEquals(listOf(null, "1700000600000", "1700000000000"), rows.map { it.timeStamp })

        val fromApprove = ApproveHistoryViewModel(SavedStateHandle())
        fromApprove.historyPageType = ApproveSource.FROM_APPROVE.ordinal
        fromApprove.getScope()
        // On the approve page the newest entry comes first and the title row follows it, so null
        // sits second.
        assertEquals(listOf("1700000600000", null, "1700000000000"), fromApprove.viewState.value!!.map { it.timeStamp })
    }
}
