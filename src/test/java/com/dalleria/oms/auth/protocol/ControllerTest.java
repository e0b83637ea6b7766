/*
 * Tests the authenticator's Sign path through Controller. setUp resets the AuthDbHelper singleton
 * and stores one authenticator at index 0 with a wrap key, and the test wraps its key handles with
 * RegisterProcessor.wrap under that same key, so Controller can unwrap them. sign encodes a
 * SignCommand carrying a fixed access token and a chosen user-verification token and parses
 * Controller's reply. A uvToken not issued by UserVerificationHelper is refused, and only handles
 * wrapped with the command's access token are considered.
 */
package com.dalleria.oms.auth.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.dalleria.oms.auth.message.SignCommand;
import com.dalleria.oms.auth.message.SignResponse;
import com.dalleria.oms.auth.storage.AuthDbHelper;
import com.dalleria.oms.auth.storage.AuthenticatorColumns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The authenticator's Sign command on key handles it made: access token, user token, account choice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ControllerTest {
    private static final byte[] AAID = "TEST#0001".getBytes();
    /**
     * Stored in the authenticator row and used to wrap every test handle; the handles unwrap only
     * if the two agree.
     */
    private final byte[] wrapKey = new byte[32];
    /**
     * Sent as the command's KH access token and wrapped into the alice and bob handles; the
     * otherApp handle carries a different token.
     */
    private final byte[] token = "access-token".getBytes();
    private Context context;

    @Before
    public void setUp() throws Exception {
        Field f = AuthDbHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        context = ApplicationProvider.getApplicationContext();
        ContentValues v = new ContentValues();
        v.put(AuthenticatorColumns.COL_AAID, AAID);
        v.put(AuthenticatorColumns.COL_WRAP_KEY, wrapKey);
        v.put(AuthenticatorColumns.COL_AUTHENTICATION_ALG, 1);
        AuthDbHelper.getInstance(context).insertAuthenticator(v, null);
        // Maps index 0 to this AAID, which is the index sign puts in every command.
        AuthDbHelper.getInstance(context).addAuthenticator(AAID, (byte) 0);
    }

    private SignResponse sign(byte[] uvToken, byte[]... keyHandles) throws Exception {
        SignCommand cmd = new SignCommand();
        cmd.setAuthenticatorIndex((byte) 0);
        cmd.setFinalChallengeHash(new byte[32]);
        cmd.setKeyHandles(keyHandles);
        cmd.setKhAccessToken(token);
        cmd.setUvToken(uvToken);
        // Encodes the command, runs it through Controller and parses the bytes it returns as a
        // SignResponse.
        return SignResponse.parse(new Controller().processCommandWithWrapKey(context, cmd.toBytes(), null));
    }

    @Test
    public void signChecksTheUserTokenAndAccessTokenAndLetsTheUserPickAmongAccounts() throws Exception {
        byte[] alice = RegisterProcessor.wrap(wrapKey, new byte[]{1}, token, "alice".getBytes(), "k1".getBytes());
        byte[] bob = RegisterProcessor.wrap(wrapKey, new byte[]{2}, token, "bob".getBytes(), "k2".getBytes());
        byte[] otherApp = RegisterProcessor.wrap(wrapKey, new byte[]{3}, "other".getBytes(), "carol".getBytes(), "k3".getBytes());

        // no verified user: access denied
        assertEquals(2, sign(new byte[32], alice).getStatusCode().shortValue());

        byte[] uvToken = UserVerificationHelper.issueUVToken(context, AAID);
        // only key handles of this access token count; two of them: the usernames to choose from
        SignResponse choice = sign(uvToken, alice, otherApp, bob);
        assertEquals(0, choice.getStatusCode().shortValue());
        assertArrayEquals(new String[]{"alice", "bob"}, choice.getUsernames());
        assertNull(choice.getSignedData());
        // With only a handle of another access token, none match: status 2, as for an unverified
        // user.
        assertEquals(2, sign(uvToken, otherApp).getStatusCode().shortValue());

        // one: signed with ECCryptoUtil, whose algorithm and provider names are blank in the source: status 1
        assertEquals(1, sign(uvToken, alice).getStatusCode().shortValue());
    }
}
