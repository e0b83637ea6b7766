/*
 * Checks that EventBus delivers values through per-name channels backed by LiveData: a broadcast
 * with a key and value reaches the channel with that name, and a value accepted on another thread
 * arrives only once the main looper runs. A single observer appends every value to received, and
 * the second test also checks that a channel is dropped when its last observer is removed.
 */
package event

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EventBusTest {
    /**
     * The bus is a shared instance, so channels may outlive a test; received belongs to each test
     * instance.
     */
    private val bus = EventBus.Instance.eventBus
    private val received = mutableListOf<Any?>()
    private val observer = Observer<Any?> { received.add(it) }

    @Test fun ipcEventReachesItsObserverOnTheMainLooper() {
        // registered the way AuthApplication registers it
        val context = ApplicationProvider.getApplicationContext<Context>()
        // RECEIVER_NOT_EXPORTED together with setPackage keeps the broadcast inside this app.
        context.registerReceiver(bus.ipcReceiver, IntentFilter("intent.action.ACTION_LEB_IPC"), Context.RECEIVER_NOT_EXPORTED)
        bus.channel("login").liveData.observeForever(observer)
        context.sendBroadcast(Intent("intent.action.ACTION_LEB_IPC").setPackage(context.packageName)
            .putExtra("leb_ipc_key", "login").putExtra("leb_ipc_value", "done"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any?>("done"), received)
    }

    @Test fun valueFromAnotherThreadIsDeliveredOnMainAndChannelDropsWithItsLastObserver() {
        val channel = bus.channel("sync")
        channel.liveData.observeForever(observer)
        Thread { channel.accept(7) }.apply { start(); join() }
        // accept posts to the main thread, so nothing has arrived before the looper is drained.
        assertEquals(emptyList<Any?>(), received)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any?>(7), received)
        channel.liveData.removeObserver(observer)
        // Removing the only observer takes the channel out of channels.
        assertFalse(bus.channels.containsKey("sync"))
    }
}
