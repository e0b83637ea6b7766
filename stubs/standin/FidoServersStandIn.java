// Stand-in for the app's FIDO gateway (gw.auth.brokerage.example/fido, ValviVoSdk.serverBaseUrl) and the
// OnePass UAF server (auth.brokerage.example/onepass_server, ValviVoSdk.appId = the SDK's topsUrl): one
// small HTTP server on 127.0.0.1.
// Gateway: POST /fido/registration and /fido/deregistration make trIds for a device (deregistration of a
// type the device never registered answers "101"); PUT /fido/registration and /fido/deregistration with
// a finished trId keep or drop the device's client id and verification types.
// UAF server (paths as OPPropertyManager has them): POST /onepass_server/uafRequest {op, context} answers
// the trId's Reg, Auth or Dereg request with a fresh challenge, a policy naming the authenticators by the
// trId's verification type (and keyIDs), and for approvals the transaction text; POST
// /onepass_server/uafResponse checks the final challenge, verifies an Auth assertion's signature with the
// key registered for its keyID, keeps Reg keys, drops Dereg keys and answers UAF status codes.
// newApproval() makes an approval trId as the brokerage's approval flow would.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priretec.fido.uaf.auth.assertion.AuthAssertion;
import com.priretec.fido.uaf.auth.assertion.AuthAssertionDecoder;
import com.priretec.fido.uaf.auth.assertion.RegAssertion;
import com.priretec.fido.uaf.auth.assertion.RegAssertionDecoder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FidoServersStandIn {
    /** What a trId is for, and where its UAF exchange stands. */
    public static final class Tr {
        public final String op, deviceId, verifyType, text;
        public String challenge;
        public boolean done;

        Tr(String op, String deviceId, String verifyType, String text) {
            this.op = op;
            this.deviceId = deviceId;
            this.verifyType = verifyType;
            this.text = text;
        }
    }

    /** A key the device registered: its authenticator, verification type and public key. */
    static final class Key {
        String aaid, verifyType;
        short alg, keyFormat;
        byte[] publicKey;
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    public final Map<String, Tr> trs = new HashMap<>();
    /** deviceId -> fidoClientId, and -> registered verification types */
    public final Map<String, String> clientIds = new HashMap<>();
    public final Map<String, List<String>> verifyTypes = new HashMap<>();
    /** deviceId -> keyID (b64url) -> key */
    private final Map<String, Map<String, Key>> keys = new HashMap<>();
    /** A gateway resultCode to answer every gateway request with instead of its work (null: none). */
    public volatile String gatewayFailure;

    public FidoServersStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fido/", ex -> handle(ex, true));
        server.createContext("/onepass_server/", ex -> handle(ex, false));
        server.start();
    }

    public String gatewayUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/fido";
    }

    public String onepassUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/onepass_server";
    }

    public void stop() {
        server.stop(0);
    }

    /** An approval for a device: the trId its Auth request and transaction text are read under. */
    public synchronized String newApproval(String deviceId, String verifyType, String text) {
        return put(new Tr("Auth", deviceId, verifyType, text));
    }

    private String put(Tr tr) {
        String id = "TR" + new BigInteger(64, random).toString(16);
        trs.put(id, tr);
        return id;
    }

    private void handle(HttpExchange ex, boolean gateway) throws IOException {
        String answer;
        try {
            JsonObject body = JsonParser.parseString(
                    new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                answer = gateway ? gateway(ex.getRequestMethod(), path.substring(path.lastIndexOf('/') + 1), body)
                        : uaf(path.substring(path.lastIndexOf('/') + 1), body);
            }
        } catch (RuntimeException e) {
            answer = null;
        }
        if (answer == null) {
            ex.sendResponseHeaders(400, -1);
            ex.close();
            return;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String result(String code, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        if (data != null) o.add("resultData", data);
        return o.toString();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private String gateway(String method, String what, JsonObject body) {
        if (gatewayFailure != null) return result(gatewayFailure, null);
        boolean reg = what.equals("registration");
        if (!reg && !what.equals("deregistration")) return null;
        if (method.equals("PUT")) {
            // the finished trId, under the one key the body has
            String trId = body.size() == 1 ? body.entrySet().iterator().next().getValue().getAsString() : null;
            Tr tr = trId == null ? null : trs.get(trId);
            if (tr == null || !tr.done || !tr.op.equals(reg ? "Reg" : "Dereg")) return result("102", null);
            List<String> types = verifyTypes.computeIfAbsent(tr.deviceId, k -> new ArrayList<>());
            types.remove(tr.verifyType);
            if (!reg) return result("000", null);
            types.add(tr.verifyType);
            JsonObject data = new JsonObject();
            data.addProperty("fidoClientId", clientIds.computeIfAbsent(tr.deviceId,
                    k -> "C" + new BigInteger(48, random).toString(16)));
            return result("000", data);
        }
        String deviceId = str(body, "deviceId"), verifyType = str(body, "verifyType");
        if (deviceId == null || deviceId.isEmpty() || !("2".equals(verifyType) || "4".equals(verifyType))
                || str(body, "serviceCode") == null) {
            return result("901", null);
        }
        if (!reg && !verifyTypes.getOrDefault(deviceId, new ArrayList<>()).contains(verifyType)) {
            return result("101", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("trId", put(new Tr(reg ? "Reg" : "Dereg", deviceId, verifyType, null)));
        return result("000", data);
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static byte[] unb64(String s) {
        return Base64.getUrlDecoder().decode(s);
    }

    private String uaf(String what, JsonObject body) {
        JsonObject context = JsonParser.parseString(str(body, "context")).getAsJsonObject();
        String trId = str(JsonParser.parseString(str(context, "fidoContext")).getAsJsonObject(), "trID");
        Tr tr = trId == null ? null : trs.get(trId);
        JsonObject answer = new JsonObject();
        if (tr == null || tr.done) {
            answer.addProperty("statusCode", 1404);
        } else if (what.equals("uafRequest")) {
            answer.addProperty("statusCode", 1200);
            answer.addProperty("op", tr.op);
            answer.addProperty("uafRequest", request(trId, tr));
            answer.addProperty("lifetimeMillis", 300000L);
        } else if (what.equals("uafResponse")) {
            answer.addProperty("statusCode", response(tr, str(body, "uafResponse")));
        } else {
            return null;
        }
        return answer.toString();
    }

    private String request(String trId, Tr tr) {
        byte[] challenge = new byte[32];
        random.nextBytes(challenge);
        tr.challenge = b64(challenge);
        JsonObject header = new JsonObject();
        JsonObject upv = new JsonObject();
        upv.addProperty("major", 1);
        upv.addProperty("minor", 0);
        header.add("upv", upv);
        header.addProperty("op", tr.op);
        header.addProperty("appID", "");   // the client's own facet ID
        header.addProperty("serverData", trId);
        JsonObject req = new JsonObject();
        req.add("header", header);
        Map<String, Key> deviceKeys = keys.getOrDefault(tr.deviceId, new HashMap<>());
        if (tr.op.equals("Dereg")) {
            JsonArray authenticators = new JsonArray();
            for (Map.Entry<String, Key> k : deviceKeys.entrySet()) {
                if (!k.getValue().verifyType.equals(tr.verifyType)) continue;
                JsonObject a = new JsonObject();
                a.addProperty("aaid", k.getValue().aaid);
                a.addProperty("keyID", k.getKey());
                authenticators.add(a);
            }
            req.add("authenticators", authenticators);
        } else {
            req.addProperty("challenge", tr.challenge);
            JsonObject criteria = new JsonObject();
            criteria.addProperty("userVerification", Integer.parseInt(tr.verifyType));
            if (tr.op.equals("Reg")) {
                req.addProperty("username", tr.deviceId);
            } else {
                JsonArray keyIDs = new JsonArray();
                for (Map.Entry<String, Key> k : deviceKeys.entrySet()) {
                    if (k.getValue().verifyType.equals(tr.verifyType)) keyIDs.add(k.getKey());
                }
                if (keyIDs.size() > 0) criteria.add("keyIDs", keyIDs);
                if (tr.text != null) {
                    JsonObject t = new JsonObject();
                    t.addProperty("contentType", "text/plain");
                    t.addProperty("content", b64(tr.text.getBytes(StandardCharsets.UTF_8)));
                    JsonArray transaction = new JsonArray();
                    transaction.add(t);
                    req.add("transaction", transaction);
                }
            }
            JsonArray set = new JsonArray();
            set.add(criteria);
            JsonArray accepted = new JsonArray();
            accepted.add(set);
            JsonObject policy = new JsonObject();
            policy.add("accepted", accepted);
            req.add("policy", policy);
        }
        JsonArray list = new JsonArray();
        list.add(req);
        return list.toString();
    }

    /** The UAF status code for the client's response to the trId's request. */
    private int response(Tr tr, String uafResponse) {
        if (tr.challenge == null) return 1491;
        Map<String, Key> deviceKeys = keys.computeIfAbsent(tr.deviceId, k -> new HashMap<>());
        if (tr.op.equals("Dereg")) {
            deviceKeys.values().removeIf(k -> k.verifyType.equals(tr.verifyType));
            tr.done = true;
            return 1200;
        }
        JsonObject resp = JsonParser.parseString(uafResponse).getAsJsonArray().get(0).getAsJsonObject();
        String fcParams = str(resp, "fcParams");
        JsonObject fc = JsonParser.parseString(new String(unb64(fcParams), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!tr.op.equals(str(resp.getAsJsonObject("header"), "op")) || !tr.challenge.equals(str(fc, "challenge"))) {
            return 1491;
        }
        byte[] fcHash;
        try {
            fcHash = MessageDigest.getInstance("SHA-256").digest(fcParams.getBytes(StandardCharsets.UTF_8));
            Map<String, Key> added = new HashMap<>();
            for (JsonElement e : resp.getAsJsonArray("assertions")) {
                byte[] tlv = unb64(str(e.getAsJsonObject(), "assertion"));
                if (tr.op.equals("Reg")) {
                    // Registration assertions are kept without checking their attestation
                    // signature or certificate, whereas the FIDO UAF protocol has a server verify
                    // the attestation before it accepts a new key, so any well-formed Reg
                    // assertion with the right final challenge is taken here.
                    RegAssertion a = new RegAssertionDecoder().decode(tlv);
                    if (!Arrays.equals(fcHash, a.getFinalChallenge())) return 1491;
                    Key k = new Key();
                    k.aaid = new String(a.getAAID(), StandardCharsets.UTF_8);
                    k.verifyType = tr.verifyType;
                    k.alg = a.getSignatureAlgAndEncoding();
                    k.keyFormat = a.getPublicKeyAlgAndEncoding();
                    k.publicKey = a.getPublicKey();
                    added.put(b64(a.getKeyId()), k);
                } else {
                    AuthAssertion a = new AuthAssertionDecoder().decode(tlv);
                    Key k = deviceKeys.get(b64(a.getKeyId()));
                    if (k == null) return 1481;
                    if (!Arrays.equals(fcHash, a.getFinalChallenge())) return 1491;
                    if (!verify(k, a.getSignedData(), a.getSignature())) return 1401;
                }
            }
            deviceKeys.putAll(added);
        } catch (Exception e) {
            return 1498;
        }
        tr.done = true;
        return 1200;
    }

    /** UAF algorithms 1/2 (ECDSA P-256 SHA-256, raw r|s or DER) and 8/9 (RSA PKCS#1 SHA-256). */
    private static boolean verify(Key k, byte[] data, byte[] signature) throws Exception {
        boolean ec = k.alg == 1 || k.alg == 2;
        PublicKey key;
        if (k.keyFormat == 0x100) {   // X9.62 uncompressed point: put the P-256 SubjectPublicKeyInfo prefix on it
            byte[] prefix = Base64.getDecoder().decode("MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgA=");
            byte[] der = Arrays.copyOf(prefix, prefix.length + k.publicKey.length);
            System.arraycopy(k.publicKey, 0, der, prefix.length, k.publicKey.length);
            key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(der));
        } else {
            key = KeyFactory.getInstance(ec ? "EC" : "RSA").generatePublic(new X509EncodedKeySpec(k.publicKey));
        }
        if (k.alg == 1) {   // raw r|s to DER
            byte[] r = new BigInteger(1, Arrays.copyOf(signature, 32)).toByteArray();
            byte[] s = new BigInteger(1, Arrays.copyOfRange(signature, 32, 64)).toByteArray();
            byte[] der = new byte[6 + r.length + s.length];
            der[0] = 0x30;
            der[1] = (byte) (4 + r.length + s.length);
            der[2] = 2;
            der[3] = (byte) r.length;
            System.arraycopy(r, 0, der, 4, r.length);
            der[4 + r.length] = 2;
            der[5 + r.length] = (byte) s.length;
            System.arraycopy(s, 0, der, 6 + r.length, s.length);
            signature = der;
        }
        Signature sig = Signature.getInstance(ec ? "SHA256withECDSA" : "SHA256withRSA");
        sig.initVerify(key);
        sig.update(data);
        return sig.verify(signature);
    }
}
