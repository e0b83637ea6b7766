/*
 * Checks the UAF messages exchanged between server and client by parsing JSON into the protocol
 * classes, validating them and writing them back. The server's ReturnUAFRequest carries the UAF
 * request as a JSON string, which RegistrationRequest then parses; validate reports problems as
 * InvalidException with a negative error code. Other tests cover the base64url form of
 * FinalChallengeParams, the SHA-256 hash of a transaction's content, and how extensions, key IDs
 * and additional tokens are collected.
 */
package com.priretec.fido.uaf.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.priretec.fido.uaf.application.ReturnUAFRequest;
import com.priretec.fido.uaf.application.ServerResponse;
import com.priretec.fido.uaf.application.Token;
import com.priretec.fido.uaf.exception.InvalidException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.MessageDigest;

/** The FIDO UAF messages between server and client: JSON in, the same fields out, checked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UAFMessagesTest {
    /**
     * Like the processor test's request, but with a single accepted set, 0001, and 0002
     * disallowed.
     */
    static final String REG = "[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"Reg\",\"appID\":\"\","
            + "\"serverData\":\"sd1\"},\"challenge\":\"Y2hhbGxlbmdlLTEyMzQ\",\"username\":\"taro\","
            + "\"policy\":{\"accepted\":[[{\"aaid\":[\"ABCD#0001\"]}]],\"disallowed\":[{\"aaid\":[\"ABCD#0002\"]}]}}]";

    @Test
    public void serverRegistrationRequestParsesChecksAndWritesBack() throws Exception {
        ReturnUAFRequest fromServer = ReturnUAFRequest.fromJSON(
                "{\"statusCode\":1200,\"op\":\"Reg\",\"lifetimeMillis\":60000,\"uafRequest\":" + quote(REG) + "}");
        assertEquals(1200, fromServer.getStatusCode());

        RegistrationRequest reg = new RegistrationRequest();
        reg.fromJson(fromServer.getUafRequest());
        reg.validate();
        assertEquals("Reg", reg.getHeader().getOp());
        assertEquals("sd1", reg.getHeader().getServerData());
        assertEquals("taro", reg.getUsername());
        assertEquals("ABCD#0001", reg.getPolicy().getAccepted()[0][0].getAaid().get(0));
        assertEquals("ABCD#0002", reg.getPolicy().getDisallowed()[0].getAaid().get(0));

        String json = reg.toJson();
        // toJson must leave out every property whose name contains MaxSize, userNameSize or
        // appIDSize; the message prints the JSON on failure.
        assertFalse(json, json.contains("MaxSize") || json.contains("userNameSize") || json.contains("appIDSize"));
        RegistrationRequest again = new RegistrationRequest();
        again.fromJson(json);
        assertEquals(reg.getChallenge(), again.getChallenge());
        assertEquals("ABCD#0001", again.getPolicy().getAccepted()[0][0].getAaid().get(0));
    }

    @Test
    public void requestsOfAnotherVersionOrWithoutChallengeAreInvalid() {
        RegistrationRequest reg = new RegistrationRequest();
        // The same object is reused for both cases, so fromJson has to replace the earlier fields;
        // minor 1 gives -12 and a missing challenge gives -10.
        reg.fromJson(REG.replace("\"minor\":0", "\"minor\":1"));
        InvalidException e = assertThrows(InvalidException.class, reg::validate);
        assertEquals(-12, e.getErrorCode());

        reg.fromJson(REG.replace("\"challenge\":\"Y2hhbGxlbmdlLTEyMzQ\",", ""));
        assertEquals(-10, assertThrows(InvalidException.class, reg::validate).getErrorCode());
    }

    @Test
    public void finalChallengeParamsTravelAsBase64UrlJson() {
        FinalChallengeParams fc = new FinalChallengeParams();
        fc.setAppID("android:apk-key-hash:abc");
        fc.setFacetID("android:apk-key-hash:abc");
        fc.setChallenge("Y2hhbGxlbmdlLTEyMzQ");
        fc.setChannelBinding(new ChannelBinding());
        String encoded = fc.toJson();
        // Base64url output of the JSON contains no braces and no '=' padding, so both checks fail
        // if plain JSON or padded base64 is produced.
        assertFalse(encoded.contains("{") || encoded.contains("="));

        FinalChallengeParams back = new FinalChallengeParams();
        back.fromJson(encoded);
        assertEquals("android:apk-key-hash:abc", back.getAppID());
        assertEquals("Y2hhbGxlbmdlLTEyMzQ", back.getChallenge());
    }

    @Test
    public void transactionContentHashIsSha256OfTheContent() throws Exception {
        AuthenticationRequest auth = new AuthenticationRequest();
        // The request becomes an Auth operation with a text/plain transaction in place of the
        // username.
        auth.fromJson(REG.replace("\"Reg\"", "\"Auth\"").replace("\"username\":\"taro\",",
                "\"transaction\":[{\"contentType\":\"text/plain\",\"content\":\"44GC44GE\"}],"));
        auth.validate();
        Transaction tr = auth.getTransaction()[0];
        assertEquals("\u3042\u3044", tr.getContentText());
        // The hash covers the UTF-8 bytes of the decoded text, not the base64 string as it appears
        // in the JSON.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("\u3042\u3044".getBytes("UTF-8")),
                tr.getContentHash());
    }

    @Test
    public void headerExtensionsKeyIdsAndServerTokensAreKeptInTheirOwnType() {
        OperationHeader header = new OperationHeader();
        header.addExt(new Extension());
        header.addExt(new Extension());
        // addExt appends, so two calls give two entries; the fromJson call after this then
        // supplies the extension read at index 0.
        assertEquals(2, header.getExts().length);
        header.fromJson("{\"op\":\"Reg\",\"exts\":[{\"id\":\"e1\",\"data\":\"d\"}]}");
        assertEquals("e1", header.getExts()[0].getId());
        AuthenticatorInfo info = new AuthenticatorInfo();
        info.fromJson("{\"aaid\":\"ABCD#0001\",\"keyID\":[\"k1\"]}");
        // The JSON's keyID array comes back as a String array from getKeyIds.
        assertArrayEquals(new String[]{"k1"}, info.getKeyIds());

        ServerResponse response = ServerResponse.fromJSON("{\"statusCode\":1200,\"additionalTokens\":[{\"type\":\"OAUTH\",\"value\":\"t1\"}]}");
        assertEquals(1200, response.getStatusCode());
        response.addToken(new Token("t2"));
        // addToken appends to the token parsed from JSON, giving two.
        assertEquals(2, response.getAdditionalTokens().length);
    }

    private static String quote(String s) {
        // Only double quotes are escaped, which is enough because REG contains no backslashes.
        return "\"" + s.replace("\"", "\\\"") + "\"";
    }
}
