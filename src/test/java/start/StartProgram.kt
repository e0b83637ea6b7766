package start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.onepass.ValviVoSdk
import app.settings.AppUrls
import com.google.gson.JsonParser
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.ConfigCdnServer

/**
 * The start command (not part of `build.sh test`: its name matches no test pattern):
 *
 *     bash build.sh test -Dtest=StartProgram [-Duri=<deep link>] [-Dextras=k=v,k2=v2]
 *                        [-DminVersion=1.2.0] [-Dseconds=5]
 *
 * Starts the stand-in servers on 127.0.0.1, points AppUrls at them, launches the app's launcher
 * activity with the launcher intent (or the deep link / extras given), lets the main looper run,
 * follows the activities it starts and prints the activity in front, its texts and buttons, and
 * the dialog on top.
 */
@RunWith(RobolectricTestRunner::class)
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

        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo.name
        val intent = System.getProperty("uri")?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) } ?: launcher
        intent.setClassName(app, name)
        System.getProperty("extras")?.split(",")?.filter { it.contains("=") }?.forEach {
            val (k, v) = it.split("=", limit = 2)
            if (v == "true" || v == "false") intent.putExtra(k, v.toBoolean()) else intent.putExtra(k, v)
        }
        println("[start] launching $name with $intent ${intent.extras ?: ""}")

        var front: Activity = launch(intent) ?: return
        val end = System.currentTimeMillis() + 1000L * (System.getProperty("seconds")?.toLong() ?: 5L)
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(front).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            if (next != null) {
                println("[start] ${front.javaClass.simpleName} started $next")
                front = launch(next) ?: return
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
        cdn.stop()
        fido.stop()
    }

    private fun launch(intent: Intent): Activity? {
        val cls = try {
            Class.forName(intent.component!!.className)
        } catch (e: ClassNotFoundException) {
            println("[start] ${intent.component!!.className} is not in the build (left-out.txt): stop")
            return null
        }
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(cls as Class<Activity>, intent).setup().get()
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is Button -> println("$indent[button] ${view.text}")
            is TextView -> if (view.text.isNotEmpty()) println("$indent${view.text}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), indent)
    }
}
