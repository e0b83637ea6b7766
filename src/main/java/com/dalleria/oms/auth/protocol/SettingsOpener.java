/*
 * Answers a request with a serialized status message. openSettings first checks the request bytes,
 * then encodes a ResponseReader carrying status 6. If either the check or that encoding throws
 * AuthException, getFallbackBytes encodes a DeregisterResponse2 carrying status 1 instead. Each
 * path logs the request or the reply as hex before returning the bytes, and nothing is kept
 * between calls.
 */
package com.dalleria.oms.auth.protocol;

import android.content.Context;

import com.dalleria.common.logger.OnePassLogger;
import com.dalleria.oms.asm.command.RegisterIn;
import com.dalleria.oms.auth.message.ByteChecker;
import com.dalleria.oms.auth.message.DeregisterResponse2;
import com.dalleria.oms.auth.message.ResponseReader;

import etri.fido.auth.common.AuthException;
import etri.fido.auth.utility.ByteHelper;

public class SettingsOpener {
    private static final String LOG_TAG = "Auth_OpenSettings";

    /**
     * Builds the error reply that both failure paths in openSettings return. If toBytes throws,
     * the exception is only logged and statusResponse stays null, so callers can receive null from
     * here.
     */
    private static byte[] getFallbackBytes(short statusCode) {
        OnePassLogger.d(LOG_TAG, RegisterIn.decode(""), RegisterIn.decode(""));
        OnePassLogger.i(LOG_TAG, RegisterIn.decode(""), RegisterIn.decode("") + statusCode);
        byte[] statusResponse = null;
        DeregisterResponse2 deregResponse = new DeregisterResponse2();
        deregResponse.setStatus(Short.valueOf(statusCode));
        try {
            statusResponse = deregResponse.toBytes();
        } catch (AuthException exception) {
            OnePassLogger.e(LOG_TAG, RegisterIn.decode(""), RegisterIn.decode("") + exception.getMessage());
        }
        OnePassLogger.d(LOG_TAG, RegisterIn.decode(""), RegisterIn.decode(""));
        return statusResponse;
    }

    public byte[] openSettings(Context context, byte[] request) {
        OnePassLogger.d(LOG_TAG, RegisterIn.decode(""), RegisterIn.decode(""));
        OnePassLogger.i(LOG_TAG, RegisterIn.decode(""), RegisterIn.decode("") + ByteHelper.byteArrayToHexString(request));
        byte[] statusResponse = null;
        try {
            // Any AuthException from the check ends the call at once with a status 1 reply, so no
            // ResponseReader is built for a request that fails it.
            ByteChecker.check(request);
        } catch (AuthException authException) {
            statusResponse = getFallbackBytes((short) 1);
            OnePassLogger.e(LOG_TAG, RegisterIn.decode(""), RegisterIn.decode("") + ByteHelper.byteArrayToHexString(statusResponse));
            OnePassLogger.d(LOG_TAG, RegisterIn.decode(""), RegisterIn.decode(""));
            return statusResponse;
        }
        ResponseReader responseReader = new ResponseReader();
        // Status 6 is the reply for every request that passes the check; the request content
        // beyond the check does not change it.
        responseReader.setStatus(Short.valueOf((short) 6));
        try {
            statusResponse = responseReader.toBytes();
        } catch (AuthException authException) {
            // A failed encoding falls back to the same status 1 reply as a failed check, so
            // callers cannot tell the two failures apart from the returned bytes.
            statusResponse = getFallbackBytes((short) 1);
            OnePassLogger.e(LOG_TAG, RegisterIn.decode(""), RegisterIn.decode("") + ByteHelper.byteArrayToHexString(statusResponse));
            OnePassLogger.d(LOG_TAG, RegisterIn.decode(""), RegisterIn.decode(""));
            return statusResponse;
        }
        OnePassLogger.i(LOG_TAG, RegisterIn.decode(""), RegisterIn.decode("") + ByteHelper.byteArrayToHexString(statusResponse));
        OnePassLogger.d(LOG_TAG, RegisterIn.decode(""), RegisterIn.decode(""));
        return statusResponse;
    }
}
