/*
 * Drives the ASM end to end under Robolectric: request JSON goes into
 * ASMProcessorActivity.process, and the reply comes back as a Message on the main looper, which
 * the test's own handler captures. Each test first clears the singleton database helpers, then
 * usually installs one authenticator by writing its key, metadata record and index 0 directly, so
 * GetInfo, Register, Authenticate, GetRegistrations and Deregister run against a known state. The
 * PIN tests open ASMPinActivity through ASMAccessPinDlgHelper, type into it, and read the stage
 * and result bundle the helper posts to a second handler owned by the test. The reset in setUp
 * must come before anything calls getInstance.
 */
package com.dalleria.oms.asm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;
import android.widget.EditText;

import com.dalleria.oms.OMSPinManager;
import com.dalleria.oms.asm.api.dialog.ASMAccessOSFingerDlgHelper;
import com.dalleria.oms.asm.api.dialog.ASMAccessPinDlgHelper;
import com.dalleria.oms.asm.api.dialog.ui.pin.ASMPinActivity;
import com.dalleria.oms.asm.api.proc_dialog.ASMAuthenticateHandler;
import com.dalleria.oms.asm.model.ASMDbHelper;
import com.dalleria.oms.asm.model.AuthRecord;
import com.dalleria.oms.asm.utility.ASMUtility;
import com.dalleria.oms.asm.utility.MetadataStoreHelper;
import com.dalleria.oms.auth.message.RegisterCmd;
import com.dalleria.oms.auth.message.RegisterCmdResponse;
import com.dalleria.oms.auth.protocol.RegisterProcessor;
import com.dalleria.oms.auth.protocol.UserVerificationHelper;
import com.dalleria.oms.auth.storage.AuthDbHelper;
import com.dalleria.oms.auth.utility.AuthenticatorKeyHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import etri.fido.common.MetadataStatement;
import jp.co.cyvatro.sbiauth.R;

/**
 * The ASM through ASMProcessorActivity (the FIDO client's entry) and the PIN screen. The authenticator's
 * own install data and algorithm names are blank in the source; each test names where that stops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ASMProcessorTest {
    /**
     * Used as a string in metadata and GetInfo checks, and through getBytes as the authenticator
     * id in the key tables, the PIN store and user-verification tokens.
     */
    private static final String AAID = "TEST#0001";
    /**
     * Sent as appID in requests; the Deregister test also derives the key's access token from
     * these bytes, so only a request with this appID matches it.
     */
    private static final String APP_ID = "https://rp.example/app";

    /**
     * Host activity passed to process and used as the context; the PIN screens are started from
     * it, which is why its shadow's next started intent finds them.
     */
    private Activity activity;
    private ASMProcessorActivity processor;
    /**
     * Data bundle of the last reply posted to the FIDO client handler; send clears it first, so a
     * request that posts nothing leaves it null.
     */
    private Bundle response;

    @Before
    public void setUp() throws Exception {
        // Setting each helper's static instance field to null by reflection makes getInstance
        // build a new helper for this test instead of returning one kept from an earlier test.
        for (Class<?> c : new Class<?>[]{ASMDbHelper.class, AuthDbHelper.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // These are static settings; one test raises the verify count and turns capture prevention
        // on, so every test starts again from count 1 with capture allowed.
        OMSPinManager.SetVerifyCount(1);
        OMSPinManager.SetPreventCapture(false);
        // setup() takes the activity through create, start and resume, so it can start the PIN
        // activity later.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        processor = new ASMProcessorActivity();
        // Replies are posted to this main-looper handler and only run when the looper is idled,
        // which send and type do.
        processor.setFidoClientResponseHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                response = msg.getData();
            }
        });
    }

    /**
     * Wraps the JSON under "message", runs process, drains the main looper, then parses the
     * reply's "message" string; it returns null when nothing was posted, as when the flow stops to
     * wait for the user.
     */
    private JsonObject send(String json) {
        Bundle bundle = new Bundle();
        bundle.putString("message", json);
        response = null;
        processor.process(bundle, 1, activity);
        // Without idling, the posted reply would still be queued and response would read null.
        shadowOf(Looper.getMainLooper()).idle();
        return response == null ? null : JsonParser.parseString(response.getString("message")).getAsJsonObject();
    }

    /**
     * Builds the request envelope with ASM version 1.0 and authenticator index 0; for example
     * request("GetInfo", null) gives
     * {"requestType":"GetInfo","asmVersion":{"major":1,"minor":0},"authenticatorIndex":0}, with no
     * args field.
     */
    private static String request(String type, String args) {
        return "{\"requestType\":\"" + type + "\",\"asmVersion\":{\"major\":1,\"minor\":0},\"authenticatorIndex\":0"
                + (args == null ? "" : ",\"args\":" + args) + "}";
    }

    private static String registerRequest() {
        // The final challenge is an unpadded base64url string, matching the form the processor
        // decodes; attestationType 15880 is the one attestation type listed in the metadata
        // installAuthenticator writes.
        String fc = Base64.getUrlEncoder().withoutPadding().encodeToString("{\"appID\":\"app\",\"challenge\":\"c\"}".getBytes(StandardCharsets.UTF_8));
        return request("Register", "{\"appID\":\"" + APP_ID + "\",\"username\":\"alice\",\"finalChallenge\":\"" + fc
                + "\",\"attestationType\":15880}");
    }

    /** Installs an authenticator from the test's own metadata the way the first run does from its resources. */
    private void installAuthenticator() {
        // Writes the same state the first run would, in order: the authenticator's key, the
        // metadata record, the AAID at index 0 that every request targets, and finally the install
        // info.
        Context context = activity.getApplicationContext();
        MetadataStatement statement = new Gson().fromJson("{\"aaid\":\"" + AAID + "\",\"authenticatorVersion\":1,"
                + "\"authenticationAlgorithm\":1,\"publicKeyAlgAndEncoding\":256,\"attestationTypes\":[15880],"
                + "\"keyProtection\":1,\"matcherProtection\":1,\"attachmentHint\":2,\"tcDisplay\":1,"
                + "\"tcDisplayContentType\":\"text/plain\"}", MetadataStatement.class);
        assertTrue(AuthenticatorKeyHelper.storeKey(context, statement, null, new byte[][]{{1}}, new byte[32], (short) 64, (byte) 10, (short) 4));
        assertTrue(MetadataStoreHelper.saveRecord(context, statement, 4, "", ""));
        assertTrue(AuthDbHelper.getInstance(context).addAuthenticator(AAID.getBytes(), (byte) 0));
        // Records the install info that the first test sees being set when the first run happens.
        AuthDbHelper.getInstance(context).install();
    }

    private ASMPinActivity pinScreen() {
        // The PIN helper starts ASMPinActivity from the host; the intent is taken here, checked,
        // and reused to build the screen, so its extras reach the screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ASMPinActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ASMPinActivity.class, started).setup().get();
    }

    private static void type(ASMPinActivity screen, String pin) {
        ((EditText) screen.findViewById(R.id.asm_pin_input)).setText(pin);
        // Clicking OK runs the screen's checks; idling afterwards lets the toast and any stage
        // message to the helper's handler arrive before the caller asserts.
        screen.findViewById(R.id.asm_pin_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The error the PIN screen showed last (as a toast, OMSPinManager's default). */
    private static String shownMessage(ASMPinActivity screen) {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void getInfoAfterFirstRunListsNoAuthenticatorBecauseTheMetadataResourceNameIsBlank() {
        // This first request triggers the first run, which installs from resources instead of from
        // installAuthenticator.
        send(request("GetInfo", null));
        // the first run ran (and is not run again) ...
        assertNotNull(AuthDbHelper.getInstance(activity).getInstallInfo());
        // ... but RegistrationChecker reads its metadata from the raw resource named "" (blank): nothing installed
        Intent info = processor.getInfo(activity, new Intent().putExtra("message", request("GetInfo", null)));
        JsonObject out = JsonParser.parseString(info.getStringExtra("message")).getAsJsonObject();
        // GetInfo still succeeds with status 0; only the authenticator list is empty.
        assertEquals(0, out.get("statusCode").getAsInt());
        assertEquals(0, out.getAsJsonObject("responseData").getAsJsonArray("Authenticators").size());
        // so a Register for index 0 finds no authenticator: status 1
        assertEquals(1, send(registerRequest()).get("statusCode").getAsInt());
    }

    @Test
    public void getInfoListsAnInstalledAuthenticator() {
        // getInfo is called directly here and returns its reply as an Intent instead of posting
        // it.
        installAuthenticator();
        Intent info = processor.getInfo(activity, new Intent().putExtra("message", request("GetInfo", null)));
        JsonObject authenticator = JsonParser.parseString(info.getStringExtra("message")).getAsJsonObject()
                .getAsJsonObject("responseData").getAsJsonArray("Authenticators").get(0).getAsJsonObject();
        assertEquals(AAID, authenticator.get("aaid").getAsString());
        assertEquals(0, authenticator.get("authenticatorIndex").getAsInt());
        // The metadata JSON has no userVerification field, so the 4 comes from what
        // installAuthenticator stored alongside the record.
        assertEquals(4, authenticator.get("userVerification").getAsInt());
        assertEquals(1, authenticator.get("matcherProtection").getAsInt());
        assertEquals(2, authenticator.get("attachmentHint").getAsInt());
        assertEquals("text/plain", authenticator.get("tcDisplayContentType").getAsString());
    }

    @Test
    public void registerOfAnInstalledAuthenticatorStopsAtTheBlankCharsetOfBase64url() {
        installAuthenticator();
        // stage 1 encodes the new key ID with Base64URLHelper, whose charset name is blank in the source
        AssertionError stop = assertThrows(AssertionError.class, () -> send(registerRequest()));
        assertTrue(stop.getCause() instanceof UnsupportedEncodingException);
    }

    @Test
    public void authenticateWaitsAtTheFingerprintPromptBecauseTheAaidsAreBlank() {
        installAuthenticator();
        // createDlgHelper tests aaid.contains("") first: every authenticator gets the OS fingerprint helper,
        // never the PIN one; the flow waits at the system's biometric prompt (nothing answers it here)
        String auth = request("Authenticate", "{\"appID\":\"" + APP_ID + "\",\"keyIDs\":[\"a2V5\"],\"finalChallenge\":\"Yw\"}");
        // A null reply means process posted nothing: the authenticate flow is still waiting for
        // the user.
        assertNull(send(auth));
        // m_handler is the per-request handler the processor made for this Authenticate; the cast
        // holds only because the last request was an Authenticate.
        ASMAuthenticateHandler handler = (ASMAuthenticateHandler) processor.m_handler;
        assertEquals(ASMAuthenticateHandler.Stage03_VerifyUser, handler.getCurrentStage());
        assertTrue(handler.m_dlgHelper instanceof ASMAccessOSFingerDlgHelper);
    }

    /** The PIN helper with a stage handler that keeps the last result. */
    private ASMAccessPinDlgHelper pinHelper(final Bundle[] result, final int[] stage) {
        // One-element arrays let the anonymous handler hand values back to the test; each message
        // overwrites them, so only the last stage (msg.what) and its data bundle remain.
        Handler stages = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                stage[0] = msg.what;
                result[0] = msg.getData();
            }
        };
        return new ASMAccessPinDlgHelper(processor, ASMDbHelper.getInstance(activity), AuthDbHelper.getInstance(activity), stages);
    }

    /**
     * Builds a RegisterCmd for index 0 with a zeroed challenge hash and KH access token, encodes
     * it and gives it to RegisterProcessor with the caller's key id; the uvToken alone decides
     * whether the user counts as verified, and the encoded response is returned.
     */
    private byte[] register(byte[] uvToken, byte[] keyId) throws Exception {
        RegisterCmd cmd = new RegisterCmd();
        cmd.setAuthenticatorIndex((byte) 0);
        cmd.setAppId(APP_ID.getBytes());
        cmd.setAttestationType((short) 15880);
        cmd.setFinalChallengeHash(new byte[32]);
        cmd.setKhAccessToken(new byte[32]);
        cmd.setUsername("alice".getBytes());
        cmd.setUvToken(uvToken);
        return new RegisterProcessor().register(activity, cmd.encode(), null, keyId);
    }

    @Test
    public void pinSetOnThePinScreenLetsTheAuthenticatorRegisterUpToTheBlankKeyAlgorithm() throws Exception {
        installAuthenticator();
        Bundle[] result = new Bundle[1];
        int[] stage = new int[1];
        // Opens the PIN setup screen for this AAID; on success the helper posts stage 3 with the
        // user-verification token in "uvtoken".
        pinHelper(result, stage).openSetupDialog(activity, AAID.getBytes(), new Bundle(), new Bundle());

        ASMPinActivity screen = pinScreen();
        // Each entry below is refused for one reason: 123456 for consecutive digits, 1357 for
        // being too short, then 135790 followed by 135791 because the confirmation differs.
        type(screen, "123456");
        assertEquals(activity.getString(R.string.op_pin_msg_consecutive_number_not_allowed), shownMessage(screen));
        type(screen, "1357");
        assertEquals(activity.getString(R.string.op_pin_msg_short_passcode), shownMessage(screen));
        type(screen, "135790");
        type(screen, "135791");
        assertEquals(activity.getString(R.string.op_pin_msg_different_number), shownMessage(screen));
        // A matching pair of entries is accepted and the screen finishes.
        type(screen, "135790");
        type(screen, "135790");
        assertTrue(screen.isFinishing());
        assertEquals(3, stage[0]);
        // checkPin compares with the PIN now stored for this AAID, so only 135790 passes.
        assertTrue(ASMAccessPinDlgHelper.checkPin(activity, AAID.getBytes(), "135790"));
        assertFalse(ASMAccessPinDlgHelper.checkPin(activity, AAID.getBytes(), "135791"));

        // The same all-zero key id is used for both register calls, so the null check at the end
        // shows that neither call stored a key.
        byte[] keyId = new byte[32];
        // without the token of a verified user the authenticator refuses (access denied)
        assertEquals(2, RegisterCmdResponse.parse(register(new byte[32], keyId)).getStatus().shortValue());
        // with it, it makes the key pair with ECCryptoUtil, whose algorithm, provider and curve names are
        // blank in the source: key generation fails, status 1, no key stored
        assertEquals(1, RegisterCmdResponse.parse(register(result[0].getByteArray("uvtoken"), keyId)).getStatus().shortValue());
        assertNull(AuthDbHelper.getInstance(activity).getKeyAccessToken(keyId));
    }

    @Test
    public void wrongPinIsRefusedAfterTheVerifyCountAndCancelIsUserCancel() {
        installAuthenticator();
        Bundle[] result = new Bundle[1];
        int[] stage = new int[1];
        ASMAccessPinDlgHelper pin = pinHelper(result, stage);
        // Sets the PIN 246809 by entering it twice, as in the setup test.
        pin.openSetupDialog(activity, AAID.getBytes(), new Bundle(), new Bundle());
        ASMPinActivity setup = pinScreen();
        type(setup, "246809");
        type(setup, "246809");

        // With a verify count of 2 the first wrong PIN leaves the screen open and the second ends
        // the attempt; capture prevention makes the screen set FLAG_SECURE on its window.
        OMSPinManager.SetVerifyCount(2);
        OMSPinManager.SetPreventCapture(true);
        pin.openAuthenticateInputDialog(activity, AAID.getBytes(), new Bundle(), new Bundle());
        ASMPinActivity screen = pinScreen();
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        type(screen, "000000");
        assertEquals(activity.getString(R.string.asm_pin_msg_wrong), shownMessage(screen));
        assertFalse(screen.isFinishing());
        type(screen, "111111");
        // Stage 4 carries the failure: verifyfail is set and no token is given.
        assertEquals(4, stage[0]);
        assertTrue(result[0].getBoolean("verifyfail"));
        assertNull(result[0].getByteArray("uvtoken"));

        pin.openAuthenticateInputDialog(activity, AAID.getBytes(), new Bundle(), new Bundle());
        type(pinScreen(), "246809");
        // The correct PIN yields a token that UserVerificationHelper accepts for this AAID, the
        // check the authenticator makes before register or sign.
        assertTrue(new UserVerificationHelper().verifyUVToken(activity, result[0].getByteArray("uvtoken"), AAID.getBytes()));

        pin.openRegisterInputDialog(activity, AAID.getBytes(), new Bundle(), new Bundle());
        // Cancel on the register PIN screen posts stage 5 with usercancel set.
        pinScreen().findViewById(R.id.asm_pin_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, stage[0]);
        assertTrue(result[0].getBoolean("usercancel"));
    }

    @Test
    public void deregisterDeletesTheKeyOnlyForTheAccessTokenItWasRegisteredWith() {
        installAuthenticator();
        ASMDbHelper asmDb = ASMDbHelper.getInstance(activity);
        AuthDbHelper authDb = AuthDbHelper.getInstance(activity);
        byte[] keyId = "key-1".getBytes();
        String keyIdB64 = Base64.getUrlEncoder().withoutPadding().encodeToString(keyId);
        // Derives the access token the same way the processor does for APP_ID and this caller, so
        // a Deregister for APP_ID matches the stored key and one for another appID does not.
        byte[] khAccessToken = ASMUtility.generateKHAccessToken(APP_ID.getBytes(), asmDb.getASMToken(AAID),
                ASMUtility.getPersonaId(), ASMUtility.getCallerID(activity));
        assertTrue(authDb.insertKey(AAID.getBytes(), keyId, khAccessToken));
        AuthRecord record = new AuthRecord();
        record.setAppId(AAID);
        record.setPersonaId(APP_ID);
        record.setAaid(Base64.getUrlEncoder().withoutPadding().encodeToString(ASMUtility.getCallerID(activity)));
        record.setCallerId(Base64.getUrlEncoder().withoutPadding().encodeToString(ASMUtility.getPersonaId()));
        // GetRegistrations reports the key id in this unpadded base64url form, as the assertion on
        // keyIDs below checks.
        record.setKeyId(keyIdB64);
        record.setKeyHandle("handle");
        assertTrue(asmDb.insertRecord(record));

        JsonObject regs = send(request("GetRegistrations", null));
        JsonObject appReg = regs.getAsJsonObject("responseData").getAsJsonArray("appRegs").get(0).getAsJsonObject();
        assertEquals(APP_ID, appReg.get("appID").getAsString());
        assertEquals(keyIdB64, appReg.getAsJsonArray("keyIDs").get(0).getAsString());
        // asked directly of a new processor, the registrations are the same
        Intent direct = new ASMProcessorActivity().getRegistrations(activity,
                new Intent().putExtra("message", request("GetRegistrations", null)));
        assertTrue(direct.getStringExtra("message").contains("\"appID\":\"" + APP_ID + "\""));

        // another app's access token does not match the key's: refused, nothing deleted
        String other = request("Deregister", "{\"appID\":\"https://other.example\",\"keyID\":\"" + keyIdB64 + "\"}");
        // The other appID gives a different access token, so the request fails with status 1 and
        // the key stays stored.
        assertEquals(1, send(other).get("statusCode").getAsInt());
        assertNotNull(authDb.getKeyAccessToken(keyId));

        String dereg = request("Deregister", "{\"appID\":\"" + APP_ID + "\",\"keyID\":\"" + keyIdB64 + "\"}");
        // A matching Deregister removes both the authenticator's key and the ASM record.
        assertEquals(0, send(dereg).get("statusCode").getAsInt());
        assertNull(authDb.getKeyAccessToken(keyId));
        assertTrue(asmDb.getAllRecords().isEmpty());
    }
}
