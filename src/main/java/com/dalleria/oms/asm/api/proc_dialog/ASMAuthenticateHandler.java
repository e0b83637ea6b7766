/*
 * Runs one authenticate request as a chain of numbered stages inside a single message handler. The
 * request JSON is parsed and a dialog helper is chosen for the registered authenticator. The user
 * is then verified, or a stored UV token is checked, and any transaction text or image is
 * confirmed. A sign command is built from the hashed final challenge and the stored key handles,
 * and the signed assertion or an error status goes back to the processor activity. Each stage
 * records itself in m_currentStage and moves on by sending a message whose what is the next stage;
 * stages that open a dialog stop until a later message arrives. setActivity must be called before
 * startStage, because handleMessage reads the weak activity reference on every message.
 */
package com.dalleria.oms.asm.api.proc_dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.priretec.fido.sw.asm.api.ASMAccessDlgSDKHelper;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;
import com.dalleria.common.logger.OnePassLogger;
import com.dalleria.oms.asm.api.ASMAuthProc;
import com.dalleria.oms.asm.api.dialog.ASMAccessDlgHelper;
import com.dalleria.oms.asm.api.dialog.ASMAccessOSFingerDlgHelper;
import com.dalleria.oms.asm.api.dialog.ASMAccessOSFingerTeeDlgHelper;
import com.dalleria.oms.asm.api.dialog.ASMAccessPinDlgHelper;
import com.dalleria.oms.asm.api.dialog.ASMAccessSilentDlgHelper;
import com.dalleria.oms.asm.api.dialog.ui.mfinger.tee.FingerKeyChain;
import com.dalleria.oms.asm.api.dialog.ui.mfinger.tee.FingerKeyChainRSA;
import com.dalleria.oms.asm.command.AuthenticateIn;
import com.dalleria.oms.asm.command.AuthenticateOut;
import com.dalleria.oms.asm.command.AuthenticateRequest;
import com.dalleria.oms.asm.command.AuthenticateResponse;
import com.dalleria.oms.asm.command.Transaction;
import com.dalleria.oms.asm.context.AdditionalInfoContext;
import com.dalleria.oms.asm.context.CustomChallengeContext;
import com.dalleria.oms.asm.context.CustomCmdsContext;
import com.dalleria.oms.asm.context.ExtensionContext;
import com.dalleria.oms.asm.model.ASMDbHelper;
import com.dalleria.oms.asm.model.DeviceRecord;
import com.dalleria.oms.asm.ASMConstants;
import com.dalleria.oms.asm.utility.ASMUtility;
import com.dalleria.oms.asm.utility.RandomKeyGenerator;
import com.dalleria.oms.auth.message.SignCommand;
import com.dalleria.oms.auth.message.SignResponse;
import com.dalleria.oms.auth.storage.AuthRequestRecord;
import com.dalleria.oms.auth.storage.AuthDbHelper;
import com.dalleria.oms.auth.protocol.Controller;
import com.dalleria.oms.auth.protocol.UserVerificationHelper;

import etri.fido.auth.common.AuthException;
import com.dalleria.oms.asm.utility.Base64URLHelper;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stage constants double as the what values of the messages that drive handleMessage. A message
 * whose what is 0 is treated as a request to repeat the stage stored in m_currentStage.
 */
public class ASMAuthenticateHandler extends ASMAuthProc {
    private static final String CLASS_NAME = "ASMAuthenticateHandler";

    /**
     * Numbering starts at 1, which keeps 0 free as the resume-current-stage marker checked at the
     * top of handleMessage.
     */
    public static final int Stage01_Start = 1;
    public static final int Stage02_VerifyUVToken = 2;
    public static final int Stage03_VerifyUser = 3;
    public static final int Stage04_CheckUserVerification = 4;
    public static final int Stage05_CheckTransactionContent = 5;
    public static final int Stage06_CheckUserConfirmTC = 6;
    public static final int Stage07_GenerateSignCmd = 7;
    public static final int Stage08_CallAuthSign = 8;
    public static final int Stage09_CheckSignCmdResp = 9;
    public static final int Stage10_SelectOneKeyHandle = 10;
    public static final int Stage11_CheckKeyHandleSelection = 11;
    public static final int Stage12_GenerateAuthenticateOut = 12;
    public static final int Stage13_ReturnAuthenticateResponse = 13;
    public static final int Stage14_ResetEnrollment = 14;
    /**
     * Overwritten whenever an incoming message bundle carries a token string, and left unchanged
     * when it does not.
     */
    private String AUTH_TOKEN;
    /**
     * Last stage entered. A message with what 0 is redirected here. Stage01's enrollment-reset
     * branch leaves it at Stage14 without sending anything, so the next what-0 message ends the
     * attempt with status 239.
     */
    public int m_currentStage;
    private ASMProcessorActivity m_activity;
    /**
     * Set only by setActivity and dereferenced at the start of every handleMessage call, so it
     * must exist before the first message. Because it is weak, a collected or finishing activity
     * makes every stage except Stage13 abort with status 1.
     */
    private WeakReference<Activity> activityWeakReference;
    public AuthenticateRequest m_request;
    public AuthenticateIn m_authenticateIn;
    private String m_strRequest;
    public ASMDbHelper m_asmDbHelper;
    public AuthDbHelper m_authDbHelper;
    /**
     * Starts as the token stored in the ASM database. Stage04 replaces it with the token from the
     * verification dialog and writes it back. A null stored token forces the dialog in Stage03.
     */
    public byte[] m_uvToken;
    public DeviceRecord m_authenticator;
    /**
     * Raw key handles placed in the sign command. Stage11 narrows it to the one handle of the
     * username the user picked.
     */
    public byte[][] m_keyHandles;
    /**
     * Set only when a custom challenge is applied in Stage07. Stage13 then copies it, together
     * with m_newCustomChallenge, into the extension bundle of the reply.
     */
    public String m_finalChallenge;
    public String m_newCustomChallenge;
    /**
     * First transaction of the request, set in Stage05. When non-null, createSignCmdTLV adds its
     * decoded content to the sign command.
     */
    public Transaction m_transaction;
    public SignCommand m_signCmd;
    /**
     * Serialized form of m_signCmd. It must be rebuilt whenever m_signCmd changes, as Stage11 does
     * after narrowing the key handles.
     */
    public byte[] m_signCmdTLV;
    public SignResponse m_signResp;
    /**
     * Raw bytes returned by the controller in Stage08 and parsed in Stage09.
     */
    public byte[] m_signRespTLV;
    private AuthenticateOut m_authenticateOut;
    /**
     * Status written into the response by Stage13. Only a value of 0 marks both database
     * transactions successful before they are ended.
     */
    private short m_statusCode;
    public AdditionalInfoContext m_additionalInfoContext;
    public String mSelectedAaid;
    /**
     * Only one of m_dlgHelper and m_dlgSDKHelper is created per run, chosen in Stage01 and
     * recorded in m_isDlgHelper.
     */
    public ASMAccessDlgHelper m_dlgHelper;
    public ASMAccessDlgSDKHelper m_dlgSDKHelper;
    public boolean m_isDlgHelper;
    /**
     * Switched to TEE only by two branches of createDlgHelper. TEE skips the UV token checks in
     * Stage01, runs the dialog loop in Stage08 and checks error flags in Stage09.
     */
    public int handlerType = 0;
    /**
     * Wrap key delivered by the verification result in Stage04. It is passed to
     * processCommandWithWrapKey on the non-TEE path and zeroed in Stage13.
     */
    public byte[] m_tmpWrapKey;
    /**
     * One-slot out-parameter for processCommand. Its element starts as an empty array, and Stage08
     * nulls it before a non-final call, so a non-null value afterwards can only have come from
     * that call.
     */
    public byte[][] m_keyId = new byte[1][0];
    /**
     * Extra values handed to the dialog helpers. It is created once and reused, so keys put in on
     * an earlier Stage01 run stay in it.
     */
    private Bundle mAddInfo;
    /**
     * Any message delivered to this handler, whatever its what, restarts the flow from Stage01
     * through startStageTest.
     */
    public Handler handlerTest = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            startStageTest();
        }
    };

    /**
     * Only stores its arguments; no stage runs until startStage. The SDK helper and the wrap key
     * start empty, so createDlgSDKHelper can build a helper on the first run.
     */
    public ASMAuthenticateHandler(ASMProcessorActivity activity, String request, ASMDbHelper dbHelper, AuthDbHelper authDbHelper) {
        OnePassLogger.d(CLASS_NAME, CLASS_NAME, RandomKeyGenerator.decode(""));

        m_activity = activity;
        m_strRequest = request;
        m_asmDbHelper = dbHelper;
        m_authDbHelper = authDbHelper;
        m_dlgSDKHelper = null;
        m_tmpWrapKey = null;

        OnePassLogger.d(CLASS_NAME, CLASS_NAME, RandomKeyGenerator.decode(""));
    }


    /**
     * Any exception from fromJSON is logged and turned into null, which Stage01 reports as status
     * 1.
     */
    private AuthenticateRequest createAuthenticateRequest() {
        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
        AuthenticateRequest request = null;
        try {
            request = AuthenticateRequest.fromJSON(m_strRequest);
        } catch (Exception e) {
            OnePassLogger.e(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode("") + e.getMessage());
            OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
            return null;
        }
        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
        return request;
    }

    /**
     * Returns null in two cases: when a helper already exists, and when no branch matches the
     * aaid. A second Stage01 run on the same instance therefore fails with status 1. Branches are
     * tested in order and the first contains-match wins. Two of the branches also switch
     * handlerType to TEE, which changes how Stage01, Stage08 and Stage09 proceed.
     */
    private ASMAccessDlgHelper createDlgHelper(String aaid) {
        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
        OnePassLogger.i(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode("") + aaid);

        if(m_dlgHelper != null){
            OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
            return null;
        }

        OnePassLogger.i(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));

        // Every matching branch sets mSelectedAaid, which Stage08 later uses to choose the
        // keychain for TEE signing.
        if(aaid.contains("")){
            mSelectedAaid = "";
            return new ASMAccessOSFingerDlgHelper(m_activity, m_asmDbHelper, m_authDbHelper, this);
        }
        else if(aaid.contains("")){
            handlerType = ASMConstants.HANDLER_TYPE_TEE;
            mSelectedAaid = "";
            return new ASMAccessOSFingerTeeDlgHelper(m_activity, m_asmDbHelper, m_authDbHelper, this);
        }
        else if(aaid.contains("")){
            handlerType = ASMConstants.HANDLER_TYPE_TEE;
            mSelectedAaid = "";
            return new ASMAccessOSFingerTeeDlgHelper(m_activity, m_asmDbHelper, m_authDbHelper, this);
        }
        else if(aaid.contains("")){
            mSelectedAaid = "";
            return new ASMAccessPinDlgHelper(m_activity, m_asmDbHelper, m_authDbHelper, this);
        }
        else if(aaid.contains("")){
            mSelectedAaid = "";
            return new ASMAccessSilentDlgHelper(m_activity, m_asmDbHelper, m_authDbHelper, this);
        }

        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
        return null;
    }

    /**
     * Uses the same guard as createDlgHelper: an existing SDK helper makes this return null.
     * Otherwise the helper comes from getInstance and receives both this handler and the processor
     * activity.
     */
    private ASMAccessDlgSDKHelper createDlgSDKHelper(@NonNull Activity activity, String aaid) {
        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
        OnePassLogger.i(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode("") + aaid);

        if(m_dlgSDKHelper != null){
            OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
            return null;
        }

        OnePassLogger.i(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
        return ASMAccessDlgSDKHelper.getInstance(activity, m_asmDbHelper, m_authDbHelper, this, aaid, m_activity);
    }

    /**
     * Derives the key handle access token from four inputs: the app ID bytes, the ASM token stored
     * for this aaid, the persona ID and the caller ID of the given context. m_authenticateIn must
     * already be set by Stage01.
     */
    private byte[] createKHAccessToken(@NonNull Context context, String aaid) {
        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
        byte[] keyHandleAccessToken = ASMUtility.generateKHAccessToken(m_authenticateIn.getAppID().getBytes(), m_asmDbHelper.getASMToken(aaid), ASMUtility.getPersonaId(),
                ASMUtility.getCallerID(context));
        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
        return keyHandleAccessToken;
    }

    /**
     * Fills m_signCmd from the authenticator index, app ID, challenge hash, m_keyHandles, access
     * token and UV token, then serializes it. The index is cast to byte, so 300 would be sent as
     * 44. Returns null if serialization throws, which Stage07 reports as status 1. Stage11 reuses
     * the m_signCmd built here.
     */
    private byte[] createSignCmdTLV(byte[] finalChallengeHash, byte[] khAccessToken) {
        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
        m_signCmd = new SignCommand();
        short authMode = m_request.getAuthenticatorIndex();
        m_signCmd.setAuthenticatorIndex((byte)authMode);
        m_signCmd.setAppId(m_authenticateIn.getAppID().getBytes());
        m_signCmd.setFinalChallengeHash(finalChallengeHash);
        m_signCmd.setKeyHandles(m_keyHandles);
        m_signCmd.setKhAccessToken(khAccessToken);

        // The transaction content arrives base64url encoded and is placed in the command as raw
        // bytes.
        if (m_transaction != null) {
            byte[] transTag = Base64URLHelper.decode(m_transaction.getContent());
            m_signCmd.setTransactionContent(transTag);
        }
        m_signCmd.setUvToken(m_uvToken);
        try {
            byte[] signCmdTLV = m_signCmd.toBytes();
            OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
            return signCmdTLV;
        } catch (AuthException e) {
            OnePassLogger.e(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode("") + e.getMessage());
        }
        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
        return null;
    }

    /**
     * Maps the authenticator's status to the status returned to the client: 2 stays 2, 5 becomes
     * 3, 253 stays 253, and any other value, for example 7, becomes 1. Stage09 calls this only
     * after its != 0 test has already unboxed the value.
     */
    private short getASMErrorCode(Short asmErrorCode) {
        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
        OnePassLogger.i(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode("") + asmErrorCode);

        if (asmErrorCode.shortValue() == 2) {
            OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
            return 2;
        } else if (asmErrorCode.shortValue() == 5) {
            OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
            return 3;
        } else if (asmErrorCode.shortValue() == 253) {
            OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
            return 253;
        }

        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
        return 1;
    }

    /**
     * Resolves the key handles for the request. With key IDs, each ID is looked up for this aaid,
     * app, caller and persona; misses are logged and skipped. Three IDs with one miss give a
     * two-entry array, and all misses give null. Without key IDs, every stored handle for those
     * four values is returned. A null caller or persona ID returns null at once, and Stage07
     * reports a null result as status 239.
     */
    private byte[][] getKeyHandles(@NonNull Context context, String aaid) {
        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));

        OnePassLogger.i(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode("") + aaid);

        String appID = m_authenticateIn.getAppID();
        String[] keys = m_authenticateIn.getKeyIDs();
        byte[] bCallerID = ASMUtility.getCallerID(context);
        if (bCallerID == null) {
            OnePassLogger.w(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
            OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
            return null;
        }

        // The database lookups take base64url strings, so the caller and persona IDs are encoded
        // first.
        String callerID = Base64URLHelper.encodeToString(bCallerID);
        OnePassLogger.i(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode("") + callerID);

        byte[] bPersonaID = ASMUtility.getPersonaId();
        if (bPersonaID == null) {
            OnePassLogger.w(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
            OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
            return null;
        }

        String personaID = Base64URLHelper.encodeToString(bPersonaID);
        OnePassLogger.i(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode("") + personaID);
        if (keys != null) {
            String keyHandle = null;
            int validKeysCnt = 0;
            List<byte[]> keyHandleList = new ArrayList<>();
            for (int i = 0; i < keys.length; i++) {
                keyHandle = m_asmDbHelper.getKeyHandle(aaid, appID, callerID, personaID, keys[i]);
                if (keyHandle == null) {

                    OnePassLogger.w(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    OnePassLogger.w(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode("") + aaid);
                    OnePassLogger.w(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode("") + keys[i]);
                } else {
                    byte[] bKeyHandle = Base64URLHelper.decode(keyHandle);
                    validKeysCnt++;
                    keyHandleList.add(bKeyHandle);
                }
            }

            // validKeysCnt always equals the list size, so toArray fills this array exactly.
            byte[][] keyHandles = new byte[validKeysCnt][];
            keyHandleList.toArray(keyHandles);
            OnePassLogger.i(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode("") + validKeysCnt);
            if (validKeysCnt == 0) {
                OnePassLogger.w(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));

                OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                return null;
            }

            OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
            return keyHandles;
        }

        // This path also writes m_keyHandles itself; Stage07 assigns the return value to the same
        // field anyway.
        String[] keyHandles = m_asmDbHelper.getKeyHandles(aaid, appID, callerID, personaID);
        if (keyHandles != null) {

            // An empty lookup result comes back from base64urlDecoder as null and is returned as
            // null.
            m_keyHandles = base64urlDecoder(keyHandles);
            OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
            return m_keyHandles;
        }

        OnePassLogger.w(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
        OnePassLogger.w(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
        OnePassLogger.i(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode("") + appID);

        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
        return null;
    }

    /**
     * Hashes the UTF-8 bytes of the final challenge with SHA-256, giving 32 bytes. Either failure
     * returns null, which Stage07 reports as status 1.
     */
    private byte[] hashFinalChallenge(String finalChallenge) {
        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
        OnePassLogger.i(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode("") + finalChallenge);

        byte[] finalChallengeBytes;
        try {
            finalChallengeBytes = finalChallenge.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            OnePassLogger.e(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode("") + e.getMessage());
            OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
            return null;
        }

        byte[] result;
        try {
            result = ASMUtility.hashWithSHA256(finalChallengeBytes);
        } catch (AuthException e) {
            OnePassLogger.e(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode("") + e.getMessage());
            OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
            return null;
        }

        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
        return result;
    }

    /**
     * Always returns the first entry, so the array must hold at least one element.
     */
    private Transaction selectTransaction(Transaction[] transactions) {
        return transactions[0];
    }

    public int getCurrentStage() {
        return m_currentStage;
    }

    /**
     * Runs exactly one stage per call, chosen by msg.what. Before dispatching, it handles three
     * cases. Any message other than Stage13 is turned into status 1 when the activity is gone or
     * finishing, so the flow still reaches Stage13. A token string in the bundle is kept in
     * AUTH_TOKEN. A what of 0 is replaced by m_currentStage, so replies without a stage number
     * resume the stage that paused.
     */
    @Override
    public void handleMessage(Message msg) {
        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));

        Activity activity = activityWeakReference.get();
        if(msg.what != Stage13_ReturnAuthenticateResponse && (activity == null || activity.isFinishing())){
            m_statusCode = 1;
            sendEmptyMessage(Stage13_ReturnAuthenticateResponse);

            return;
        }

        // The same bundle is read again in Stage13, which copies its lock status info into the
        // reply.
        Bundle bundle = msg.getData();
        if(bundle != null && bundle.getString(RandomKeyGenerator.decode("")) != null)
            AUTH_TOKEN = bundle.getString(RandomKeyGenerator.decode(""));

        if (msg.what == 0)
            msg.what = m_currentStage;

        OnePassLogger.i(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode("") + msg.what);

        switch (msg.what) {

            // Both database transactions begin here and are ended in Stage13, the stage that the
            // failing branches below send to.
            case Stage01_Start: {
                m_currentStage = Stage01_Start;
                m_authDbHelper.beginTransaction();
                m_asmDbHelper.beginTransaction();
                m_request = createAuthenticateRequest();
                if (m_request == null) {
                    OnePassLogger.e(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));

                    m_statusCode = 1;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                }
                m_authenticateIn = m_request.getArgs();

                // The request's authenticator index selects the registered device record; a
                // missing record ends with status 1.
                short authenticatorIndex = m_request.getAuthenticatorIndex();
                m_authenticator = m_asmDbHelper.getAuthenticator(authenticatorIndex);
                if (m_authenticator == null) {
                    m_statusCode = 1;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    break;
                }

                // The authenticator path decides whether the built-in dialog helpers or the SDK
                // helper handle user interaction.
                m_isDlgHelper = ASMAccessDlgHelper.isPreDlgHelper(m_authenticator.getPath());
                if(m_isDlgHelper){
                    m_dlgHelper = createDlgHelper(m_authenticator.getPath());
                    if (m_dlgHelper == null) {
                        OnePassLogger.e(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));

                        m_statusCode = 1;
                        sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                        return;
                    }
                } else {
                    m_dlgSDKHelper = createDlgSDKHelper(activity, m_authenticator.getPath());
                    if (m_dlgSDKHelper == null) {
                        OnePassLogger.e(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));

                        m_statusCode = 1;
                        sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                        return;
                    }
                }

                // mAddInfo receives the first key ID (null when no IDs are given) and the wrap key
                // header stored for this authenticator. The helpers' checks and dialogs read these
                // values.
                String[] keys = m_authenticateIn.getKeyIDs();
                if(mAddInfo == null) mAddInfo = new Bundle();

                if (m_authenticator.getPath().equals("") ||
                        m_authenticator.getPath().equals("")) {
                    mAddInfo.putString("aaid", m_authenticator.getPath());
                }

                mAddInfo.putString("key_id", keys != null ? keys[0] : null);
                OnePassLogger.i(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode("") + (keys != null ? keys[0] : null));
                AuthRequestRecord record = m_authDbHelper.getRecord(m_authenticator.getPath().getBytes());
                mAddInfo.putByteArray("wrap_key", record.getHeader());

                // When extra context was set through setAdditionalInfo, its transaction, device,
                // package, service URL and job values are added, and aaid is always set to the
                // authenticator path.
                if(m_additionalInfoContext != null) {
                    mAddInfo.putString("transaction_id", m_additionalInfoContext.getTrId());
                    mAddInfo.putString("device_id", m_additionalInfoContext.getDeviceId());
                    mAddInfo.putString("packageNm", m_additionalInfoContext.getPackageNm());
                    mAddInfo.putString("aaid", m_authenticator.getPath());
                    mAddInfo.putString("serviceURL", m_additionalInfoContext.getServiceURL());
                    mAddInfo.putString("job", m_additionalInfoContext.getJob());
                }

                // Built-in path: a failed evaluation ends with 239. A missing enrollment is reset
                // first and then also ends with 239.
                if(m_isDlgHelper){
                    if(!m_dlgHelper.isEvaluate(activity.getApplicationContext(), mAddInfo)){
                        m_statusCode = 239;
                        sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                        return;
                    }

                    if (!m_dlgHelper.isEnrollment(activity.getApplicationContext(), mAddInfo)) {
                        m_dlgHelper.resetEnrollment(activity.getApplicationContext(), m_authenticator.getPath(), false, mAddInfo);
                        m_statusCode = 239;
                        sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                        return;
                    }
                } else {
                    // SDK path: when there is no enrollment, the reset is started and the flow
                    // pauses with m_currentStage at Stage14. The next message with what 0
                    // therefore ends the attempt with 239.
                    if (!m_dlgSDKHelper.isEnrollment(mAddInfo)) {
                        m_dlgSDKHelper.resetEnrollment(msg.getData(), mAddInfo);
                        m_currentStage = Stage14_ResetEnrollment;
                        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                        return;
                    }
                }

                // The stored UV token is read before branching so that Stage02 and
                // createSignCmdTLV can use it.
                m_uvToken = m_asmDbHelper.getUVToken(m_authenticator.getPath());
                // TEE authenticators skip both UV token checks and go straight to transaction
                // handling; their user interaction happens inside Stage08.
                if (handlerType == ASMConstants.HANDLER_TYPE_TEE) {
                    sendEmptyMessage(Stage05_CheckTransactionContent);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                }

                // When verification is required, the dialog opens in Stage03. Otherwise a stored
                // token is checked in Stage02, and having no stored token also leads to the
                // dialog.
                UserVerificationHelper lockUtil = new UserVerificationHelper();
                if(lockUtil.isVerificationRequired(activity.getApplicationContext(), m_authenticator.getPath().getBytes())) {
                    sendEmptyMessage(Stage03_VerifyUser);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                } else {
                    if (m_uvToken == null) {
                        OnePassLogger.w(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));

                        sendEmptyMessage(Stage03_VerifyUser);
                        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                        return;
                    } else
                        sendEmptyMessage(Stage02_VerifyUVToken);
                }
                break;
            }

            // A rejected token falls back to the verification dialog instead of failing the
            // request.
            case Stage02_VerifyUVToken: {
                m_currentStage = Stage02_VerifyUVToken;
                UserVerificationHelper lockUtil = new UserVerificationHelper();
                if(!lockUtil.verifyUVToken(activity.getApplicationContext(), m_uvToken, m_authenticator.getPath().getBytes())){
                    sendEmptyMessage(Stage03_VerifyUser);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                }

                sendEmptyMessage(Stage05_CheckTransactionContent);

                break;
            }

            // Opens the verification dialog. The built-in helper receives the authenticator path.
            // The SDK helper is given Stage05 as the stage to continue with. Stage04 is the stage
            // that reads result flags such as usercancel and uvtoken.
            case Stage03_VerifyUser: {
                m_currentStage = Stage03_VerifyUser;
                Bundle data = msg.getData();
                if(data.size() == 0) sendASMStatus(1);

                if(m_isDlgHelper){
                    m_dlgHelper.openAuthenticateInputDialog(activity, m_authenticator.getPath().getBytes(), msg.getData(), mAddInfo);
                } else {
                    m_dlgSDKHelper.openAuthDlg(msg.getData(), Stage05_CheckTransactionContent, mAddInfo);
                }

                break;
            }

            // Reads the verification result. A wrap key, if present, is kept before any flag is
            // checked, so Stage13 can wipe it whatever the outcome. Flags are tested in order and
            // the first one set decides the status: cancel gives 3, then a coded failure offset by
            // 10000, verify failure gives 254, license 252, custom key 239, wrap 253, then the
            // network code and the internal code.
            case Stage04_CheckUserVerification: {
                m_currentStage = Stage04_CheckUserVerification;
                Bundle data = msg.getData();

                byte[] wrapKey = data.getByteArray(RandomKeyGenerator.decode(""));
                if (wrapKey != null) this.m_tmpWrapKey = wrapKey;

                if (data.getBoolean("usercancel")){
                    m_statusCode = 3;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                }
                else if (data.getBoolean("samsungfail")) {
                    // Adding 10000 and casting to short turns code 3 into 10003, while codes above
                    // 22767 wrap to negative values: 23000 gives -32536.
                    short errorCode = (short) (data.getShort("samsungfailcode") + 10000);

                    m_statusCode = errorCode;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                }
                else if (data.getBoolean("verifyfail")) {
                    m_statusCode = 254;
                    Message msgLocked = new Message();
                    Bundle b = new Bundle();
                    b.putString("lockstatusinfo", data.getString("lockstatusinfo"));

                    msgLocked.setData(b);
                    msgLocked.what = Stage13_ReturnAuthenticateResponse;

                    sendMessage(msgLocked);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                }
                else if (data.getBoolean("licensefail")){
                    m_statusCode = 252;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                }
                else if (data.getBoolean("customkeyfail")){
                    m_statusCode = 239;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                }
                else if(data.getBoolean("wrapfail")) {
                    m_statusCode = 253;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                }
                else if (data.getBoolean("networkerror")){
                    // The int code is narrowed to short. A missing code gives -1, and 70000 would
                    // become 4464.
                    int errorCode = data.getInt(RandomKeyGenerator.decode(""), -1);
                    m_statusCode = (short)errorCode;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                } else if (data.getBoolean("internalerror")) {
                    // A missing or zero internal code becomes 1, so an internal error never reads
                    // as success.
                    short errorCode = data.getShort("internalerrorcode", (short) 0);
                    if(errorCode == 0) errorCode = 1;
                    m_statusCode = errorCode;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                }

                // On the success path the new token replaces the old one both in memory and in the
                // database; a failed update ends with status 1.
                m_uvToken = data.getByteArray("uvtoken");
                boolean result = m_asmDbHelper.updateUVToken(m_authenticator.getPath(), m_uvToken);
                if(!result){
                    m_statusCode = 1;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                }

                sendEmptyMessage(Stage05_CheckTransactionContent);

                break;
            }

            // With no transactions, confirmation is skipped. Otherwise the first transaction's
            // content type picks a text or PNG confirm dialog, and any other type ends with status
            // 1. Content is base64url decoded first, and text is built with the default charset.
            case Stage05_CheckTransactionContent: {
                m_currentStage = Stage05_CheckTransactionContent;
                Transaction[] transactions = m_authenticateIn.getTransactions();
                if(transactions == null) {
                    sendEmptyMessage(Stage07_GenerateSignCmd);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                }

                m_transaction = selectTransaction(transactions);
                boolean txContentTypeTxtPlain = "text/plain".equalsIgnoreCase(m_transaction.getContentType());
                if(txContentTypeTxtPlain) {
                    String txContent = new String(Base64URLHelper.decode(m_transaction.getContent()));
                    // The flow pauses here; Stage06 reads the userconfirm flag of the answer.
                    m_activity.openTransactionContentConfirmDialog(activity.getApplicationContext(), txContent);
                    break;
                }

                boolean txContentTypeImgPNG = "image/png".equalsIgnoreCase(m_transaction.getContentType());
                if (txContentTypeImgPNG) {
                    byte[] txContent = Base64URLHelper.decode(m_transaction.getContent());
                    m_activity.openTransactionImageConfirmDialog(activity.getApplicationContext(), txContent);
                    break;
                }

                m_statusCode = 1;
                sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                break;
            }

            // A confirmation continues to signing. A refusal, or a bundle without the flag
            // (getBoolean then returns false), ends with status 3.
            case Stage06_CheckUserConfirmTC: {
                m_currentStage = Stage06_CheckUserConfirmTC;
                Bundle data = msg.getData();
                boolean userconfirm  = data.getBoolean("userconfirm");
                if (userconfirm)
                    sendEmptyMessage(Stage07_GenerateSignCmd);
                else {
                    m_statusCode = 3;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                }
                break;
            }

            // Gathers what the sign command needs: the access token, the final challenge, its hash
            // and the key handles. Any missing piece ends the request before Stage08.
            case Stage07_GenerateSignCmd: {
                m_currentStage = Stage07_GenerateSignCmd;
                byte[] khAccessToken = createKHAccessToken(activity.getApplicationContext(), m_authenticator.getPath());
                if (khAccessToken == null) {
                    m_statusCode = 1;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                }

                // A custom challenge from setAdditionalInfo is parsed and given an extension
                // holding one command, then merged with the client's final challenge. Both the
                // merged challenge and the updated custom challenge JSON are kept for the reply.
                String finalChallengeParams = null;
                if(m_additionalInfoContext != null)
                    finalChallengeParams = m_additionalInfoContext.getCustomChallenge();

                String finalChallenge;
                if(finalChallengeParams == null){
                    finalChallenge = m_authenticateIn.getFinalChallenge();
                }
                else {
                    String challenge = m_authenticateIn.getFinalChallenge();

                    CustomChallengeContext customChallengeContext = CustomChallengeContext.fromJSON(finalChallengeParams);
                    ExtensionContext extensionContext = new ExtensionContext();
                    CustomCmdsContext customCmdsContext = new CustomCmdsContext();
                    customCmdsContext.addCommand(extensionContext.getObject());
                    customChallengeContext.setExtension(customCmdsContext.toJSONB64());
                    finalChallenge = ASMUtility.getNewFinalChallengeParmas(challenge, customChallengeContext.getCustomChallenge());
                    m_finalChallenge = finalChallenge;
                    m_newCustomChallenge = customChallengeContext.toJSON();
                }

                byte[] finalChallengeHash = hashFinalChallenge(finalChallenge);
                if (finalChallengeHash == null) {
                    m_statusCode = 1;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    return;
                }

                // No usable key handle ends with 239, the same status Stage01 uses for enrollment
                // problems.
                m_keyHandles = getKeyHandles(activity.getApplicationContext(), m_authenticator.getPath());
                if (m_keyHandles == null) {
                    OnePassLogger.w(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    m_statusCode = 239;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                }

                m_signCmdTLV = createSignCmdTLV(finalChallengeHash, khAccessToken);
                if (m_signCmdTLV == null) {
                    m_statusCode = 1;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    return;
                }

                OnePassLogger.i(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                sendEmptyMessage(Stage08_CallAuthSign);
                break;
            }

            // Non-TEE authenticators sign once, using the wrap key from Stage04. TEE
            // authenticators work with the dialog helper, which only createDlgHelper creates, so
            // it is present. A bundle with resultCode reopens the dialog. A final_result bundle is
            // checked for error flags and then signs. Otherwise a first signing attempt may yield
            // a key id that is handed to the dialog.
            case Stage08_CallAuthSign: {

                m_currentStage = Stage08_CallAuthSign;

                Controller controller = new Controller();
                if (handlerType == ASMConstants.HANDLER_TYPE_TEE) {
                    Bundle b = msg.getData();
                    if(b.containsKey("resultCode")){
                        //make dialog
                        m_dlgHelper.openAuthenticateInputDialog(activity, m_authenticator.getPath().getBytes(), b, null);

                        break;
                    } else {
                        //check final or not
                        boolean isFinal = b.getBoolean("final_result");
                        if(isFinal) {
                            // isErrorBundle has already set the status and sent Stage13, so this
                            // stage only stops.
                            if(isErrorBundle(msg)) {
                                break;
                            }

                            // mSelectedAaid, set by createDlgHelper, chooses between the RSA
                            // keychain instance and the other keychain instance.
                            if(mSelectedAaid == "") {
                                m_signRespTLV = controller.processCommand(activity.getApplicationContext(), m_signCmdTLV, FingerKeyChainRSA.getInstance(), m_keyId);
                            } else {
                                m_signRespTLV = controller.processCommand(activity.getApplicationContext(), m_signCmdTLV, FingerKeyChain.getInstance(), m_keyId);
                            }
                        } else {
                            // Cleared so that a key id present after the call can only have come
                            // from this call.
                            m_keyId[0] = null;
                            if(mSelectedAaid == "") {
                                m_signRespTLV = controller.processCommand(activity.getApplicationContext(), m_signCmdTLV, FingerKeyChainRSA.getInstance(), m_keyId);
                            } else {
                                m_signRespTLV = controller.processCommand(activity.getApplicationContext(), m_signCmdTLV, FingerKeyChain.getInstance(), m_keyId);
                            }

                            // When a key id came back, it is added to the bundle under the key id
                            // name and the dialog opens. Nothing is sent on to Stage09 in this
                            // case.
                            if(this.m_keyId[0] != null) {
                                sendASMStatus(1);
                                b.putByteArray(RandomKeyGenerator.decode(""), m_keyId[0]);

                                //make dialog
                                m_dlgHelper.openAuthenticateInputDialog(activity, m_authenticator.getPath().getBytes(), b, null);
                                break;
                            }
                        }
                    }
                } else {
                    // m_tmpWrapKey is passed as it is, which may be null when the verification
                    // result carried no wrap key.
                    m_signRespTLV = controller.processCommandWithWrapKey(activity.getApplicationContext(), m_signCmdTLV, this.m_tmpWrapKey);
                }
                sendEmptyMessage(Stage09_CheckSignCmdResp);
                break;
            }

            // Parses the authenticator response; TEE bundles are checked for error flags first. A
            // parse failure gives status 1, and a non-zero status is mapped by getASMErrorCode. A
            // username list sends the flow to the username choice; otherwise the assertion is
            // built.
            case Stage09_CheckSignCmdResp: {
                m_currentStage = Stage09_CheckSignCmdResp;
                if (handlerType == ASMConstants.HANDLER_TYPE_TEE) {
                    if (isErrorBundle(msg)) {
                        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                        return;
                    }
                }

                try {
                    m_signResp = SignResponse.parse(m_signRespTLV);
                } catch (AuthException e) {
                    m_statusCode = 1;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                }
                if (m_signResp.getStatusCode() != 0) {
                    m_statusCode = getASMErrorCode(m_signResp.getStatusCode());
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                }

                String[] usernames = m_signResp.getUsernames();
                if (usernames != null) {
                    sendEmptyMessage(Stage10_SelectOneKeyHandle);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                }

                sendEmptyMessage(Stage12_GenerateAuthenticateOut);

                break;
            }

            // The records from the sign response are offered for selection; Stage11 handles the
            // choice.
            case Stage10_SelectOneKeyHandle: {
                m_currentStage = Stage10_SelectOneKeyHandle;
                String[] usernames = m_signResp.getUsernames();
                m_activity.openSelectUserNameDialog(activity.getApplicationContext(), m_signResp.getRecords());
                break;
            }

            // A cancel ends with status 3. Otherwise the chosen index keeps one entry of
            // m_keyHandles and must lie within it: index 1 of three handles keeps only the second.
            // The command is re-serialized with that single handle and signed again in Stage08.
            case Stage11_CheckKeyHandleSelection: {
                m_currentStage = Stage11_CheckKeyHandleSelection;
                Bundle data = msg.getData();
                if (data.getBoolean("usercancel")){
                    m_statusCode = 3;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                }

                int userNameIndex = data.getInt("usernameindex");
                byte[][] keyHandles = new byte[1][];
                keyHandles[0] = m_keyHandles[userNameIndex];
                m_keyHandles = keyHandles;
                m_signCmd.setKeyHandles(m_keyHandles);
                try {
                    m_signCmdTLV = m_signCmd.toBytes();
                    sendEmptyMessage(Stage08_CallAuthSign);
                } catch (AuthException e) {
                    OnePassLogger.e(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode("") + e.getMessage());
                    m_statusCode = 1;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                    return;
                }

                break;
            }

            // The assertion scheme is the authenticator's title, and the signed data is base64url
            // encoded into the assertion before the reply is sent with status 0.
            case Stage12_GenerateAuthenticateOut: {
                m_currentStage = Stage12_GenerateAuthenticateOut;
                m_authenticateOut = new AuthenticateOut();
                m_authenticateOut.setAssertionScheme(m_authenticator.getTitle());
                byte[] signData = m_signResp.getSignedData();
                String signDataBase64Encoding = Base64URLHelper.encodeToString(signData);
                m_authenticateOut.setAssertion(signDataBase64Encoding);

                m_statusCode = 0;
                sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                break;
            }

            // Builds the reply for every outcome. With status 0 the assertion is attached and both
            // transactions are marked successful before they are ended; other statuses end them
            // unmarked.
            case Stage13_ReturnAuthenticateResponse: {
                /* Send response */
                m_currentStage = Stage13_ReturnAuthenticateResponse;
                // wiped here, not after signing: a username choice (Stage11) signs again with it
                if(this.m_tmpWrapKey != null) Arrays.fill(this.m_tmpWrapKey, (byte)0);
                AuthenticateResponse response = new AuthenticateResponse();
                response.setStatusCode(m_statusCode);
                if (m_statusCode == 0) {
                    response.setResponseData(m_authenticateOut);
                    m_authDbHelper.setTransactionSuccessful();
                    m_asmDbHelper.setTransactionSuccessful();
                }

                // If ending either transaction throws, the method returns here and no reply is
                // sent.
                try{
                    m_authDbHelper.endTransaction();
                    m_asmDbHelper.endTransaction();
                }catch(Exception e){
                    OnePassLogger.e(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode("") + e.getMessage());
                    OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));

                    return;
                }
                // The response JSON goes under message. The custom challenge values go into a
                // nested bundle, which is attached even when it is empty.
                String response_value = response.toJSON();
                OnePassLogger.i(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode("") + response_value);
                Intent intent = new Intent();
                Bundle returnBundle = new Bundle();
                returnBundle.putString("message", response_value);
                Bundle customExtensionBundle = new Bundle();
                if (m_finalChallenge != null)
                    customExtensionBundle.putString(RandomKeyGenerator.decode(""), m_finalChallenge);
                if (m_newCustomChallenge != null)
                    customExtensionBundle.putString(RandomKeyGenerator.decode(""), m_newCustomChallenge);

                if (m_statusCode == 0)
                    sendASMStatus(2);
                else
                    sendASMStatus(3);

                returnBundle.putBundle(RandomKeyGenerator.decode(""), customExtensionBundle);

                // bundle is the incoming message's data. Within this class, only Stage04's verify
                // failure branch puts lock status info into it.
                String lockstatus = bundle.getString("lockstatusinfo");
                if(lockstatus != null && !lockstatus.isEmpty()) {
                    returnBundle.putString("lockstatusinfo", lockstatus);
                }

                intent.putExtras(returnBundle);
                // The activity always receives RESULT_OK; the outcome of the request is carried by
                // the status code in the JSON.
                m_activity.responseToFidoClient(returnBundle, Activity.RESULT_OK);

                break;
            }

            // Reached, for example, through a what-0 message after Stage01 started an enrollment
            // reset on the SDK path. The attempt ends with 239.
            case Stage14_ResetEnrollment: {
                m_statusCode = 239;
                sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                return;
            }

        }

        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
    }

    /**
     * Checks result flags in order: cancel 3, verify failure 254, wrap 253, the network code
     * narrowed to short, and the internal code, where 0 becomes 1. The first flag set stores the
     * status, sends Stage13 and returns true so the caller stops. No flag, or no bundle, returns
     * false.
     */
    public boolean isErrorBundle(Message msg) {
        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
        OnePassLogger.i(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode("") + msg);

        Bundle b = msg.getData();
        short errorcode = 1;
        if (b != null) {
            boolean isError = false;
            if (b.getBoolean("usercancel")) {
                errorcode = 3;
                isError = true;
            } else if (b.getBoolean("verifyfail")) {
                errorcode = 254;
                isError = true;
            } else if (b.getBoolean("wrapfail")) {
                errorcode = 253;
                isError = true;
            } else if (b.getBoolean("networkerror")) {
                errorcode = (short)b.getInt(RandomKeyGenerator.decode(""), -1);
                isError = true;
            } else if (b.getBoolean("internalerror")) {
                errorcode = b.getShort("internalerrorcode", (short) 0);
                if(errorcode == 0) errorcode = 1;
                isError = true;
            }

            if(isError) {
                m_statusCode = errorcode;
                sendEmptyMessage(Stage13_ReturnAuthenticateResponse);

                OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                return true;
            } else {
                OnePassLogger.i(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
                return false;
            }
        } else {
            OnePassLogger.w(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
            OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
            return false;
        }
    }

    /**
     * Decodes each base64url string in order. An empty array yields null instead of an empty
     * result, which getKeyHandles passes on as having no handles.
     */
    private byte[][] base64urlDecoder(String[] base64urlStrings) {
        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));

        int nrUrlStrings = base64urlStrings.length;
        if (nrUrlStrings == 0) {
            OnePassLogger.w(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
            OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
            return null;
        }

        byte[][] decodeTuple = new byte[nrUrlStrings][];
        for (int i = 0; i < nrUrlStrings; i++) {
            decodeTuple[i] = Base64URLHelper.decode(base64urlStrings[i]);
        }

        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
        return decodeTuple;
    }

    /**
     * Drops the processor activity. Stages that open confirm or username dialogs, or that send the
     * reply, use m_activity, so they cannot run after this call.
     */
    public void release() {
        m_activity = null;
    }


    public void sendASMStatus(int result_code) {
        return;
    }

    /**
     * Must be called before startStage, because handleMessage reads this reference on every
     * message.
     */
    public void setActivity(Activity activity) {
        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
        activityWeakReference = new WeakReference<Activity>(activity);
        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
    }

    /**
     * Optional. When set before Stage01, its values go into mAddInfo and its custom challenge
     * changes the final challenge in Stage07.
     */
    public void setAdditionalInfo(AdditionalInfoContext context) {
        m_additionalInfoContext = context;
    }

    /**
     * Runs Stage01 on the calling thread by calling handleMessage directly; later stages follow
     * through sendEmptyMessage.
     */
    public void startStage() {
        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));

        Message msg = new Message();
        msg.what = Stage01_Start;
        handleMessage(msg);

        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
    }

    /**
     * Does the same as startStage; handlerTest calls it for any message it receives.
     */
    public void startStageTest() {
        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));

        Message msg = new Message();
        msg.what = Stage01_Start;
        handleMessage(msg);

        OnePassLogger.d(CLASS_NAME, RandomKeyGenerator.decode(""), RandomKeyGenerator.decode(""));
    }
}
