/*
 * Sends each call on its own new thread, so the caller never blocks, and posts the outcome to the
 * handler, whose looper decides the thread the answer runs on. The message always carries op and
 * statusCode; a failure adds error with the exception text.
 */
package com.dalleria.touchen.onepass.sdk.raonhttps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalleria.touchen.onepass.sdk.data.OPDataManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * POSTs a JSON message to the server on a worker thread and answers the handler with a message
 * whose data holds "op", "statusCode" and "response" (the body; absent on a failure).
 */
public final class RaonHTTPRequest {
    private RaonHTTPRequest() {
    }

    public static void response(Context context, String url, String op, String json, Handler handler) {
        new Thread(() -> {
            Bundle data = new Bundle();
            data.putString("op", op);
            // Stays -1 when no response code was read, as with a refused connection or a timeout
            // before the reply; a failure while reading the body keeps the real code.
            int status = -1;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(OPDataManager.GetConnectionTimeoutSec() * 1000);
                conn.setReadTimeout(OPDataManager.GetReadTimeoutSec() * 1000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                status = conn.getResponseCode();
                // Codes of 400 and up have their body in the error stream, so a 500 reply still
                // delivers the server's error body as response.
                InputStream in = status < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream();
                try {
                    if (in != null) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        // Reads 4096 bytes at a time until read returns -1 at end of stream.
                        for (int n; (n = in.read(buf)) > 0; ) {
                            body.write(buf, 0, n);
                        }
                        data.putString("response", body.toString("UTF-8"));
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    conn.disconnect();
                }
            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text null instead of
                // failing.
                data.putString("error", String.valueOf(e.getMessage()));
            }
            data.putInt("statusCode", status);
            Message msg = handler.obtainMessage();
            msg.setData(data);
            handler.sendMessage(msg);
        }).start();
    }
}
