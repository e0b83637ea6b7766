/*
 * Runs one UAF operation at a time, with all state in static fields, so a new process call
 * discards any operation in progress through reset. process parses the header and checks the
 * version and facet, then fetches authenticators through GetInfo. It then either deregisters,
 * sends Reg or Auth requests directly for a single matching set, or lets the user choose a set.
 * ASM answers arrive later through addAssertion or fail, and the response is built once the number
 * of answers reaches pending. finish and fail both clear ASMManager and this state before
 * notifying the receiver.
 */
package com.priretec.fido.client.process;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.dalleria.touchen.onepass.sdk.common.RaonResultCode;
import com.priretec.fido.client.asm.process.ASMManager;
import com.priretec.fido.client.asm.process.ASMRequester;
import com.priretec.fido.client.asm.ui.AsmListActivity;
import com.priretec.fido.uaf.exception.InvalidException;
import com.priretec.fido.uaf.exception.UAFException;
import com.priretec.fido.uaf.protocol.AuthenticationRequest;
import com.priretec.fido.uaf.protocol.AuthenticationResponse;
import com.priretec.fido.uaf.protocol.AuthenticatorInfo;
import com.priretec.fido.uaf.protocol.AuthenticatorRegistrationAssertion;
import com.priretec.fido.uaf.protocol.AuthenticatorSignAssertion;
import com.priretec.fido.uaf.protocol.ChannelBinding;
import com.priretec.fido.uaf.protocol.DeregisterAuthenticator;
import com.priretec.fido.uaf.protocol.DeregistrationRequest;
import com.priretec.fido.uaf.protocol.FinalChallengeParams;
import com.priretec.fido.uaf.protocol.MatchCriteria;
import com.priretec.fido.uaf.protocol.OperationHeader;
import com.priretec.fido.uaf.protocol.Policy;
import com.priretec.fido.uaf.protocol.RegistrationRequest;
import com.priretec.fido.uaf.protocol.RegistrationResponse;
import com.priretec.fido.uaf.protocol.Version;
import com.priretec.fido.uaf.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * FIDO UAF client: checks a server's UAF request (version, app ID and facet, policy), asks the ASM for its
 * authenticators, lets the user choose among several (AsmListActivity), sends the ASM requests and builds
 * the UAF response. The result goes to the caller's ResultReceiver: RESULT_OK with {"uafResponse"}, or
 * RESULT_CANCELED with {"UAFIntentType", "errorCode"} (a UAF error code of RaonResultCode).
 */
public class UAFProcessor {
    public static final String UAF_RESPONSE = "uafResponse";

    /**
     * Each row is one accepted set: authenticators that together satisfy one entry of the policy.
     */
    private static AuthenticatorInfo[][] authenticatorInfos;
    private static ResultReceiver resultReceiver;
    private static OperationHeader header;
    /**
     * The raw request is kept so ASMRequester can parse it again for each authenticator it sends
     * to.
     */
    private static String uafMessage;
    private static String appID;
    private static String finalChallengeParams;
    /**
     * One {scheme, assertion} pair per ASM answer, in arrival order. Deregister answers add null
     * pairs.
     */
    private static final List<String[]> assertions = new ArrayList<>();
    /**
     * Number of ASM answers expected before the response is built. sendRequests or deregister sets
     * it.
     */
    private static int pending;

    public static AuthenticatorInfo[][] getAuthenticatorInfos() {
        return authenticatorInfos;
    }

    public static String getAppID() {
        return appID;
    }

    public static String getFinalChallengeParams() {
        return finalChallengeParams;
    }

    /**
     * resultReceiver is left as it is; process installs a new one for each operation.
     */
    public static void reset() {
        authenticatorInfos = null;
        header = null;
        uafMessage = appID = finalChallengeParams = null;
        assertions.clear();
        pending = 0;
    }

    public static void process(Activity activity, String message, ResultReceiver receiver) {
        reset();
        resultReceiver = receiver;
        uafMessage = message;
        try {
            // The message is a JSON array. Its first element is parsed as a RegistrationRequest
            // only to reach the header, whatever the operation.
            header = Util.gson.fromJson(message, RegistrationRequest[].class)[0].getHeader();
            if (header == null || header.getUpv() == null || !header.getUpv().isCompatibleWith(new Version())) {
                throw new UAFException(RaonResultCode.UNSUPPORTED_VERSION);
            }
            String facetID = UAFFacetID.getFacetID(activity);
            // A missing or empty app ID falls back to the facet ID and passes the check below. A
            // given app ID must equal this app's own facet ID exactly. If the facet ID cannot be
            // computed and no app ID is given, appID is null, equals throws, and the result is
            // PROTOCOL_ERROR.
            appID = header.getAppID() == null || header.getAppID().isEmpty() ? facetID : header.getAppID();
            if (!appID.equals(facetID)) {
                throw new UAFException(RaonResultCode.UNTRUSTED_FACET_ID);
            }
            ASMManager.initialize(activity);
            // GetInfo must finish before matching or deregistering, since both read ASMManager's
            // authenticators; it runs synchronously.
            ASMRequester.sendGetInfoRequest(activity);
            String op = header.getOp();
            // Dereg skips policy matching and the final challenge.
            if ("Dereg".equals(op)) {
                deregister(activity);
                return;
            }
            Policy policy;
            String challenge;
            if ("Reg".equals(op)) {
                RegistrationRequest reg = new RegistrationRequest();
                reg.fromJson(message);
                reg.validate();
                policy = reg.getPolicy();
                challenge = reg.getChallenge();
            } else if ("Auth".equals(op)) {
                AuthenticationRequest auth = new AuthenticationRequest();
                auth.fromJson(message);
                auth.validate();
                policy = auth.getPolicy();
                challenge = auth.getChallenge();
            } else {
                throw new UAFException(RaonResultCode.PROTOCOL_ERROR);
            }
            FinalChallengeParams fcParams = new FinalChallengeParams();
            fcParams.setAppID(appID);
            fcParams.setChallenge(challenge);
            fcParams.setFacetID(facetID);
            fcParams.setChannelBinding(new ChannelBinding());
            // Serialized once here and reused by every Reg or Auth request and by the response.
            // The channel binding is an empty ChannelBinding.
            finalChallengeParams = fcParams.toJson();
            authenticatorInfos = matchPolicy(policy, ASMManager.getAllAuthenticatorInfos());
            if (authenticatorInfos.length == 0) {
                throw new UAFException(RaonResultCode.NO_SUITABLE_AUTHENTICATOR);
            }
            // A single set goes straight to the ASM; several sets open the chooser.
            if (authenticatorInfos.length == 1) {
                sendRequests(activity, authenticatorInfos[0]);
            } else {
                chooseAuthenticator(activity, op);
            }
        } catch (UAFException e) {
            // The UAFException's own code is passed through, narrowed to short.
            fail((short) e.getErrorCode());
        } catch (InvalidException | RuntimeException e) {
            // Validation failures and runtime errors, such as malformed JSON or a missing array
            // element, become PROTOCOL_ERROR.
            fail(RaonResultCode.PROTOCOL_ERROR);
        }
    }

    /** The accepted sets of the policy that this device's authenticators satisfy, less the disallowed ones. */
    public static AuthenticatorInfo[][] matchPolicy(Policy policy, AuthenticatorInfo[] infos) {
        // For each accepted set, every criteria takes the first device authenticator that it
        // matches, that is not disallowed and that is not already taken. The set counts only if
        // every criteria got its own authenticator. Example: accepted [[A],[B,C]] on a device
        // holding A and B gives [A] for the first set. The second gets only [B], 1 of 2, so it is
        // dropped and the result is [[A]].
        List<AuthenticatorInfo[]> sets = new ArrayList<>();
        for (MatchCriteria[] accepted : policy.getAccepted() == null ? new MatchCriteria[0][] : policy.getAccepted()) {
            List<AuthenticatorInfo> set = new ArrayList<>();
            for (MatchCriteria criteria : accepted) {
                for (AuthenticatorInfo info : infos) {
                    if (matches(criteria, info) && !isDisallowed(policy, info) && !set.contains(info)) {
                        set.add(info);
                        break;
                    }
                }
            }
            // The isEmpty test rejects an accepted entry with zero criteria, which would otherwise
            // match with zero authenticators.
            if (!set.isEmpty() && set.size() == accepted.length) {
                sets.add(set.toArray(new AuthenticatorInfo[0]));
            }
        }
        return sets.toArray(new AuthenticatorInfo[0][]);
    }

    private static boolean matches(MatchCriteria criteria, AuthenticatorInfo info) {
        // Criteria without AAIDs match any AAID. The algorithm test passes when either side gives
        // no algorithm. No other criteria fields are checked.
        return (!criteria.hasAaid() || criteria.containsAaid(info.getAaid()))
                && (criteria.getAuthenticationAlgorithms() == null || info.getAuthenticationAlgorithm() == null
                || criteria.hasAuthenticationAlgorithm(info.getAuthenticationAlgorithm()));
    }

    private static boolean isDisallowed(Policy policy, AuthenticatorInfo info) {
        if (policy.getDisallowed() != null) {
            for (MatchCriteria criteria : policy.getDisallowed()) {
                if (matches(criteria, info)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void sendRequests(Activity activity, AuthenticatorInfo[] infos) throws UAFException {
        // pending is set before any request goes out, so the count is in place before answers
        // arrive on the handler. All requests for the set are sent at once, one per authenticator.
        pending = infos.length;
        for (AuthenticatorInfo info : infos) {
            if ("Reg".equals(header.getOp())) {
                ASMRequester.sendRegRequest(activity, uafMessage, info);
            } else {
                ASMRequester.sendAuthRequest(activity, uafMessage, info);
            }
        }
    }

    /** Several sets: the user picks in AsmListActivity, which answers through this receiver. */
    private static void chooseAuthenticator(Activity activity, String op) {
        // Runs on the main looper. Any error before sendRequests finishes ends the operation
        // through fail.
        ResultReceiver choice = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode != Activity.RESULT_OK) {
                    // A non-OK result carries its UAF error code in errorCode.
                    fail(resultData.getShort("errorCode"));
                    return;
                }
                try {
                    List<AuthenticatorInfo> chosen = new ArrayList<>();
                    for (String aaid : resultData.getStringArrayList("")) { // hidden key, blank in the source
                        // Every authenticator whose AAID was chosen is included, so an AAID shared
                        // by several infos sends several requests.
                        for (AuthenticatorInfo info : ASMManager.getAllAuthenticatorInfos()) {
                            if (info.getAaid().equals(aaid)) chosen.add(info);
                        }
                    }
                    sendRequests(activity, chosen.toArray(new AuthenticatorInfo[0]));
                } catch (UAFException e) {
                    fail((short) e.getErrorCode());
                } catch (RuntimeException e) {
                    fail(RaonResultCode.PROTOCOL_ERROR);
                }
            }
        };
        // AsmListActivity reads the UAF type, the message and the receiver under hidden keys (blank in the source)
        Intent intent = new Intent(activity, AsmListActivity.class)
                .putExtra("", op).putExtra("", uafMessage).putExtra("", choice);
        activity.startActivityForResult(intent, ASMManager.ASMListActivityReqCode);
    }

    private static void deregister(Activity activity) throws UAFException {
        DeregistrationRequest dereg = new DeregistrationRequest();
        dereg.fromJson(uafMessage);
        // Only authenticators whose AAID some ASM knows are deregistered. Each sends one request,
        // using the server's key ID and the first device info with that AAID.
        List<DeregisterAuthenticator> todo = new ArrayList<>();
        for (DeregisterAuthenticator authenticator : dereg.getAuthenticators()) {
            if (ASMManager.findAsmByInfoName(authenticator.getAaid()) != null) todo.add(authenticator);
        }
        pending = todo.size();
        if (pending == 0) {
            // Nothing to deregister reports success at once, with a null uafResponse.
            finish(null);
        }
        for (DeregisterAuthenticator authenticator : todo) {
            for (AuthenticatorInfo info : ASMManager.getAllAuthenticatorInfos()) {
                if (info.getAaid().equals(authenticator.getAaid())) {
                    ASMRequester.sendDeregRequest(activity, authenticator.getKeyID(), info);
                    break;
                }
            }
        }
    }

    /** One ASM answered with an assertion (none for Deregister); the last one completes the UAF response. */
    public static void addAssertion(String scheme, String assertion) {
        // A null header means no operation is active. Answers that arrive after finish or fail are
        // therefore dropped.
        if (header == null) {
            return;
        }
        assertions.add(new String[]{scheme, assertion});
        // Waits for every expected answer. Example: a set of two authenticators sets pending to 2.
        // The first answer returns here; the second builds the response with both assertions, in
        // arrival order.
        if (assertions.size() < pending) {
            return;
        }
        String op = header.getOp();
        if ("Reg".equals(op)) {
            RegistrationResponse response = new RegistrationResponse();
            response.setHeader(header);
            response.setFcParams(finalChallengeParams);
            for (String[] a : assertions) {
                AuthenticatorRegistrationAssertion ra = new AuthenticatorRegistrationAssertion();
                ra.setAssertionScheme(a[0]);
                ra.setAssertion(a[1]);
                response.addAssertion(ra);
            }
            finish(response.toJson());
        } else if ("Auth".equals(op)) {
            AuthenticationResponse response = new AuthenticationResponse();
            response.setHeader(header);
            response.setFcParams(finalChallengeParams);
            for (String[] a : assertions) {
                AuthenticatorSignAssertion sa = new AuthenticatorSignAssertion();
                sa.setAssertionScheme(a[0]);
                sa.setAssertion(a[1]);
                response.addAssertion(sa);
            }
            finish(response.toJson());
        } else {
            // Dereg succeeds with a null uafResponse.
            finish(null);
        }
    }

    private static void finish(String uafResponse) {
        Bundle data = new Bundle();
        data.putString(UAF_RESPONSE, uafResponse);
        // The receiver is captured before the state is cleared, and is notified last. A new
        // process call made from the callback therefore starts clean.
        ResultReceiver receiver = resultReceiver;
        ASMManager.reset();
        reset();
        if (receiver != null) receiver.send(Activity.RESULT_OK, data);
    }

    public static void fail(short errorCode) {
        Bundle data = new Bundle();
        // UAFIntentType is null when the failure happens before the header is parsed.
        data.putString("UAFIntentType", header == null ? null : header.getOp());
        data.putShort("errorCode", errorCode);
        ResultReceiver receiver = resultReceiver;
        ASMManager.reset();
        reset();
        if (receiver != null) receiver.send(Activity.RESULT_CANCELED, data);
    }
}
