/*
 * Helpers for the ASM. It derives the key-handle access token as a SHA-256 digest over the app ID,
 * ASM token, persona and caller, and reads the persona and caller values from the process and the
 * context. It also swaps the challenge inside base64url final-challenge parameters and hashes data
 * with SHA-256.
 */
package com.dalleria.oms.asm.utility;

import android.content.Context;
import android.os.Process;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import etri.fido.auth.common.AuthException;

public class ASMUtility {

    /** KHAccessToken = SHA-256(AppID | ASMToken | PersonaID | CallerID). */
    public static byte[] generateKHAccessToken(byte[] appId, byte[] asmToken, byte[] personaId, byte[] callerId) {
        // The ASM token and the caller ID are required. A null app ID or persona ID is left out of
        // the concatenation, so the digest then covers only the parts that are present.
        if (asmToken == null || callerId == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : new byte[][]{appId, asmToken, personaId, callerId}) {
            if (part != null) out.write(part, 0, part.length);
        }
        try {
            // A digest failure surfaces from hashWithSHA256 as AuthException and becomes null
            // here, the same result as a missing required part.
            return hashWithSHA256(out.toByteArray());
        } catch (AuthException e) {
            return null;
        }
    }

    /** The persona: the OS user the app runs as. */
    public static byte[] getPersonaId() {
        // Android gives each OS user a block of 100000 UIDs, so the quotient is the user number.
        // For example, UID 1010045 gives the bytes of "10".
        return String.valueOf(Process.myUid() / 100000).getBytes(StandardCharsets.UTF_8);
    }

    /** The caller: the calling app's package name. */
    public static byte[] getCallerID(Context context) {
        return context.getPackageName().getBytes(StandardCharsets.UTF_8);
    }

    /** The final challenge parameters (base64url JSON) with the server's challenge replaced by the custom one. */
    public static String getNewFinalChallengeParmas(String finalChallenge, String customChallenge) {
        // Throws if the decoded text is not a JSON object. The object is serialized afresh, so
        // only the challenge value is kept from the request and the original text's formatting is
        // not.
        JsonObject params = JsonParser.parseString(new String(Base64URLHelper.decode(finalChallenge), StandardCharsets.UTF_8)).getAsJsonObject();
        params.addProperty("challenge", customChallenge);
        // Encoded back as base64url without '=' padding.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(params.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] hashWithSHA256(byte[] data) throws AuthException {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new AuthException(e.getMessage());
        }
    }
}
