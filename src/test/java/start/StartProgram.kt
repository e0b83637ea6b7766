package start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.handlers.DtrustCardData
import app.onepass.ValviVoSdk
import app.settings.AppUrls
import com.google.gson.JsonParser
import com.veltaria.ap_dtrust.id_sdk.view.C001InputActivity
import com.veltaria.ap_dtrust.id_sdk.view.C002ReadActivity
import com.veltaria.ap_dtrust.id_sdk.view.C003ConfirmActivity
import idsdk.RealBasicTagTechnology
import idsdk.RealIsoDep
import idsdk.StandInCard
import idsdk.StandInCards
import jp.co.cyvatro.sbiauth.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.ConfigCdnServer
import standin.TrustServerStandIn

/**
 * The start command (not part of `build.sh test`: its name matches no test pattern):
 *
 *     bash build.sh test -Dtest=StartProgram [-Duri=<deep link>] [-Dextras=k=v,k2=v2]
 *                        [-DminVersion=1.2.0] [-Dcard=mynumber|passport|residence|licence] [-Dseconds=5]
 *
 * Starts the stand-in servers on 127.0.0.1, points AppUrls at them, launches the app's launcher
 * activity with the launcher intent (or the deep link / extras given), lets the main looper run,
 * follows the activities it starts and prints the activity in front, its texts and buttons, and
 * the dialog on top. With -Dcard the stand-in card of that kind is at hand: its data is typed in
 * C001, "start reading" is clicked in C002 and the card held to the phone, "send" is clicked in C003.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RealIsoDep::class, RealBasicTagTechnology::class])
class StartProgram {
    @Test fun run() {
        val cdn = ConfigCdnServer.startShipped()
        System.getProperty("minVersion")?.let { v ->
            val json = JsonParser.parseString(cdn.appConfig).asJsonObject
            json.getAsJsonObject("android").addProperty("minVersion", v)
            cdn.setAppConfig(json.toString())
        }
        AppUrls.appConfigUrl = cdn.appConfigUrl()
        AppUrls.appEnvironmentUrl = cdn.environmentUrl()
        val bridge = standin.ValviVoBridgeServer.startShipped()
        AppUrls.bridgeUrl = bridge.baseUrl()
        println("[start] ValviVo bridge at ${bridge.baseUrl()} (mailed codes: GET /stub/mail?username=<user>)")
        val fido = standin.FidoServersStandIn()
        AppUrls.fidoUrl = fido.gatewayUrl()
        AppUrls.onepassServerUrl = fido.onepassUrl()
        ValviVoSdk.serverBaseUrl = AppUrls.fidoUrl
        ValviVoSdk.appId = AppUrls.onepassServerUrl
        println("[start] FIDO gateway at ${AppUrls.fidoUrl}, OnePass server at ${AppUrls.onepassServerUrl}")
        println("[start] config CDN at ${cdn.baseUrl()}")
        val trust = TrustServerStandIn("USERNAME", "PASSWORD").start()
        AppUrls.dtrustUrl = trust.base()
        println("[start] ID trust server at https:${trust.base()}")

        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The launcher activity comes from the manifest through the package manager; the !! ends
        // the run at once if no launcher activity is declared.
        val name = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo.name
        val intent = System.getProperty("uri")?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) } ?: launcher
        // The class is set even for a deep link, so the VIEW intent opens the launcher activity
        // and launch can read its component.
        intent.setClassName(app, name)
        // Entries with no '=' are dropped, and limit 2 keeps any later '=' in the value. For
        // example, -Dextras=skip=true,q=a=b puts a Boolean true under skip and the String "a=b"
        // under q; numbers stay strings.
        System.getProperty("extras")?.split(",")?.filter { it.contains("=") }?.forEach {
            val (k, v) = it.split("=", limit = 2)
            if (v == "true" || v == "false") intent.putExtra(k, v.toBoolean()) else intent.putExtra(k, v)
        }
        println("[start] launching $name with $intent ${intent.extras ?: ""}")
        val card = System.getProperty("card")?.let { StandInCards.byName(it) }
        if (card != null) StandInCards.nfcOn(app)

        var screen = launch(intent) ?: return
        var front: Activity = screen.get()
        val acted = HashSet<Activity>()
        val behind = ArrayList<Pair<ActivityController<Activity>, Intent>>() // screens behind the front, each with what it started
        // This is wall time, 5 seconds by default: with -Dseconds=3 the loop stops 3000 ms after
        // this line.
        val end = System.currentTimeMillis() + 1000L * (System.getProperty("seconds")?.toLong() ?: 5L)
        while (System.currentTimeMillis() < end) {
            // Idling runs the tasks due on the main looper first, so results of background work
            // land before the loop looks for started or finished activities.
            shadowOf(Looper.getMainLooper()).idle()
            // Starts made through the front activity are checked first, then those made through
            // the application context.
            val next = shadowOf(front).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            if (next != null) {
                println("[start] ${front.javaClass.simpleName} started $next")
                val info = next.getParcelableExtra<DtrustCardData>("CommonInfo")
                // The kind is rewritten only when a card is chosen, the activity about to be built
                // is C001, and its CommonInfo names another kind.
                if (card != null && next.component?.className == C001InputActivity::class.java.name && info != null && info.kind != card.kind) {
                    println("[start] the splash asks for the card kind ${info.kind}; -Dcard hands C001 its CommonInfo with kind ${card.kind}")
                    next.putExtra("CommonInfo", info.apply { kind = card.kind })
                }
                // The current screen is pushed with the intent it started, so receiveResult can
                // later answer that same intent.
                behind.add(screen to next)
                screen = launch(next) ?: return
                front = screen.get()
            } else if (front.isFinishing && behind.isNotEmpty()) {
                // the screen behind comes to the front and gets the result
                val (back, started) = behind.removeAt(behind.size - 1)
                println("[start] ${front.javaClass.simpleName} finished (result ${result(front)}), back to ${back.get().javaClass.simpleName}")
                // A screen that is itself finishing gets no result; it becomes the front and is
                // popped on a later pass.
                if (!back.get().isFinishing) shadowOf(back.get()).receiveResult(started, shadowOf(front).resultCode, shadowOf(front).resultIntent)
                screen = back
                front = back.get()
            } else if (card != null && acted.add(front)) {
                act(screen, card)
            }
            Thread.sleep(20)
        }
        println("[start] activity in front: ${front.javaClass.name}${if (front.isFinishing) " (finishing)" else ""}")
        front.window?.decorView?.let { print(it, "  ") }
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            println("[start] dialog:")
            dialog.window?.decorView?.let { print(it, "  ") }
        }
        if (trust.lastForm.isNotEmpty()) println("[start] ID trust server: last forms ${trust.lastForm}, reported status ${trust.reportedStatus}")
        cdn.stop()
        fido.stop()
        trust.stop()
    }

    /** With -Dcard: prints the screen, then types the card's data (C001), starts the read and holds the card to the phone (C002) or sends (C003). */
    private fun act(screen: ActivityController<Activity>, card: StandInCard) {
        val a = screen.get()
        val button = when (a) {
            is C001InputActivity -> R.id.C001BtnNext
            is C002ReadActivity -> R.id.C002BtnStartRead
            is C003ConfirmActivity -> R.id.C003BtnSend
            else -> return
        }
        // The fields are typed before the click, so C001 finds them filled when it handles Next.
        if (a is C001InputActivity) card.input.forEach { (id, text) -> a.findViewById<EditText>(id).setText(text) }
        println("[start] screen ${a.javaClass.simpleName}:")
        a.window?.decorView?.let { print(it, "  ") }
        println("[start] clicking \"${a.findViewById<Button>(button).text}\"")
        a.findViewById<Button>(button).performClick()
        // The tag reaches the activity as Android hands a discovered tag to the activity in front:
        // a new ACTION_TECH_DISCOVERED intent carrying EXTRA_TAG.
        if (a is C002ReadActivity) {
            println("[start] holding the stand-in ${card.kind} card to the phone")
            screen.newIntent(Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card.card.tag()))
        }
    }

    /**
     * For example, -1 gives RESULT_OK, 0 gives RESULT_CANCELED, and 5 gives "5".
     */
    private fun result(a: Activity) = shadowOf(a).resultCode.let { if (it == Activity.RESULT_OK) "RESULT_OK" else if (it == Activity.RESULT_CANCELED) "RESULT_CANCELED" else "$it" }

    /**
     * setup takes the activity through create, start and resume. The intent's component must be
     * set, and a class missing from the build gives null after a message.
     */
    private fun launch(intent: Intent): ActivityController<Activity>? {
        val cls = try {
            Class.forName(intent.component!!.className)
        } catch (e: ClassNotFoundException) {
            println("[start] ${intent.component!!.className} is not in the build (left-out.txt): stop")
            return null
        }
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(cls as Class<Activity>, intent).setup()
    }

    private fun print(view: View, indent: String) {
        // A hidden view skips its whole subtree, because the return comes before its children are
        // walked.
        if (view.visibility != View.VISIBLE) return
        // Button is tested first because a Button is also a TextView. Children keep the same
        // indent, so the output is a flat list in layout order.
        when (view) {
            is Button -> println("$indent[button] ${view.text}")
            is TextView -> if (view.text.isNotEmpty()) println("$indent${view.text}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), indent)
    }
}
