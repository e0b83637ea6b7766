/*
 * Runs UAFProcessor.process on a registration request and reads the outcome from a ResultReceiver
 * whose callback copies the result code and Bundle into fields, so each assertion sees the most
 * recent reply. The process helper makes the call and then drains the Robolectric main looper, so
 * work posted by the processor finishes before anything is checked. The tests cover the reply for
 * a request that gets as far as the ASM, the refusals for an unsupported minor version or another
 * appID, matchPolicy against AuthenticatorInfo arrays, and the two errors AsmListActivity sends to
 * a receiver.
 */
package com.priretec.fido.client.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.priretec.fido.client.asm.protocol.ASMResponse;
import com.priretec.fido.client.asm.ui.AsmListActivity;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;
import com.priretec.fido.uaf.protocol.AuthenticatorInfo;
import com.priretec.fido.uaf.protocol.RegistrationRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The UAF client on a server's request, down to the ASM, and its error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UAFProcessorTest {
    /**
     * A one-element JSON array with version 1.0, two accepted sets holding one AAID each (0001,
     * 0002) and one disallowed AAID (0003); the tests make variants with String.replace, so a
     * fragment that doesn't match REG's text exactly changes nothing and the original request is
     * tested instead.
     */
    static final String REG = "[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"Reg\",\"appID\":\"\","
            + "\"serverData\":\"sd1\"},\"challenge\":\"Y2hhbGxlbmdlLTEyMzQ\",\"username\":\"taro\","
            + "\"policy\":{\"accepted\":[[{\"aaid\":[\"ABCD#0001\"]}],[{\"aaid\":[\"ABCD#0002\"]}]],"
            + "\"disallowed\":[{\"aaid\":[\"ABCD#0003\"]}]}}]";

    private Activity activity;
    private int resultCode;
    private Bundle result;
    /**
     * With a null Handler, send calls onReceiveResult directly on the sending thread; each reply
     * overwrites both fields, so a test that calls process twice only sees the second outcome.
     */
    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int code, Bundle data) {
            resultCode = code;
            result = data;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void process(String uafRequest) {
        UAFProcessor.process(activity, uafRequest, receiver);
        // The processor delivers through the main looper, so without this idle resultCode and
        // result would still be unset when the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void regRequestStopsWhereTheAsmAnswerIsReadUnderBlankKeys() {
        process(REG);
        assertEquals(Activity.RESULT_CANCELED, resultCode);
        // Bundle.getShort returns 0 for a missing key, so a nonzero match also proves the
        // processor put the error code into the Bundle.
        assertEquals(6, result.getShort("errorCode"));
        assertEquals("Reg", result.getString("UAFIntentType"));

        // Where it stops: the ASM answers GetInfo, but the client's ASMResponse reads the answer's members
        // under the keys ASMObject hides (blank in the source), finds none and fails.
        String answer = new ASMProcessorActivity().getInfo(activity, new Intent().putExtra("message", "{}"))
                .getStringExtra("message");
        // Passing answer as the message prints the whole GetInfo reply if it has no statusCode
        // member.
        assertTrue(answer, answer.contains("statusCode"));
        assertThrows(NullPointerException.class, () -> new ASMResponse("GetInfo").fromJSON(answer));
    }

    @Test
    public void unknownVersionAndForeignAppIdAreRefusedBeforeTheAsm() {
        process(REG.replace("\"minor\":0", "\"minor\":2"));
        assertEquals(4, result.getShort("errorCode"));

        // The second call overwrites result, so this checks only the appID refusal; both variants
        // change a single field of REG.
        process(REG.replace("\"appID\":\"\"", "\"appID\":\"android:apk-key-hash:other\""));
        assertEquals(7, result.getShort("errorCode"));
    }

    @Test
    public void policyKeepsTheAcceptedSetsThisDeviceCanMeet() {
        RegistrationRequest reg = new RegistrationRequest();
        reg.fromJson(REG);
        AuthenticatorInfo one = info("ABCD#0001"), two = info("ABCD#0002"), three = info("ABCD#0003");

        // Each accepted set here is one AAID, so a set is kept when that AAID is among the given
        // authenticators: with 0001, 0002 and 0003 both sets are met, and 0003 adds nothing
        // because it appears only under disallowed.
        assertEquals(2, UAFProcessor.matchPolicy(reg.getPolicy(), new AuthenticatorInfo[]{one, two, three}).length);
        AuthenticatorInfo[][] sets = UAFProcessor.matchPolicy(reg.getPolicy(), new AuthenticatorInfo[]{two});
        assertEquals(1, sets.length);
        assertEquals(two, sets[0][0]);
        // With only 0003 no accepted set is met, and the result is an empty array rather than
        // null.
        assertEquals(0, UAFProcessor.matchPolicy(reg.getPolicy(), new AuthenticatorInfo[]{three}).length);

        // algorithms are numbers, not flags: 3 doesn't meet 1, and 7 meets 7
        reg.fromJson(REG.replace("{\"aaid\":[\"ABCD#0001\"]}", "{\"authenticationAlgorithms\":[1]}")
                .replace("{\"aaid\":[\"ABCD#0002\"]}", "{\"authenticationAlgorithms\":[7]}"));
        // The policy now asks for algorithm 1 in the first set and 7 in the second; an
        // authenticator with 3 doesn't meet 1 even though 3 has bit 1 set, so only the exact match
        // 7 survives.
        one.setAuthenticationAlgorithm((short) 3);
        two.setAuthenticationAlgorithm((short) 7);
        sets = UAFProcessor.matchPolicy(reg.getPolicy(), new AuthenticatorInfo[]{one, two});
        assertEquals(1, sets.length);
        assertEquals(two, sets[0][0]);
    }

    @Test
    public void asmListReportsNoAuthenticatorAndUserCancelToItsReceiver() {
        // the type, the message and the receiver go under AsmListActivity's hidden keys (blank): the receiver stays
        Intent intent = new Intent(activity, AsmListActivity.class)
                .putExtra("", "Reg").putExtra("", REG).putExtra("", receiver);
        AsmListActivity list = Robolectric.buildActivity(AsmListActivity.class, intent).create().get();
        // Creating the activity is enough to send RESULT_CANCELED with error code 5 to the
        // receiver and finish it.
        assertEquals(Activity.RESULT_CANCELED, resultCode);
        assertEquals(5, result.getShort("errorCode"));
        assertTrue(list.isFinishing());

        // A back press sends a second reply, code 3, which replaces the first in result.
        list.onBackPressed();
        assertEquals(3, result.getShort("errorCode"));
    }

    /**
     * Only the AAID is set, so until a test sets an algorithm, matching can rely on the AAID
     * alone.
     */
    private static AuthenticatorInfo info(String aaid) {
        AuthenticatorInfo info = new AuthenticatorInfo();
        info.setAaid(aaid);
        return info;
    }
}
