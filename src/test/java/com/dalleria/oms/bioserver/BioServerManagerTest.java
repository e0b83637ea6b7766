/*
 * Runs BioServerManager's lock-status request against a local JDK HTTP server. The server starts
 * in the constructor on a free port and stops after each test; its handler keeps the request body
 * in a one-slot queue and answers with a fixed JSON result. The test points the manager at that
 * port, calls checkLockStatus, reads the body the server received, then idles the main looper
 * until the manager's result Message arrives with the parsed fields.
 */
package com.dalleria.oms.bioserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BioServerManagerTest {
    private final HttpServer server;
    /**
     * With capacity 1, add throws if a second request arrives before the test polls the first.
     */
    private final BlockingQueue<String> bodies = new ArrayBlockingQueue<>(1);

    public BioServerManagerTest() throws Exception {
        // Port 0 lets the system choose a free port, which the test reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bioDevice/serviceRequest.do", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "{\"resultCode\":\"0000\",\"lockStatus\":\"N\"}".getBytes(StandardCharsets.UTF_8);
            // The exact reply length is sent as the content length, so the client can read the
            // body in full before close.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void lockStatusRequestReachesServerAndResultComesBack() throws Exception {
        // The base URL carries the chosen port, and the manager adds the service path the server
        // listens on.
        BioServerManager.SetTopsUrl("http://127.0.0.1:" + server.getAddress().getPort());
        Bundle[] result = new Bundle[1];
        BioServerManager manager = new BioServerManager(RuntimeEnvironment.getApplication());
        manager.setResultHandler(new Handler(Looper.getMainLooper(), msg -> {
            result[0] = msg.getData();
            // msg.what is the request code 7 given to checkLockStatus.
            assertEquals(7, msg.what);
            return true;
        }));

        manager.checkLockStatus("key1", "site1", "svc1", "dev1", 7);

        // poll waits up to 10 seconds for the server thread; if it times out, the null it returns
        // makes JSONObject fail.
        JSONObject body = new JSONObject(bodies.poll(10, TimeUnit.SECONDS));
        assertEquals("key1", body.getString("keyId"));
        assertEquals("dev1", body.getString("deviceId"));
        // The reply is posted from another thread, so the loop sleeps and idles the main looper up
        // to 100 × 50 ms = 5 seconds until the handler has stored the result.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(result[0] != null);
        assertEquals("0000", result[0].getString(BioServerManager.KEY_RESULTCODE));
        assertEquals("N", result[0].getString(BioServerManager.KEY_LOCKSTATUS));
    }
}
