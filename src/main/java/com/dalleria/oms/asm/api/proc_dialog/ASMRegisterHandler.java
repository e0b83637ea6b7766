/*
 * Registers a user with an authenticator as a message-driven stage machine, where each message's
 * what value picks a stage from 1 to 11 and each stage posts the next stage, or stage 10 on
 * failure. Stage 1 opens transactions on both databases, resolves the request and authenticator,
 * picks an in-ASM dialog helper or an SDK helper, and prepares a random key id and an info bundle.
 * Stages 2 to 5 run the setup and input dialogs and collect the wrap key and user-verification
 * token. Stage 6 builds the hashed final challenge and the register command TLV, and stages 7 to 9
 * run the register processor, parse its reply and store a record. Stage 10 commits only on
 * success, ends both transactions and hands the JSON response to the activity. All progress lives
 * in fields shared across messages, and setActivity must be called before the first message is
 * handled.
 */
package com.dalleria.oms.asm.api.proc_dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;

import com.priretec.fido.sw.asm.api.ASMAccessDlgSDKHelper;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;
import com.dalleria.common.logger.OnePassLogger;
import com.dalleria.oms.asm.api.ASMRegProc;
import com.dalleria.oms.asm.api.dialog.ASMAccessDlgHelper;
import com.dalleria.oms.asm.api.dialog.ASMAccessOSFingerDlgHelper;
import com.dalleria.oms.asm.api.dialog.ASMAccessOSFingerTeeDlgHelper;
import com.dalleria.oms.asm.api.dialog.ASMAccessPinDlgHelper;
import com.dalleria.oms.asm.api.dialog.ASMAccessSilentDlgHelper;
import com.dalleria.oms.asm.api.dialog.ui.mfinger.tee.FingerKeyChain;
import com.dalleria.oms.asm.api.dialog.ui.mfinger.tee.FingerKeyChainRSA;
import com.dalleria.oms.asm.command.ASMResponse;
import com.dalleria.oms.asm.command.RegisterOut;
import com.dalleria.oms.asm.command.RegisterRequest;
import com.dalleria.oms.asm.command.RegisterResponse;
import com.dalleria.oms.asm.context.AdditionalInfoContext;
import com.dalleria.oms.asm.context.CustomChallengeContext;
import com.dalleria.oms.asm.context.CustomCmdsContext;
import com.dalleria.oms.asm.context.ExtensionContext;
import com.dalleria.oms.asm.model.AuthRecord;
import com.dalleria.oms.asm.model.ASMDbHelper;
import com.dalleria.oms.asm.utility.ASMUtility;
import com.dalleria.oms.asm.utility.RandomKeyGenerator;
import com.dalleria.oms.auth.message.RegisterCmd;
import com.dalleria.oms.auth.message.RegisterCmdResponse;
import com.dalleria.oms.auth.storage.AuthRequestRecord;
import com.dalleria.oms.auth.storage.AuthDbHelper;
import com.dalleria.oms.auth.protocol.RegisterProcessor;

import etri.fido.auth.common.AuthException;
import etri.fido.auth.crypto.CryptoHelper;
import com.dalleria.oms.asm.utility.Base64URLHelper;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Relies on fields inherited from ASMRegProc: mCurrentStage, mASMResponseCode, mASMRequest,
 * mSelectedAuthenticator, mActivity and both database helpers. Dialog helpers are built with this
 * instance as an argument.
 */
public class ASMRegisterHandler extends ASMRegProc {

    private static final String CLASS_NAME = "ASMRegisterHandler";

    private String AUTH_TOKEN;
    /**
     * Holds the UI activity weakly, so this object does not keep it from being collected. A
     * cleared or finishing activity makes handleMessage abort to stage 10.
     */
    private WeakReference<Activity> activityWeakReference;

    /**
     * Set only in stage 6 when a custom challenge is present. Stage 10 copies it, together with
     * mNewCustomChallenge, into the nested reply bundle when non-null.
     */
    public String mFinalChallenge;
    public String mNewCustomChallenge;

    /**
     * True when ASMAccessDlgHelper.isPreDlgHelper accepts the aaid. Every later stage branches on
     * it to use m_dlgHelper when true, or m_dlgSDKHelper when false.
     */
    public boolean mIsAsmOwnAuthenticator;
    /**
     * Set only inside createDlgHelper, for the two branches that build an
     * ASMAccessOSFingerTeeDlgHelper. It is never reset in this class. When set, stage 4 skips its
     * dialog, stage 7 registers through a key chain, and stage 8 first checks the bundle for
     * errors.
     */
    public boolean mIsTEEAuthenticatorSelected;

    public ASMAccessDlgHelper m_dlgHelper;
    public ASMAccessDlgSDKHelper m_dlgSDKHelper;

    /**
     * Holds 32 fresh random bytes from stage 1. They go base64url-encoded into mAddInfo under
     * "key_id" and are passed raw to RegisterProcessor.register in stage 7.
     */
    public byte[] mTemporaryKeyId;
    /**
     * Filled from dialog results in stages 3 and 5, only when the result carries a key. It is
     * zero-filled after the non-key-chain registration in stage 7.
     */
    public byte[] mTemporaryWrapKey;
    /**
     * Set from the "uvtoken" entry of the stage 3 or stage 5 result. It is persisted per aaid and
     * then embedded into the register command by createRegisterCmdTLV.
     */
    public byte[] mUVToken;
    public byte[] mRegisterCommandTLV;
    public byte[] mRegisterResponseTLV;
    public RegisterCmdResponse mRegisterResponse;
    private RegisterOut mRegisterOut;
    /**
     * Created lazily once and reused on later runs. Stage 1 overwrites its keys but never clears
     * it, so entries from an earlier run stay unless overwritten.
     */
    private Bundle mAddInfo = null;
    /**
     * Assigned by createDlgHelper according to which helper branch matched. Stage 7 reads it to
     * choose between the two key chain singletons.
     */
    public String mSelectedAaid;
    public AdditionalInfoContext m_AdditionalInfoContext;

    /**
     * Only forwards its arguments to ASMRegProc and logs. No stage runs until startStage or a
     * message arrives.
     */
    public ASMRegisterHandler(ASMProcessorActivity context, String asmRequestJson, ASMDbHelper asmDBHelper, AuthDbHelper authDBHelper) {
        super(context, asmRequestJson, asmDBHelper, authDBHelper);

        OnePassLogger.d(CLASS_NAME, "ASMRegisterHandler", ASMResponse.decrypt(""));
        OnePassLogger.d(CLASS_NAME, "ASMRegisterHandler", RandomKeyGenerator.decrypt(""));
    }



    /**
     * Dispatches one stage per message. A failing stage sets mASMResponseCode and posts stage 10,
     * which ends both transactions and replies; a successful stage posts the following stage.
     * Stages 2, 4 and 11 hand control to dialog helpers, whose results re-enter through later
     * messages.
     */
    @Override
    public void handleMessage(Message msg) {

        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

        // Throws if setActivity was never called, because activityWeakReference is dereferenced
        // here for every message.
        Activity activity = activityWeakReference.get();

        // Without a live activity no dialog can open, so every stage except the final one is
        // replaced by stage 10 with code 1. That keeps the open transactions from staying pending.
        if(msg.what != 10 && (activity == null || activity.isFinishing())) {
            mASMResponseCode = 1;
            sendEmptyMessage(10);
            return;
        }

        // A message with what 0 re-runs the stage last recorded in mCurrentStage. For example, 0
        // arriving after stage 4 ran dispatches stage 4 again.
        if(msg.what == 0) {
            msg.what = mCurrentStage;
        }

        Bundle data = msg.getData();
        // Picks up a token only when the message bundle carries the checked key. Messages without
        // data leave AUTH_TOKEN unchanged.
        if(data != null) {
            if(data.getString(ASMResponse.decrypt("")) != null) {
                AUTH_TOKEN = data.getString(RandomKeyGenerator.decrypt(""));
            }
        }

        OnePassLogger.i(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt("") + msg.what);

        switch(msg.what) {
            case 1: {
                mCurrentStage = 1;

                // Both transactions stay open across all later messages and are ended only in
                // stage 10. This is why each failure path below routes to stage 10 instead of just
                // returning.
                mAuthDbHelper.beginTransaction();
                mASMDbHelper.beginTransaction();

                // A request that cannot be built ends the run with code 1 before any authenticator
                // is touched.
                mASMRequest = createRegisterRequest();
                if(mASMRequest == null) {
                    mASMResponseCode = 1;
                    sendEmptyMessage(10);
                    OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                    OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                    return;
                }

                // The request's authenticator index selects the stored authenticator. An unknown
                // index returns null and ends the run with code 1.
                short authenticatorIndex = mASMRequest.getAuthenticatorIndex();
                mSelectedAuthenticator = mASMDbHelper.getAuthenticator(authenticatorIndex);
                if(mSelectedAuthenticator == null) {
                    mASMResponseCode = 1;
                    sendEmptyMessage(10);
                    OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                    OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                    return;
                }

                // Chooses between this module's own dialog helpers and the SDK helper. The choice
                // is fixed in mIsAsmOwnAuthenticator for the rest of the run.
                mIsAsmOwnAuthenticator = ASMAccessDlgHelper.isPreDlgHelper(mSelectedAuthenticator.getAaid());
                if(mIsAsmOwnAuthenticator) {
                    m_dlgHelper = createDlgHelper(mSelectedAuthenticator.getAaid());
                    if(m_dlgHelper == null) {
                        mASMResponseCode = 1;
                        sendEmptyMessage(10);
                        OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                        return;
                    }
                } else {
                    m_dlgSDKHelper = createDlgSDKHelper(activity, mSelectedAuthenticator.getAaid());
                    if(m_dlgSDKHelper == null) {
                        mASMResponseCode = 1;
                        sendEmptyMessage(10);
                        OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                        return;
                    }
                }

                // Drops any key id left from an earlier run before a new 32-byte one is generated.
                if(mTemporaryKeyId != null) {
                    mTemporaryKeyId = null;
                }

                {
                    mTemporaryKeyId = new byte[32];
                    try {
                        // CryptoHelper fills the array in place. On AuthException the run jumps to
                        // stage 10 without a key id.
                        CryptoHelper.generateRandom(mTemporaryKeyId);

                    } catch(AuthException ae) {
                        OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt("") + ae.getMessage());
                        OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                        sendEmptyMessage(10);
                        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                        return;
                    }
                }


                // The key id travels to the dialogs base64url-encoded, while stage 7 passes the
                // raw bytes to the processor.
                String keyIdBase64Str = Base64URLHelper.encodeToString(mTemporaryKeyId);

                if(mAddInfo == null) {
                    mAddInfo = new Bundle();
                }

                // The aaid itself is added to the bundle only for the authenticators named in this
                // comparison.
                if(mSelectedAuthenticator.getAaid().equals("") ||
                        mSelectedAuthenticator.getAaid().equals("")) {
                    mAddInfo.putString("aaid", mSelectedAuthenticator.getAaid());
                }

                mAddInfo.putString("key_id", keyIdBase64Str);

                // Expects an AuthRequestRecord to exist for the aaid bytes, because its header is
                // read without a null check. That header is passed to the dialogs as "wrap_key".
                AuthRequestRecord authRequestRecord = mAuthDbHelper.getRecord(mSelectedAuthenticator.getAaid().getBytes());
                mAddInfo.putByteArray("wrap_key", authRequestRecord.getHeader());
                // Transaction and device ids reach the dialogs only when setAdditionalInfo
                // supplied a context before this stage ran.
                if(m_AdditionalInfoContext != null) {
                    mAddInfo.putString("transaction_id", m_AdditionalInfoContext.getTrId());
                    mAddInfo.putString("device_id", m_AdditionalInfoContext.getDeviceId());
                }

                if(mIsAsmOwnAuthenticator) {
                    // A failed evaluation ends the run with code 239 before any enrollment check.
                    if(m_dlgHelper.isEvaluate(activity.getApplicationContext(), mAddInfo) == false) {
                        mASMResponseCode = 239;
                        sendEmptyMessage(10);
                        return;
                    }

                        // Some aaids go straight to the setup dialog, and one of them has its
                        // enrollment reset first. Any other aaid goes to setup only after a reset
                        // when it is not yet enrolled; once enrolled it skips to the register
                        // input dialog in stage 4.
                        if("".equals(mSelectedAuthenticator.getAaid())) {
                            sendEmptyMessage(2);
                            return;
                        }
                        else if("".equals(mSelectedAuthenticator.getAaid())) {
                            m_dlgHelper.resetEnrollment(activity.getApplicationContext(), mSelectedAuthenticator.getAaid(), false,
                                    mAddInfo);
                            sendEmptyMessage(2);
                            return;
                        }

                        if(m_dlgHelper.isEnrollment(activity.getApplicationContext(), mAddInfo) == false) {
                            m_dlgHelper.resetEnrollment(activity.getApplicationContext(), mSelectedAuthenticator.getAaid(), false,
                                    mAddInfo);
                            sendEmptyMessage(2);
                            return;
                        }

                        sendEmptyMessage(4);
                        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                }
                else {
                    // SDK-backed authenticators skip the enrollment checks above. Stage 11 decides
                    // between an SDK enrollment reset and the setup dialog.
                    sendEmptyMessage(11);
                    return;
                }

                break;
            }
            case 2: {
                mCurrentStage = 2;

                // An empty bundle marks the first entry into this stage. sendASMStatus, which only
                // logs, reports event 4 in that case.
                if(msg.getData().size() == 0) {
                    sendASMStatus(4);
                }

                if(mIsAsmOwnAuthenticator) {
                    // Whatever the dialog returns is expected to arrive as a stage 3 message
                    // carrying the result flags.
                    m_dlgHelper.openSetupDialog(activity, mSelectedAuthenticator.getAaid().getBytes(), msg.getData(), mAddInfo);
                }
                else {
                    m_dlgSDKHelper.openSetupDlg(msg.getData(), mAddInfo);
                }

                break;
            }
            case 3: {
                mCurrentStage = 3;

                Bundle resultBundle = msg.getData();

                // The flags are tested in a fixed order and the first one set decides the code. A
                // bundle with both "usercancel" and "wrapfail" set yields 3, not 253.
                if(resultBundle.getBoolean("usercancel")) {
                    mASMResponseCode = 3;
                    sendEmptyMessage(10);
                    OnePassLogger.i(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                    OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                    return;
                }
                if(resultBundle.getBoolean("licensefail")) {
                    mASMResponseCode = 252;
                    sendEmptyMessage(10);
                    OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                    return;
                }
                if(resultBundle.getBoolean("customkeyfail")) {
                    mASMResponseCode = 239;
                    sendEmptyMessage(10);
                    OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                    OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                    return;
                }
                if(resultBundle.getBoolean("wrapfail")) {
                    mASMResponseCode = 253;
                    sendEmptyMessage(10);
                    OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                    OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                    return;
                }
                if(resultBundle.getBoolean("verifyfail")) {
                    mASMResponseCode = 254;
                    sendEmptyMessage(10);
                    OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                    OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                    return;
                }
                if(resultBundle.getBoolean("samsungfail")) {
                    // Vendor failure codes are offset by 10000 to keep them apart from ASM codes.
                    // For example, a reported 5 becomes 10005.
                    mASMResponseCode = (short) (resultBundle.getShort("samsungfailcode") + 10000);
                    sendEmptyMessage(10);
                    OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                    OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                    return;
                }
                if(resultBundle.getBoolean("internalerror")) {
                    // A missing or zero "internalerrorcode" is replaced by the generic code 1, so
                    // an internal error never reports success.
                    mASMResponseCode = resultBundle.getShort("internalerrorcode", (short) 0);

                    if(mASMResponseCode == 0) {
                        mASMResponseCode = 1;
                    }

                    sendEmptyMessage(10);
                    OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                    OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                    return;
                }

                // The wrap key is replaced only when the result carries one. Otherwise a value
                // from an earlier stage stays in mTemporaryWrapKey.
                byte[] wrapKey = resultBundle.getByteArray(ASMResponse.decrypt(""));
                if(wrapKey != null) {
                    mTemporaryWrapKey = wrapKey;
                }

                mUVToken = resultBundle.getByteArray("uvtoken");

                // The UV token is persisted against the aaid before the command is built. A failed
                // database update ends the run with code 1.
                if(mASMDbHelper.updateUVToken(mSelectedAuthenticator.getAaid(), mUVToken) == false) {
                    mASMResponseCode = 1;
                    sendEmptyMessage(10);
                    OnePassLogger.e(CLASS_NAME, RandomKeyGenerator.decrypt(""), ASMResponse.decrypt(""));
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decrypt(""), ASMResponse.decrypt(""));

                    return;
                }

                sendEmptyMessage(6);

                break;
            }
            case 4: {
                mCurrentStage = 4;

                // TEE authenticators skip the input dialog and go to stage 5 at once, so stage 5
                // then reads an empty result bundle.
                if(mIsTEEAuthenticatorSelected) {
                    sendEmptyMessage(5);
                    return;
                }

                // As in stage 2, an empty bundle marks first entry and only triggers a logged
                // status event 4.
                if(msg.getData().size() == 0) {
                    sendASMStatus(4);
                }

                if(mIsAsmOwnAuthenticator) {
                    m_dlgHelper.openRegisterInputDialog(activity, mSelectedAuthenticator.getAaid().getBytes(), msg.getData(), mAddInfo);
                }
                else {
                    // The SDK helper receives 5 as an argument alongside the dialog data.
                    m_dlgSDKHelper.openRegDlg(msg.getData(), 5, mAddInfo);
                }

                break;
            }
            case 5: {
                mCurrentStage = 5;

                Bundle resultBundle = msg.getData();
                // The wrap key is taken before the cancel check, so even a cancelled result can
                // update mTemporaryWrapKey.
                byte[] wrapKey = resultBundle.getByteArray(RandomKeyGenerator.decrypt(""));
                if(wrapKey != null) {
                    mTemporaryWrapKey = wrapKey;
                }

                if(resultBundle.getBoolean("usercancel")) {
                    mASMResponseCode = 3;
                    sendEmptyMessage(10);
                    OnePassLogger.w(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                    OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                    return;
                }

                if(resultBundle.getBoolean("internalerror")) {
                    // Uses the same fallback as stage 3: a missing or zero code becomes 1.
                    mASMResponseCode = resultBundle.getShort("internalerrorcode", (short) 0);

                    if(mASMResponseCode == 0) {
                        mASMResponseCode = 1;
                    }

                    sendEmptyMessage(10);
                    OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                    OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                    return;
                }

                mUVToken = resultBundle.getByteArray("uvtoken");

                // Uses the same UV token persistence as stage 3. Failure ends with code 1, and
                // success moves on to building the command in stage 6.
                if(mASMDbHelper.updateUVToken(mSelectedAuthenticator.getAaid(), mUVToken) == false) {
                    mASMResponseCode = 1;
                    sendEmptyMessage(10);
                    OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                    OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                    return;
                }

                sendEmptyMessage(6);

                break;
            }
            case 6: {
                mCurrentStage = 6;

                // Derives the key-handle access token from the app id, the stored ASM token for
                // this aaid, the persona id and the caller id. A null token ends the run with code
                // 1.
                byte[] khAccessToken = createKHAccessToken(activity.getApplicationContext(), mSelectedAuthenticator.getAaid());
                if(khAccessToken == null) {
                    mASMResponseCode = 1;
                    sendEmptyMessage(10);
                    OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                    OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                    return;
                }

                String customChallenge = null;
                if(m_AdditionalInfoContext != null) {
                    customChallenge = m_AdditionalInfoContext.getCustomChallenge();
                }

                // The request's final challenge is used unchanged unless additional info carries a
                // custom challenge.
                String finalChallenge = mASMRequest.getArgs().getFinalChallenge();
                boolean hasChallenge = ((customChallenge != null) ? true : false);
                // With a custom challenge, the JSON is parsed and given a base64 extension built
                // from a fresh ExtensionContext. The final challenge is then rebuilt from it, and
                // both new values are kept for the reply bundle. The job type is only logged.
                if(hasChallenge == true) {
                    CustomChallengeContext customChallengeContext = CustomChallengeContext.fromJSON(customChallenge);
                    ExtensionContext extensionContext = new ExtensionContext();

                    String jobType = m_AdditionalInfoContext.getJobType();
                    OnePassLogger.i(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt("") + jobType);

                    CustomCmdsContext customCmdsContext = new CustomCmdsContext();
                    customCmdsContext.addCommand(extensionContext.getObject());

                    customChallengeContext.setExtension(customCmdsContext.toJSONB64());

                    finalChallenge = ASMUtility.getNewFinalChallengeParmas(finalChallenge, customChallengeContext.getCustomChallenge());
                    mFinalChallenge = finalChallenge;
                    mNewCustomChallenge = customChallengeContext.toJSON();
                }

                // The hash of the final challenge, not the raw string, goes into the command. A
                // null hash ends the run with code 1.
                byte[] finalChallengeHash = hashFinalChallenge(finalChallenge);
                if(finalChallengeHash == null) {
                    mASMResponseCode = 1;
                    sendEmptyMessage(10);
                    OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                    OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                    return;
                }

                // Encodes the command from the request, the hash, the access token and mUVToken.
                // An encoding failure returns null and ends the run with code 1.
                mRegisterCommandTLV = createRegisterCmdTLV(finalChallengeHash, khAccessToken);
                if(mRegisterCommandTLV == null) {
                    mASMResponseCode = 1;
                    sendEmptyMessage(10);
                    OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                    OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                    return;
                }

                sendEmptyMessage(7);

                break;
            }
            case 7: {
                mCurrentStage = 7;

                Bundle resultBundle = msg.getData();
                RegisterProcessor processor = new RegisterProcessor();
                if(mIsTEEAuthenticatorSelected) {

                    // The key chain registration runs only when the bundle lacks "resultCode".
                    // With that key present, the call is skipped and whatever mRegisterResponseTLV
                    // already holds is used.
                    if(resultBundle.containsKey("resultCode") == false) {
                        sendASMStatus(4);

                        try {
                            // mSelectedAaid, set in createDlgHelper, chooses between the RSA key
                            // chain singleton and the other key chain singleton.
                            if (mSelectedAaid == "") {
                                mRegisterResponseTLV = processor.registerWithKeyChain(activity.getApplicationContext(), mRegisterCommandTLV, FingerKeyChainRSA.getInstance());
                            } else {
                                mRegisterResponseTLV = processor.registerWithKeyChain(activity.getApplicationContext(), mRegisterCommandTLV, FingerKeyChain.getInstance());
                            }
                        }
                        catch (AuthException authEx) {
                            OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt("") + authEx.getMessage());
                            OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                            // The AuthException code, narrowed to short, becomes the ASM response
                            // code directly.
                            mASMResponseCode = (short) authEx.getCode();
                            sendEmptyMessage(10);
                            OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                            return;
                        }

                        if (mRegisterResponseTLV == null) {
                            OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                            mASMResponseCode = 1;
                            sendEmptyMessage(10);
                            OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                            return;
                        }
                    }

                    // For this module's own TEE helper, the key chain's key id is added to the
                    // bundle and the input dialog is reopened. Stage 8 is not posted from this
                    // branch.
                    if(mIsAsmOwnAuthenticator) {
                        if (mSelectedAaid == "") {
                            resultBundle.putByteArray(ASMResponse.decrypt(""), FingerKeyChainRSA.getInstance().getKeyId());
                            OnePassLogger.printHex(CLASS_NAME, RandomKeyGenerator.decrypt(""), ASMResponse.decrypt(""), FingerKeyChainRSA.getInstance().getKeyId());
                        } else {
                            resultBundle.putByteArray(RandomKeyGenerator.decrypt(""), FingerKeyChain.getInstance().getKeyId());
                            OnePassLogger.printHex(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""), FingerKeyChain.getInstance().getKeyId());
                        }
                        m_dlgHelper.openRegisterInputDialog(activity, mSelectedAuthenticator.getAaid().getBytes(), resultBundle, mAddInfo);
                        return;
                    }
                }
                else {
                    // The non-TEE path registers in software, using the wrap key and key id
                    // collected in the earlier stages.
                    mRegisterResponseTLV = processor.register(activity.getApplicationContext(), mRegisterCommandTLV, mTemporaryWrapKey, mTemporaryKeyId);
                }
                if(mTemporaryWrapKey != null) {
                    // Zero-fills the wrap key once registration has used it, so the secret does
                    // not linger in this object.
                    Arrays.fill(mTemporaryWrapKey, (byte) 0);
                }
                sendEmptyMessage(8);

                break;
            }
            case 8: {
                mCurrentStage = 8;

                // For TEE, isErrorBundle both tests the result flags and posts stage 10 itself.
                // This branch therefore only returns when an error was found.
                if (mIsTEEAuthenticatorSelected && isErrorBundle(msg)) {
                    OnePassLogger.w(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                    OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                    return;
                } else {
                    try {
                        // A response TLV that fails to parse ends the run with code 1.
                        mRegisterResponse = RegisterCmdResponse.parse(mRegisterResponseTLV);
                    } catch (AuthException authException) {
                        OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt("") + authException.getMessage());
                        mASMResponseCode = 1;
                        sendEmptyMessage(10);

                        OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                        return;
                    }

                    // A nonzero authenticator status is mapped by getASMErrorCode. For example,
                    // status 5 becomes ASM code 3.
                    if (mRegisterResponse.getStatus().shortValue() != 0) {
                        mASMResponseCode = getASMErrorCode(mRegisterResponse.getStatus());
                        sendEmptyMessage(10);

                        OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                        return;
                    }

                    sendEmptyMessage(9);
                }

                break;
            }
            case 9: {
                mCurrentStage = 9;

                mRegisterOut = new RegisterOut();
                // The assertion scheme is taken from the authenticator's title, and the raw
                // assertion is returned base64url-encoded.
                mRegisterOut.setAssertionScheme(mSelectedAuthenticator.getTitle());
                mRegisterOut.setAssertion(Base64URLHelper.encodeToString(mRegisterResponse.getRawAssertion()));

                AuthRecord authRecord = createASMRegisterInfo(activity.getApplicationContext());
                // The new registration record is inserted inside the open transaction. It is
                // committed only if stage 10 sees code 0.
                if(mASMDbHelper.insertRecord(authRecord) == false) {
                    mASMResponseCode = 1;
                    sendEmptyMessage(10);
                    OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                    OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

                    return;
                }
                ArrayList<AuthRecord> list = mASMDbHelper.getAllRecords();
                // Logs the key handle of every stored record, the new one included.
                for(int i=0;i<list.size();i++)
                    OnePassLogger.i(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt("")+i+ASMResponse.decrypt("")+list.get(i).getKeyHandle());

                mASMResponseCode = 0;
                sendEmptyMessage(10);

                break;
            }
            case 10: {
                mCurrentStage = 10;

                RegisterResponse response = new RegisterResponse();
                response.setStatusCode(mASMResponseCode);
                // The transactions are marked successful only for code 0. Every other code leaves
                // them unmarked, so ending them does not commit the run's database changes.
                if(mASMResponseCode == 0) {
                    response.setResponseData(mRegisterOut);

                    mAuthDbHelper.setTransactionSuccessful();
                    mASMDbHelper.setTransactionSuccessful();
                }
                else {
                    OnePassLogger.e(CLASS_NAME, RandomKeyGenerator.decrypt(""), ASMResponse.decrypt("") + mASMResponseCode);
                }

                try {
                    // If ending either transaction throws, the stage returns before building the
                    // reply. No response reaches the activity in that case.
                    mAuthDbHelper.endTransaction();
                    mASMDbHelper.endTransaction();
                }
                catch(Exception e) {
                    OnePassLogger.e(CLASS_NAME, RandomKeyGenerator.decrypt(""), ASMResponse.decrypt("") + e.getMessage());
                    OnePassLogger.e(CLASS_NAME, RandomKeyGenerator.decrypt(""), ASMResponse.decrypt(""));
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decrypt(""), ASMResponse.decrypt(""));

                    return;
                }

                String responseJson = response.toJSON();
                OnePassLogger.i(CLASS_NAME, RandomKeyGenerator.decrypt(""), ASMResponse.decrypt("") + responseJson);

                Intent sendIntent = new Intent();
                Bundle bundle = new Bundle();
                // The JSON response travels under "message". A nested bundle carries the rebuilt
                // final and custom challenges when stage 6 produced them.
                bundle.putString("message", responseJson);

                Bundle bundle2 = new Bundle();
                if(mFinalChallenge != null) {
                    bundle2.putString(RandomKeyGenerator.decrypt(""), mFinalChallenge);
                }
                if(mNewCustomChallenge != null) {
                    bundle2.putString(ASMResponse.decrypt(""), mNewCustomChallenge);
                }
                // Reports event 5 on success and 6 on failure through sendASMStatus, which only
                // logs.
                if(mASMResponseCode == 0) {
                    sendASMStatus(5);
                }
                else {
                    sendASMStatus(6);
                }

                bundle.putBundle(RandomKeyGenerator.decrypt(""), bundle2);
                sendIntent.putExtras(bundle);

                // The activity result is always RESULT_OK. Success or failure is carried only by
                // the status code inside the JSON.
                mActivity.responseToFidoClient(bundle, Activity.RESULT_OK);

                break;
            }
            case 11: {
                mCurrentStage = 11;

                // The SDK helper resets enrollment only for an aaid that matches none of the
                // listed identifiers. Matching aaids go straight to the setup dialog in stage 2.
                if(!"".equals(mSelectedAuthenticator.getAaid()) &&
                        !"".equals(mSelectedAuthenticator.getAaid()) &&
                        !"".equals(mSelectedAuthenticator.getAaid()))
                {
                    m_dlgSDKHelper.resetEnrollment(msg.getData(), mAddInfo);
                    break;
                }
                sendEmptyMessage(2);
                return;
            }
            default:
                break;
        }
    }

    /**
     * Returns the stage last entered by handleMessage. It is 0 until a stage has run, given the
     * field's default.
     */
    public int getCurrentStage() {

        OnePassLogger.i(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt("") + mCurrentStage);

        return mCurrentStage;
    }

    /**
     * Calls handleMessage directly instead of posting, so stage 1 runs synchronously on the
     * caller's thread. setActivity must have been called first.
     */
    public void startStage() {
        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
        Message msg = new Message();
        msg.what = 1;
        handleMessage(msg);
        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
    }

    /**
     * Checks, in order, "usercancel", "verifyfail", "wrapfail" and "internalerror". The first one
     * set gives code 3, 254, 253, or the carried code (1 when zero), posts stage 10 and returns
     * true. A null bundle or no flag set returns false.
     */
    public boolean isErrorBundle(Message msg) {
        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

        Bundle resultBundle = msg.getData();
        if (resultBundle != null) {
            if (resultBundle.getBoolean("usercancel")) {
                mASMResponseCode = 3;
                sendEmptyMessage(10);
                OnePassLogger.i(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                return true;
            }

            if (resultBundle.getBoolean("verifyfail")) {
                mASMResponseCode = 254;
                sendEmptyMessage(10);
                OnePassLogger.i(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                return true;
            }

            if (resultBundle.getBoolean("wrapfail")) {
                mASMResponseCode = 253;
                sendEmptyMessage(10);
                OnePassLogger.i(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                return true;
            }
            if (resultBundle.getBoolean("internalerror")) {
                mASMResponseCode = resultBundle.getShort("internalerrorcode", (short) 0);

                if (mASMResponseCode == 0) {
                    mASMResponseCode = 1;
                }

                sendEmptyMessage(10);
                OnePassLogger.i(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
                return true;
            }
        } else {
            OnePassLogger.w(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
        }

        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
        return false;
    }

    /**
     * Builds the record to persist. The app id slot receives the authenticator aaid, the persona
     * slot the request's app id, the aaid slot the base64url caller id, and the caller id slot the
     * base64url persona id; readers must use the same mapping.
     */
    private AuthRecord createASMRegisterInfo(@NonNull Context context) {

        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

        AuthRecord authRecord = new AuthRecord();

        authRecord.setAppId(mSelectedAuthenticator.getAaid());
        authRecord.setPersonaId(mASMRequest.getArgs().getAppId());
        authRecord.setAaid(Base64URLHelper.encodeToString(ASMUtility.getCallerID(context)));
        authRecord.setTimestamp(System.currentTimeMillis());
        // The key handle and the key id from the parsed assertion are stored base64url-encoded.
        // They are therefore looked up by string, not by raw bytes.
        authRecord.setKeyHandle(Base64URLHelper.encodeToString(mRegisterResponse.getKeyHandle()));
        byte[] keyId = mRegisterResponse.getAssertion().getKeyId();
        authRecord.setKeyId(Base64URLHelper.encodeToString(keyId));
        OnePassLogger.i(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt("") + Base64URLHelper.encodeToString(keyId));
        authRecord.setCallerId(Base64URLHelper.encodeToString(ASMUtility.getPersonaId()));

        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

        return authRecord;
    }

    /**
     * Returns the existing helper if one is already set. Otherwise the first branch whose pattern
     * the path contains wins, and that branch sets mSelectedAaid, plus mIsTEEAuthenticatorSelected
     * for the TEE variants. A path matching no branch returns null.
     */
    private ASMAccessDlgHelper createDlgHelper(String path) {
        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
        OnePassLogger.i(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt("") + path);

        if(m_dlgHelper != null) {
            OnePassLogger.i(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
            OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

            return m_dlgHelper;
        }


        if(path.contains("")) {
            mSelectedAaid = "";
            OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
            return new ASMAccessOSFingerDlgHelper(mActivity, mASMDbHelper, mAuthDbHelper, this);

        }else if(path.contains("")) {
            mIsTEEAuthenticatorSelected = true;
            mSelectedAaid = "";
            OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
            return new ASMAccessOSFingerTeeDlgHelper(mActivity, mASMDbHelper, mAuthDbHelper, this);

        }else if(path.contains("")){
            mIsTEEAuthenticatorSelected = true;
            mSelectedAaid = "";
            OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
            return new ASMAccessOSFingerTeeDlgHelper(mActivity, mASMDbHelper, mAuthDbHelper, this);

        }else if(path.contains("")) {
            mSelectedAaid = "";
            OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
            return new ASMAccessPinDlgHelper(mActivity, mASMDbHelper, mAuthDbHelper, this);
        }else if(path.contains("")) {
            mSelectedAaid = "";
            OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
            return new ASMAccessSilentDlgHelper(mActivity, mASMDbHelper, mAuthDbHelper, this);
        }

        OnePassLogger.i(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

        return null;
    }

    private ASMAccessDlgSDKHelper createDlgSDKHelper(@NonNull Activity activity, String path) {
        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
        OnePassLogger.i(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt("") + path);

        if(m_dlgSDKHelper != null) {
            OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
            return null;
        }

        OnePassLogger.i(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

        // The SDK helper is obtained from ASMAccessDlgSDKHelper.getInstance, with this handler,
        // both databases, the aaid path and the processor activity.
        return ASMAccessDlgSDKHelper.getInstance(activity, mASMDbHelper, mAuthDbHelper, this, path, mActivity);
    }

    /**
     * The app id is converted with the platform's default charset. The path is used as the key to
     * fetch the stored ASM token, and a null result propagates to stage 6 as a failure.
     */
    private byte[] createKHAccessToken(@NonNull Context context, String path) {
        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
        OnePassLogger.i(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt("") + path);

        byte[] khAccessToken = ASMUtility.generateKHAccessToken(mASMRequest.getArgs().getAppId().getBytes(),
                mASMDbHelper.getASMToken(path),
                ASMUtility.getPersonaId(), ASMUtility.getCallerID(context));

        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

        return khAccessToken;
    }

    /**
     * Maps an authenticator status to an ASM code: 2 stays 2, 5 becomes 3, and any other nonzero
     * value becomes 1. For example, status 7 yields 1.
     */
    private short getASMErrorCode(Short status) {
        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
        OnePassLogger.i(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt("") + status);

        if(status.shortValue() == 2) {
            OnePassLogger.i(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
            OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

            return 2;
        }
        else if(status.shortValue() == 5) {
            OnePassLogger.i(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
            OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

            return 3;
        }
        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

        return 1;
    }

    /**
     * Encodes the challenge as UTF-8 and hashes it with CryptoHelper.hashWithSHA256. Either
     * failure returns null, which stage 6 turns into code 1.
     */
    private byte[] hashFinalChallenge(String rawFinalChallenge) {
        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
        OnePassLogger.i(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt("") + rawFinalChallenge);

        byte[] rawFinalChallengeByteCode;
        try {
            rawFinalChallengeByteCode = rawFinalChallenge.getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException ue) {
            OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt("") + ue.getMessage());
            OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

            return null;
        }

        byte[] finalChallengeHashCode;
        try {
            finalChallengeHashCode = CryptoHelper.hashWithSHA256(rawFinalChallengeByteCode);
        }
        catch(AuthException ae) {
            OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt("") + ae.getMessage());
            OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

            return null;
        }

        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

        return finalChallengeHashCode;
    }

    /**
     * Assembles the register command from the request, the caller's hash and token, and mUVToken.
     * It returns the encoded bytes, or null on AuthException.
     */
    private byte[] createRegisterCmdTLV(byte[] finalChallengeByteCode, byte[] khAccessTokenByteCode) {
        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

        RegisterCmd registerCmdTlv = new RegisterCmd();
        // The index is narrowed to a byte. Values above 127 wrap, for example 200 becomes -56,
        // which has the same bit pattern as unsigned 200.
        registerCmdTlv.setAuthenticatorIndex((byte) mASMRequest.getAuthenticatorIndex().shortValue());


        registerCmdTlv.setAppId(mASMRequest.getArgs().getAppId().getBytes());
        registerCmdTlv.setAttestationType(mASMRequest.getArgs().getAttestationType());
        registerCmdTlv.setFinalChallengeHash(finalChallengeByteCode);
        registerCmdTlv.setKhAccessToken(khAccessTokenByteCode);
        registerCmdTlv.setUsername(mASMRequest.getArgs().getUsername().getBytes());
        registerCmdTlv.setUvToken(mUVToken);

        byte[] registerCmdTlvByteCode;
        try {
            registerCmdTlvByteCode = registerCmdTlv.encode();
        }
        catch(AuthException ae) {
            OnePassLogger.e(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt("") + ae.getMessage());
            OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

            return null;
        }

        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));

        return registerCmdTlvByteCode;
    }

    /**
     * Only logs the event number. The stages call it at first dialog entry (4) and at the final
     * result (5 or 6).
     */
    public void sendASMStatus(int event) {

        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
        OnePassLogger.i(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt("") + event);

        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
    }

    /**
     * Clears mActivity. Call it only after stage 10 has replied, because stage 10 and
     * createDlgHelper dereference mActivity.
     */
    public void release() {

        OnePassLogger.d(CLASS_NAME, "release", ASMResponse.decrypt(""));

        mActivity = null;

        OnePassLogger.d(CLASS_NAME, "release", RandomKeyGenerator.decrypt(""));
    }

    /**
     * Wraps the activity weakly. This must precede any handled message, since handleMessage reads
     * the reference unconditionally.
     */
    public void setActivity(Activity activity) {
        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
        activityWeakReference = new WeakReference<>(activity);
        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
    }

    /**
     * May be null. It must be set before stage 1 for the transaction and device ids, and before
     * stage 6 for the custom challenge.
     */
    public void setAdditionalInfo(AdditionalInfoContext info) {
        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
        m_AdditionalInfoContext = info;
        OnePassLogger.d(CLASS_NAME, ASMResponse.decrypt(""), RandomKeyGenerator.decrypt(""));
    }
}
