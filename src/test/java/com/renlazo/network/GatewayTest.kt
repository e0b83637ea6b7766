/*
 * Tests BMGatewayManager.request against a com.sun HttpServer bound to a free port on 127.0.0.1.
 * serve installs one handler for every path that records the method, URI and body in received and
 * answers with a fixed status and body, then starts the server; stop shuts it down after each
 * test. The tests check decoding of a successful reply, a JSON POST body with its own success
 * codes, and how a failing status, a closed port and unparsable JSON become status codes and
 * exceptions.
 */
package com.renlazo.network

import com.renlazo.network.error.BMServerNotReachedException
import com.renlazo.network.error.BMStatusCodeException
import com.renlazo.network.error.BMUnknownException
import com.renlazo.network.request.BMHttpMethod
import com.renlazo.network.request.BMIRequestParameter
import com.renlazo.network.request.okhttp.BMIOKHttpJsonRequest
import com.renlazo.network.utils.request
import com.sun.net.httpserver.HttpServer
import config.BaseRequest
import java.net.InetSocketAddress
import jp.co.cyvatro.auth.api.config.response.AppConfigResponse
import jp.co.cyvatro.auth.api.valvivo.request.VerifyPasswordRequest
import kotlinx.coroutines.runBlocking
import okhttp3.Call
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The library against a small HTTP server on 127.0.0.1 that answers every path with one reply. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GatewayTest {
    /**
     * Port 0 lets the system choose a free port; create binds at once, so url can read the real
     * port even before start.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private var received = ""
    private val url get() = "http://127.0.0.1:${server.address.port}"

    private fun serve(status: Int, body: String) {
        server.createContext("/") { ex ->
            received = ex.requestMethod + " " + ex.requestURI + " " + ex.requestBody.readBytes().decodeToString()
            val bytes = body.toByteArray()
            // A length of -1 tells HttpExchange there is no body; otherwise the exact byte count
            // is sent.
            ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After fun stop() = server.stop(0)

    /**
     * An inner class, so the default base reads this test's url; a different base points the
     * request at another address.
     */
    private inner class ConfigRequest(base: String = url) : BaseRequest<AppConfigResponse>() {
        override val baseUrl = base
        override val path = "/app/sp/pages/AppConfig.json"
    }

    private fun fetch(request: ConfigRequest = ConfigRequest()) =
        runBlocking { BMGatewayManager.request(request, AppConfigResponse::class.java) }

    @Test fun appConfigIsFetchedAndMinVersionDecidesUpdate() {
        serve(200, """{"android":{"minVersion":"1.1.20","supportedApps":[{"entryPoint":"kabu-app","appName":"Kabu"}]},"iOS":{}}""")
        val response = fetch()
        // The trailing space is the empty body of the GET.
        assertEquals("GET /app/sp/pages/AppConfig.json ", received)
        assertEquals(200, response.statusCode)
        val config = response.data!!
        assertEquals("1.1.20", config.android!!.minVersion)
        assertEquals("kabu-app", config.android!!.supportedApps!![0].entryPoint)
        assertFalse(config.isOldVersion("1.1.20"))
        // The versions are compared part by part as numbers: 9 is below 20, so 1.1.9 is older,
        // although as strings "1.1.9" sorts after "1.1.20".
        assertTrue(config.isOldVersion("1.1.9"))
        // the request() extension converts the body the same way
        assertEquals("1.1.20", runBlocking { ConfigRequest().request() }.data!!.android!!.minVersion)
    }

    @Test fun jsonRequestPostsParametersAndTakesItsOwnSuccessCodes() {
        serve(202, """{"actionToken":"t1"}""")
        val request = object : BMIOKHttpJsonRequest<Map<*, *>> {
            override var call: Call? = null
            override val baseUrl = url
            override val path = "/v1/:verifyIdentity"
            override val apiMethod: BMHttpMethod = BMHttpMethod.Post
            // 202 counts as success only because this request lists it.
            override val successStatusCodes = setOf(202)
            override val parameters: BMIRequestParameter =
                VerifyPasswordRequest().apply { username = "u"; password = "cA" }
        }
        @Suppress("UNCHECKED_CAST")
        val response = runBlocking { BMGatewayManager.request(request, Map::class.java as Class<Map<*, *>>) }
        assertEquals("""POST /v1/:verifyIdentity {"action":"verify_password","username":"u","password":"cA"}""", received)
        assertEquals(202, response.statusCode)
        assertEquals("t1", response.data!!["actionToken"])
    }

    @Test fun failingStatusGivesStatusCodeException() {
        serve(500, "oops")
        val response = fetch()
        // The HTTP status is kept, the exception is BMStatusCodeException and no data is decoded.
        assertEquals(500, response.statusCode)
        assertTrue(response.exception is BMStatusCodeException)
        assertEquals(null, response.data)
    }

    @Test fun unreachableServerGivesServerNotReached() {
        // Starting and stopping gives a real port number that no longer accepts connections.
        server.start()
        val closed = url
        server.stop(0)
        val response = fetch(ConfigRequest(closed))
        assertEquals(BMGatewayManager.SERVER_NOT_REACH, response.statusCode)
        assertTrue(response.exception is BMServerNotReachedException)
    }

    @Test fun badJsonGivesUnknownError() {
        serve(200, "{not json")
        val response = fetch()
        // Although the status is 200, a body that can't be parsed gives UNKNOWN and
        // BMUnknownException.
        assertEquals(BMGatewayManager.UNKNOWN, response.statusCode)
        assertTrue(response.exception is BMUnknownException)
    }
}
