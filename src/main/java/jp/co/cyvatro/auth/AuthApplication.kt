/*
 * Application subclass that, at process start, publishes itself as a global instance and then sets
 * up shared singletons in order: activity tracking, an Android keystore RSA key pair for the
 * username alias, private shared preferences, a broadcast receiver for the event bus, the network
 * gateway and analytics. Code that reads these static fields relies on onCreate having already
 * run.
 */
package jp.co.cyvatro.auth

import app.settings.TrackingEvent
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import com.google.firebase.analytics.FirebaseAnalytics
import com.renlazo.network.BMGatewayManager
import event.EventBus
import java.security.KeyStore
import java.security.KeyStoreException
import javax.security.auth.x500.X500Principal
import keystore.RsaKeyStore
import kotlin.properties.Delegates
import app.prefs.SharedPrefs
import app.ui.ActivityTracker

open class AuthApplication : Application() {

    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if this is read before onCreate assigns
         * it, and only this class can set it.
         */
        var INSTANCE: AuthApplication by Delegates.notNull()
            private set
    }

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        registerActivityLifecycleCallbacks(ActivityTracker())
        if (ActivityTracker.instance == null) {
            ActivityTracker.instance = ActivityTracker()
            registerActivityLifecycleCallbacks(
                ActivityTracker.instance!!
            )
        }

        // Android keystore setup and key pair for the user name alias
        RsaKeyStore.initialized = true
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        RsaKeyStore.keyStore = keyStore
        // The Android keystore must be loaded, with null parameters, before any key in it can be
        // used.
        keyStore.load(null)
        RsaKeyStore.principal = X500Principal("CN=examplecorp, OU=examplecorp, O=examplecorp, C=JP")
        if (!RsaKeyStore.initialized) {
            throw KeyStoreException("Uninitialized BMRsaEncrypt")
        }
        RsaKeyStore.generateKeyPair(RsaKeyStore.getKeyAlias("KEYSTORE_KEY_ALIAS_USERNAME"))

        SharedPrefs.isInitialized = true
        SharedPrefs.sharedPreferences = getSharedPreferences("AUTH", Context.MODE_PRIVATE)

        // Inter-process event delivery via broadcast
        val eventBus = EventBus.Instance.eventBus
        eventBus.appContext = applicationContext
        eventBus.appContext?.let { context ->
            val filter = IntentFilter()
            filter.addAction("intent.action.ACTION_LEB_IPC")
            // From API 33 a dynamically registered receiver must declare an export flag, and
            // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app or the system.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(eventBus.ipcReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(eventBus.ipcReceiver, filter)
            }
        }
        eventBus.receiverRegistered = true

        BMGatewayManager.init(bmNetWorkDebug = false)
        TrackingEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }
}
