/*
 * Turns a bio server reply bundle from RaonHTTPRequest into a result bundle for
 * BioServerManager.dispatchResult, on the main thread because the handler is bound to the main
 * looper. The HTTP status always passes through; a body, when present, is parsed as JSON and only
 * the listed result fields are copied, as strings.
 */
package com.dalleria.oms.bioserver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

/** Takes the bio server's reply from RaonHTTPRequest and hands its result fields on to the manager's result handler. */
public class CallbackHandler extends Handler {
    private final BioServerManager manager;

    public CallbackHandler(BioServerManager manager) {
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle in = msg.getData();
        Bundle out = new Bundle();
        String body = in.getString("response");
        out.putInt("statusCode", in.getInt("statusCode"));
        if (body != null) {
            try {
                JSONObject json = new JSONObject(body);
                String[] keys = {BioServerManager.KEY_RESULTCODE, BioServerManager.KEY_RESULTMSG, BioServerManager.KEY_RESULTDATA,
                        BioServerManager.KEY_LOCKSTATUS, BioServerManager.KEY_LOCKDT, BioServerManager.KEY_LOCALFAILTYPE,
                        BioServerManager.KEY_LOCALFAILCNT, BioServerManager.KEY_LOCALFAILALLOWCNT, BioServerManager.KEY_LIMITTARGET};
                for (String key : keys) {
                    if (json.has(key)) {
                        // Non-string values are copied as text: a number 3 becomes "3", a nested
                        // object its JSON text.
                        out.putString(key, json.get(key).toString());
                    }
                }
            } catch (Exception e) {
                // A body that is not JSON gives a result holding only the status code and the
                // parse error's message.
                out.putString(BioServerManager.KEY_RESULTMSG, e.getMessage());
            }
        }
        BioServerManager.dispatchResult(manager, out);
    }
}
