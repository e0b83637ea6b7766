/*
 * Wraps a FIDO SDK result map with a message type, a verification type and an optional
 * ViewErrorException. The constructor decides the outcome: unless both resultCode and
 * resultCodeCategory are the Integer 0, it replaces any supplied exception with one whose message
 * comes from ErrorMessages.buildErrorMessage(code, category). The getters read typed values out of
 * the map, turning Integers into strings and returning null for missing or wrongly typed entries.
 * The nested "result" map feeds the registration status and the transaction message. The fields
 * are public and mutable, so a later change to resultObject changes isSuccess and the getters but
 * not exception.
 */
package app.auth;

import java.util.HashMap;
import java.util.LinkedList;

import jp.co.cyvatro.auth.module.auth.common.client.FidoTransactionMessage;

import kotlin.jvm.internal.Intrinsics;

import app.observer.ViewErrorException;

import auth.MessageType;

import app.auth3.FidoClientStatusInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FidoSdkResponse {
    @NotNull
    public HashMap<String, Object> resultObject;
    @Nullable
    public MessageType action;
    @Nullable
    public String verificationType;
    @Nullable
    public ViewErrorException exception;

    // Each set bit of i makes the matching argument take its default value.
    public FidoSdkResponse(MessageType messageType, String str, HashMap hashMap, ViewErrorException errorException, int i) {
        HashMap hashMap2;
        ViewErrorException errorException1;
        if ((i & 1) != 0) {
            messageType = null;
        }
        if ((i & 2) != 0) {
            str = null;
        }
        // Bit 4 substitutes a fresh empty map. Without it, a null hashMap fails the not-null check
        // below.
        if ((i & 4) != 0) {
            hashMap2 = new HashMap();
        } else {
            hashMap2 = hashMap;
        }
        Intrinsics.checkNotNullParameter(hashMap2, "resultObject");

        errorException1 = (i & 8) != 0 ? null : errorException;
        this.action = messageType;
        this.verificationType = str;
        this.resultObject = hashMap2;
        this.exception = errorException1;
        // This runs after the fields are set because isSuccess reads resultObject. An empty map
        // has no codes, so it yields a failure whose message ends in "［null/null］".
        if (!isSuccess()) {
            ErrorMessages errorMessages = ErrorMessages.INSTANCE;
            String resultCode = getResultCode();
            String resultCodeCategory = getResultCodeCategory();
            this.exception = new ViewErrorException(errorMessages.buildErrorMessage(resultCode, resultCodeCategory), null, null, null, null, 30);
        }
        Intrinsics.checkNotNullParameter(toString(), "msg");
    }

    /**
     * Mask 0 uses all four arguments as given, so a null resultObject is rejected.
     */
    public FidoSdkResponse(MessageType action, String verificationType, HashMap resultObject, ViewErrorException exception) {
        this(action, verificationType, resultObject, exception, 0);
    }

    /**
     * Mask 15 sets all four bits, giving null action, type and exception and an empty map. The
     * constructor therefore always marks this response as failed.
     */
    public FidoSdkResponse() {
        this((MessageType)null, (String)null, (HashMap)null, (ViewErrorException)null, 15);
    }

    @Nullable
    public final FidoClientStatusInfo getRegistrationResult() {
        LinkedList list;
        String str;
        LinkedList linkedList;
        Object obj = this.resultObject.get("result");
        HashMap hashMap = obj instanceof HashMap ? (HashMap) obj : null;
        if (hashMap == null || hashMap.isEmpty()) {
            return null;
        }
        Object obj2 = hashMap.get("valvivoId");
        if (obj2 instanceof String) {
            str = (String) obj2;
            list = null;
        } else {
            list = null;
            str = null;
        }
        Object obj3 = hashMap.get("registeredVerificationTypes");
        // Only a LinkedList is accepted. Any other list type, such as an ArrayList, becomes null.
        if (obj3 instanceof LinkedList) {
            linkedList = (LinkedList) obj3;
        } else {
            linkedList = list;
        }
        return new FidoClientStatusInfo(str, linkedList);
    }

    @Nullable
    public final String getResultCode() {
        Object obj = this.resultObject.get("resultCode");
        String str = null;
        Integer num = obj instanceof Integer ? (Integer) obj : null;
        if (num != null) {
            str = num.toString();
        }
        return str;
    }

    @Nullable
    public final String getResultCodeCategory() {
        Object obj = this.resultObject.get("resultCodeCategory");
        String str = null;
        Integer num = obj instanceof Integer ? (Integer) obj : null;
        if (num != null) {
            str = num.toString();
        }
        return str;
    }

    @Nullable
    public final FidoTransactionMessage getFidoTransactionMessage() {
        String str;
        Object obj = this.resultObject.get("result");
        String str2 = null;
        HashMap hashMap = obj instanceof HashMap ? (HashMap) obj : null;
        if (hashMap == null || hashMap.isEmpty()) {
            return null;
        }
        Object obj2 = hashMap.get("serviceName");
        String str3 = obj2 instanceof String ? (String) obj2 : null;
        Object obj3 = hashMap.get("authKind");
        String str4 = obj3 instanceof String ? (String) obj3 : null;
        Object obj4 = hashMap.get("transactionMessage");
        if (obj4 instanceof String) {
            str2 = (String) obj4;
            str = str3;
        } else {
            str = str3;
        }
        return new FidoTransactionMessage(str, str4, str2);
    }

    public final boolean isSuccess() {
        // Both values must be Integer 0, so code 0 with a missing category still counts as
        // failure.
        return Intrinsics.areEqual(getResultCode(), "0") && Intrinsics.areEqual(getResultCodeCategory(), "0");
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder a = new StringBuilder("FidoSdkResponse(action=");
        a.append(this.action);
        a.append(", verificationType=");
        a.append(this.verificationType);
        a.append(", resultObject=");
        a.append(this.resultObject);
        a.append(", exception=");
        a.append(this.exception);
        a.append(')');
        return a.toString();
    }
}
