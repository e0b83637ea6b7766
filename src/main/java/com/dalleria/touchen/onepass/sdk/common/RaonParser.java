package com.dalleria.touchen.onepass.sdk.common;

import com.dalleria.touchen.onepass.sdk.exception.RaonException;
import com.dalleria.touchen.onepass.sdk.structs.InfoQRPUSH;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the server URL and transaction ID out of a request QR code (a JSON object). */
public final class RaonParser {
    private RaonParser() {
    }

    public static InfoQRPUSH parseQR(String qrData) throws RaonException {
        try {
            JSONObject json = new JSONObject(qrData);
            InfoQRPUSH info = new InfoQRPUSH();
            info.topsUrl = json.getString("topsUrl");
            info.transactionID = json.getString("transactionID");
            return info;
        } catch (JSONException e) {
            throw new RaonException(RaonResultCode.getTypedCode(9), e.getMessage());
        }
    }
}
