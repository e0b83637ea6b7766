/*
 * Gathers the string keys, result codes and small integer constants of this layer so callers share
 * the same literals. Several names hold equal values, such as RESULT_CODE and RESULT_CODE_ALT or
 * FOUR and FOUR_ALT, so either name of such a pair gives the same text or number. The three code
 * arrays, INDEX_START and START_ONE are static but not final, so any code can reassign them or
 * change array elements, and every reader sees the change.
 */
package com.dalleria.oms.asm;

/**
 * Shared keys, result codes and numeric constants of the ASM layer.
 */
public class AsmKeys {
    public static final String SERVICE_URL = "serviceURL";

    /**
     * Each of these keys is a single lowercase word, so a lookup must match that exact lowercase
     * spelling.
     */
    public static final String CUSTOM_KEY_FAIL = "customkeyfail";
    public static final String INTERNAL_ERROR = "internalerror";
    public static final String INTERNAL_ERROR_CODE = "internalerrorcode";
    public static final String LICENSE_FAIL = "licensefail";
    public static final String NETWORK_ERROR = "networkerror";
    public static final String REPORT_LOCAL_AUTH_FAIL = "reportLocalAuthFail";
    public static final String SAMSUNG_FAIL = "samsungfail";
    public static final String SAMSUNG_FAIL_CODE = "samsungfailcode";
    public static final String USER_CANCEL = "usercancel";
    public static final String VERIFY_FAIL = "verifyfail";
    public static final String WRAP_FAIL = "wrapfail";
    public static final String WRAP_KEY = "wrap_key";

    public static final String ADDITIONAL_INFO = "additionalinfo";
    public static final String AAID = "aaid";
    /**
     * Each result code is a pair of four-character groups joined by '#', kept as one whole string
     * such as "0012#0120".
     */
    public static final String CODE_0012_0120 = "0012#0120";
    public static final String CODE_0012_0121 = "0012#0121";
    public static final String CODE_0012_0102 = "0012#0102";
    public static final String CODE_0012_0106 = "0012#0106";
    public static final String ADDITIONAL_INFO_CERT = "additionalinfo_cert";
    public static final String ADDITIONAL_INFO_CHALLENGE = "additionalinfo_challenge";
    public static final String DEVICE_ID = "device_id";
    public static final String FIDO_OPERATION_INTENT = "org.fidoalliance.intent.FIDO_OPERATION";
    public static final String FINAL_RESULT = "final_result";
    public static final String KEY_ID = "key_id";
    public static final String LOCK_DT = "lockDt";
    public static final String MESSAGE = "message";
    public static final String RESULT_CODE = "resultCode";
    public static final String RESULT_MSG = "resultMsg";
    public static final String SITE_ID = "site_id";
    public static final String SVC_ID = "svc_id";
    public static final String TRANSACTION_ID = "transaction_id";
    public static final String USER_CONFIRM = "userconfirm";
    public static final String USERNAME_INDEX = "usernameindex";
    public static final String UV_TOKEN = "uvtoken";

    public static final String JOB = "job";
    public static final String RESULT_DATA = "resultData";

    /** MIME types */
    public static final String MIME_FIDO_UAF_ASM_JSON = "application/fido.uaf_asm+json";
    /**
     * MIME_FIDO_UAF_ASM_JSON, MIME_PNG and MIME_TEXT_PLAIN are standard type/subtype strings.
     */
    public static final String MIME_PNG = "image/png";
    public static final String MIME_TEXT_PLAIN = "text/plain";

    /**
     * These four hold the same text as RESULT_CODE, ADDITIONAL_INFO_CERT,
     * ADDITIONAL_INFO_CHALLENGE and RESULT_MSG, so a map lookup with either name of a pair reads
     * the same entry.
     */
    public static final String RESULT_CODE_ALT = "resultCode";
    public static final String ADDITIONAL_INFO_CERT_ALT = "additionalinfo_cert";
    public static final String ADDITIONAL_INFO_CHALLENGE_ALT = "additionalinfo_challenge";
    public static final String RESULT_MSG_ALT = "resultMsg";

    public static final String CODE_0012_0002 = "0012#0002";
    public static final String CODE_0012_0003 = "0012#0003";
    public static final String CODE_0012_0006 = "0012#0006";
    public static final String CODE_0012_0020 = "0012#0020";
    public static final String CODE_0012_0021 = "0012#0021";
    public static final String CODE_0012_0023 = "0012#0023";
    public static final String CODE_0012_0032 = "0012#0032";
    public static final String CODE_0012_0052 = "0012#0052";
    public static final String CODE_0012_0054 = "0012#0054";
    public static final String CODE_0012_0090 = "0012#0090";
    public static final String CODE_002C_0012 = "002C#0012";
    public static final String CODE_002C_0013 = "002C#0013";

    /**
     * All five codes in CODES_SUBSET also appear in CODES_ALL, which adds 0012#0002, 0012#0021 and
     * 0012#0023; CODES_SINGLE holds only 0012#0021. A write to an element of any of these arrays
     * changes it for every user.
     */
    public static String CODES_SUBSET[] = {
        "0012#0006", "0012#0020", "002C#0012", "002C#0013", "0012#0090"};
    public static String CODES_ALL[] = {
        "0012#0002", "0012#0006", "0012#0020", "0012#0021", "002C#0012", "002C#0013", "0012#0023", "0012#0090"};
    public static String CODES_SINGLE[] = {"0012#0021"};
    /**
     * Each of these names spells out its own value; pairs such as SIX and SIX_ALT are equal, and
     * the NEG_ names hold -1, -2, -3 and -5.
     */
    public static final int FOUR = 4;
    public static final int FOUR_ALT = 4;
    public static final int NEG_FIVE = -5;
    public static final int NEG_ONE = -1;
    public static final int NEG_THREE = -3;
    public static final int NEG_TWO = -2;
    public static final int ONE = 1;
    public static final int ONE_ALT = 1;
    public static final int SEVEN = 7;
    public static final int SIX = 6;
    public static final int SIX_ALT = 6;
    public static final int THREE = 3;
    public static final int THREE_ALT = 3;
    /**
     * 20000 milliseconds is 20 seconds.
     */
    public static final int TIMEOUT_MILLIS = 20000;
    public static final int TWO = 2;
    public static final int ZERO = 0;
    /**
     * These keys use camel case, unlike most keys above, and lookups must match that spelling
     * exactly.
     */
    public static final String LIMIT_TARGET = "limitTarget";
    public static final String LOCAL_FAIL_TYPE = "localFailType";
    public static final String LOCAL_FAIL_CNT = "localFailCnt";
    public static final String LOCAL_FAIL_ALLOW_CNT = "localFailAllowCnt";

    /**
     * Because these are not final, INDEX_START stays 0 and START_ONE stays 1 only if no code
     * assigns them.
     */
    public static int INDEX_START = 0;
    public static int START_ONE = 1;
    /**
     * LOCK_STATUS and LOCK_STATUS_CAMEL differ only in letter case, so a case-sensitive map treats
     * them as two separate keys.
     */
    public static final String LOCK_STATUS = "lockstatus";
    public static final String LOCK_STATUS_CAMEL = "lockStatus";
    public static final String LOCK_STATUS_INFO = "lockstatusinfo";
    public static final String PACKAGE_NM = "packageNm";
    public static final String LOCAL_FAIL_LOCK_TIME = "localFailLockTime";
    /**
     * FIVE and FIVE_ALT are both 5 and can be used interchangeably.
     */
    public static final int FIVE = 5;
    public static final int FIVE_ALT = 5;

}
