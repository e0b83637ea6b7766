/*
 * Defines the numeric result codes the SDK reports and turns a code into text for the user.
 * getErrorMessage maps each code to a string, mostly through ResourceStrings.getResourceString and
 * RaonUtil.getResourceID against the given Context. getFMErrorMessage wraps that text around the
 * number itself. getTypedCode works apart from the other two: it moves a fixed set of small codes
 * by 9000 and leaves every other value as it is. Every field is a final constant, so the static
 * methods share no changing state and can be called in any order.
 */
package com.dalleria.touchen.onepass.sdk.common;

import android.content.Context;

import com.priretec.fido.uaf.auth.common.AuthStatus;
import com.dalleria.touchen.onepass.sdk.tokenmanager.OPAuthKeyUtil;

public class RaonResultCode {

	/**
	 * Codes 0 to 7 each get their own message case in getErrorMessage, and 1 to 7 are also among
	 * the literal cases that getTypedCode moves to 9001–9007.
	 */
	public static final short NO_ERROR									= 0;
	public static final short WAIT_USER_ACTION							= 1;
	public static final short INSECURE_TRANSPORT						= 2;
	public static final short USER_CANCELLED							= 3;
	public static final short UNSUPPORTED_VERSION						= 4;
	public static final short NO_SUITABLE_AUTHENTICATOR					= 5;
	public static final short PROTOCOL_ERROR							= 6;
	public static final short UNTRUSTED_FACET_ID						= 7;
	/**
	 * TR_TIMEOUT (404) has no case in getErrorMessage, so its text comes from the default branch,
	 * and getTypedCode returns it unchanged.
	 */
	public static final short TR_TIMEOUT								= 404;
	/**
	 * Codes 100 to 108, 900 and 901 also reach only the default message branch and are not moved
	 * by getTypedCode.
	 */
	public static final short ALREADY_REGISTERED                        = 100;
	public static final short NOT_REGISTERED							= 101;
	public static final short NO_TR_ID		                            = 102;
	public static final short UNKNOWN_SITE_ID                           = 103;
	public static final short UNKNOWN_SVC_ID							= 104;
	public static final short NO_SVC_POLICY								= 105;
	public static final short NO_TIMEOUT_POLICY							= 106;
	public static final short NO_EXCT_POLICY							= 107;
	public static final short UNKNOWN_USER								= 108;
	/**
	 * UNKNOWN (255) shares the grouped message case with the protocol and server errors and
	 * becomes 9255 in getTypedCode.
	 */
	public static final short UNKNOWN        							= 255;
	public static final short DB_001									= 900;
	public static final short INVALID_PARAMS							= 901;
	
    /**
     * Each value from RESULT_OK to INTERNAL_SERVER_ERROR is 1000 plus the HTTP status of the same
     * name, for example NOT_FOUND 1404 for 404. RESULT_OK and ACCEPTED fall to the default message
     * branch, while the error codes share the grouped case.
     */
    public static final short RESULT_OK									= 1200;
    public static final short ACCEPTED									= 1202;
    public static final short BAD_REQUEST								= 1400;
    public static final short UNAUTHORIZED								= 1401;
    public static final short FORBIDDEN									= 1403;
    public static final short NOT_FOUND									= 1404;
    public static final short TIMEOUT									= 1408;
    public static final short INTERNAL_SERVER_ERROR						= 1500;
    /**
     * Every code from here down to UNKNOWN_KEYID (1480–1498) shares the single grouped message
     * case in getErrorMessage.
     */
    public static final short CHANNELBINDING_REFUSED					= 1490;
    public static final short REQUEST_INVALID							= 1491;
    public static final short UNACCEPTABLE_AUTHENTICATOR				= 1492;
    public static final short REVOKED_AUTHENTICATOR						= 1493;
    public static final short UNACCEPTABLE_KEY							= 1494;
    public static final short UNACCEPTABLE_ALGORITHM					= 1495;
    public static final short UNACCEPTABLE_ATTESTATION					= 1496;
    public static final short UNACCEPTABLE_CLIENT_CAPABILITES   		= 1497;
    public static final short UNACCEPTABLE_CONTENT   					= 1498;
    public static final short UNKNOWN_AAID                              = 1480;
    public static final short UNKNOWN_KEYID 							= 1481;

    // raon fm errcode
    public static final short ERROR_AUTHENTICATE_FAIL_LG                = 513;

	/**
	 * Client-side codes run from 6000 to 6085, with 6001, 6002 and 6026 unassigned. Apart from
	 * 6008–6010, 6021 and the token-state codes 6041–6043, each falls to the default message
	 * branch.
	 */
	public static final short ERROR_ACTIVITYRESULT_CANCEL				= 6000;
    public static final short ERROR_UAFREQUEST_DECODING					= 6003;
    public static final short ERROR_RETURNUAFREQUEST_NULL				= 6004;
    public static final short ERROR_REQ_RESPONSE_NULL					= 6005;
    public static final short ERROR_RES_RESPONSE_NULL					= 6006;
    public static final short ERROR_NETWORK_STATUS_FAIL					= 6007;
    public static final short ERROR_REQRESVALUE_AUTH	        		= 6008;
    public static final short ERROR_REQRESVALUE_REG						= 6009;
    public static final short ERROR_REQRESVALUE_DEREG					= 6010;
    public static final short ERROR_NOFIDOCLIENT	    				= 6011;
    public static final short ERROR_NO_AAIDINFO							= 6012;
    public static final short ERROR_UAFEXCEPTION						= 6013;
    public static final short ERROR_NOCOMPLETE	    					= 6014;
    public static final short ERROR_VERSION_CHECK						= 6015;
    public static final short ERROR_DATA_PARSING				    	= 6016;
    public static final short ERROR_EXCUTEJOB_FAIL		    			= 6017;
    public static final short ERROR_EXCUTEJOB_NULL						= 6018;
    public static final short ERROR_NETWORK								= 6019;
    public static final short ERROR_JSONPARAING							= 6020;
    public static final short ERROR_PROTOCOL_NORECVDATA					= 6021;
    public static final short ERROR_PROTOCOL_FAIL						= 6022;
    public static final short ERROR_NOPERMISSION_PHONESTATE				= 6023;
    public static final short ERROR_NAMENOTFOUNDEXCEPTION				= 6024;
    public static final short ERROR_NOTKEA								= 6025;
    public static final short ERROR_DISCOVERY_FAIL						= 6027;
    public static final short ERROR_PARAM_INVALID						= 6028;
    public static final short ERROR_AAIDLIST_NULL						= 6029;
    public static final short ERROR_INDEXOUTOFBOUNDSEXCEPTION			= 6030;
    public static final short ERROR_LIB_UNBINDING						= 6031;
    public static final short ERROR_LIB_HANDLERNULL						= 6032;
    public static final short ERROR_LIB_REMOTEEXCEPTION					= 6033;
    public static final short ERROR_NETWORK_EXCEPTION					= 6034;
    public static final short ERROR_SECURETOKEN_NULL					= 6035;
    public static final short ERROR_SERIALNUMBER_NULL					= 6036;
    public static final short ERROR_GETCERTINFO					        = 6037;
    public static final short ERROR_TOKEN_CREATE_FAIL					= 6038;
    public static final short ERROR_NORMAL_EXCEPTION					= 6039;
    public static final short ERROR_SECURETOKEN_MAC				        = 6040;
    /**
     * The three codes 6041–6043 are the only ones in this class whose message is returned without
     * any Context lookup.
     */
    public static final short ERROR_TOKEN_ALREADYEXISTS					= 6041;
    public static final short ERROR_TOKEN_NOTEXISTS						= 6042;
    public static final short ERROR_TOKEN_STATUSFAIL     				= 6043;
    public static final short ERROR_TOKEN_COMBINE						= 6044;
    public static final short ERROR_NOTDEFINED_JOBTYPE			        = 6045;
    public static final short ERROR_UAFCLIENT_DISCFAIL			        = 6046;
    public static final short ERROR_CONNECTION_FAIL						= 6047;
    public static final short ERROR_AUTHENTICATE_FAIL					= 6048;
    public static final short ERROR_EXCEEDED_DATA                       = 6049;
    public static final short ERROR_TOKEN_EXCEPTION						= 6050;
    public static final short ERROR_TOKEN_ENCDATA_NULL					= 6051;
    public static final short ERROR_TOKEN_ENCKEY_NULL					= 6052;
    public static final short ERROR_TOKEN_LOCALTOKEN					= 6053;
    public static final short ERROR_TOKEN_SERVERTOKEN					= 6054;
    public static final short ERROR_NOTFOUND_CLASS					    = 6055;
    public static final short ERROR_NOTFOUND_METHOD		                = 6056;
    public static final short ERROR_DISMATCH_PLAIN						= 6057;
    public static final short ERROR_LOADINGFAIL_KSLIB					= 6058;
    public static final short ERROR_CMP_EXCEPTION						= 6059;
    public static final short ERROR_CMP_PKCS8			                = 6060;
    public static final short ERROR_CMP_ISSUE 			                = 6061;
    public static final short ERROR_P7SIGN_NULL				            = 6062;
    public static final short ERROR_P7SIGN_EXCEPTION			        = 6063;
    public static final short ERROR_P7SIGN_RESPONSE			            = 6064;
    public static final short ERROR_P7SIGN_TOKENDATA_NULL			    = 6065;
    public static final short ERROR_P7SIGN_PUREKEY_NULL					= 6066;
    public static final short ERROR_P7SIGN_CERTIFICATE_NULL			    = 6067;
    public static final short ERROR_REQRESVALUE_P7SIGN					= 6068;
    public static final short ERROR_P7SIGN_VIEWPLAIN					= 6069;
    public static final short ERROR_UPDATECERT_CMP						= 6070;
    public static final short ERROR_SQLITEDB_GETFAIL					= 6071;
    public static final short ERROR_BIOTOKEN_LOCALTOKEN_NULL			= 6072;
    public static final short ERROR_ALREADY_PROCESSING					= 6073;
    public static final short ERROR_KEYSTORE_DECRYPTION                 = 6074;
    public static final short ERROR_KEYSTORE_ENCRYPTION                 = 6075;
    public static final short ERROR_KEYSTORE_DELETE						= 6076;
    public static final short ERROR_KEYSTORE_GETPRIKEY		            = 6077;
    public static final short ERROR_KEYSTORE_GETPUBKEY			        = 6078;
    public static final short ERROR_TRANSACTION_NULL			        = 6079;
    public static final short ERROR_NOTDEFINE_CACODE	       			= 6080;
	public static final short ERROR_PLAIN_NULL							= 6081;
	public static final short ERROR_ALLOWEDLIST_NULL					= 6082;
	public static final short ERROR_OPTYPE								= 6083;
	public static final short ERROR_NOTFOUND_AUTHINFO					= 6084;
	public static final short ERROR_NOTFOUND_OID		                = 6085;

	private static final long ONE = 1L;

    public static final String ERROR_TAG = "";

    /**
     * Get error message for Resource.
     * @param errorCode : error Code
     * @param mContext : curruentContext
     * @return error Message
     */
    public static String getErrorMessage(int errorCode, Context mContext) {
        // The switch takes an int while the cases are short constants, which widen to int. Any int
        // can therefore be passed, including negative or 9000-range typed values, and unmatched
        // ones reach the default branch.
        switch (errorCode){
            case NO_ERROR :
                return AuthStatus.J("");
            case WAIT_USER_ACTION :
                // Each resource-based case goes through ResourceStrings.getResourceString, which
                // runs its first argument through AuthStatus.J to form the key and hands the
                // second argument to RaonUtil.getResourceID as the resource type.
                return ResourceStrings.getResourceString("", OPAuthKeyUtil.J(""), mContext);
            case INSECURE_TRANSPORT :
                return ResourceStrings.getResourceString("", OPAuthKeyUtil.J(""), mContext);
            case USER_CANCELLED :
                return ResourceStrings.getResourceString("", OPAuthKeyUtil.J(""), mContext);
            case UNSUPPORTED_VERSION :
                return ResourceStrings.getResourceString("",OPAuthKeyUtil.J(""), mContext);
            case NO_SUITABLE_AUTHENTICATOR :
                return ResourceStrings.getResourceString("", OPAuthKeyUtil.J(""), mContext);
            case PROTOCOL_ERROR :
                return ResourceStrings.getResourceString("", OPAuthKeyUtil.J(""), mContext);
            case UNTRUSTED_FACET_ID :
                return ResourceStrings.getResourceString("", OPAuthKeyUtil.J(""), mContext);

            // These codes fall through to one shared lookup, so all of them yield identical text.
            // To give one its own message it has to be moved out of this group into its own case.
            case UNKNOWN:
            case UNKNOWN_AAID: // UNKNOWN_AAID
            case BAD_REQUEST: //1400
            case UNAUTHORIZED: //1401
            case FORBIDDEN: //1403
            case NOT_FOUND: //1404
            case TIMEOUT: //1408
            case UNKNOWN_KEYID: //1481
            case ERROR_PROTOCOL_NORECVDATA: //6021
            case ERROR_AUTHENTICATE_FAIL_LG: //513
            case INTERNAL_SERVER_ERROR:
            case ERROR_REQRESVALUE_AUTH: //6008
            case ERROR_REQRESVALUE_REG://6009
            case ERROR_REQRESVALUE_DEREG://6010
            case CHANNELBINDING_REFUSED: //1490
            case REQUEST_INVALID: //1491
            case UNACCEPTABLE_AUTHENTICATOR: //1492
            case REVOKED_AUTHENTICATOR: //1493
            case UNACCEPTABLE_KEY: //1494
            case UNACCEPTABLE_ALGORITHM: //1495
            case  UNACCEPTABLE_ATTESTATION: //1496
            case UNACCEPTABLE_CLIENT_CAPABILITES: //1497
            case UNACCEPTABLE_CONTENT: //1498
                return ResourceStrings.getResourceString("", OPAuthKeyUtil.J(""), mContext);
            // Returns the output of OPAuthKeyUtil.J directly, so mContext is not used here, unlike
            // the resource-based cases above.
            case  ERROR_TOKEN_NOTEXISTS:
                return OPAuthKeyUtil.J("");
            case ERROR_TOKEN_STATUSFAIL:
                return OPAuthKeyUtil.J("");
            case ERROR_TOKEN_ALREADYEXISTS:
                return AuthStatus.J("");
            default :
                // Every code not matched above ends here, for example RESULT_OK 1200 or
                // ERROR_NETWORK 6019. If the id from RaonUtil.getResourceID names no string
                // resource, Context.getString throws Resources.NotFoundException rather than
                // returning a fallback.
                return mContext.getString(RaonUtil.getResourceID(AuthStatus.J(""), OPAuthKeyUtil.J(""), mContext));
        }
    }
    
    /**
     * Builds the message for errorCode through getErrorMessage and appends the code between two
     * fixed pieces. For 6019 the result is that message, the first piece, the digits 6019, then
     * the second piece. The raw code is used, not the result of getTypedCode.
     */
    public static String getFMErrorMessage(int errorCode, Context mContext) {
		String resultString = getErrorMessage(errorCode, mContext);
		StringBuilder sb = new StringBuilder();
		sb.append(resultString)
				.append(AuthStatus.J(""))
				.append(String.valueOf(errorCode))
				.append(OPAuthKeyUtil.J(""));
		return sb.toString();
	}

	// Negative codes are shifted down by 9000, the listed positive ones up by 9000.
	public static int getTypedCode(int errorCode) {

		// Only the listed literals are moved. A code between the groups, such as 8, 12, -10 or 0,
		// and every larger code such as 6019, falls through to the final return unchanged.
		switch (errorCode) {
			case RaonResultCode.UNKNOWN :
			case RaonResultCode.ERROR_AUTHENTICATE_FAIL_LG: {
					// UNKNOWN 255 becomes 9255 and ERROR_AUTHENTICATE_FAIL_LG 513 becomes 9513.
					return (9000 + errorCode);
			}
			
			case -1:
	
			case -2:
	
			case -3:
	
			case -4:
	
			case -5:
	
			case -6:
	
			case -7:
	
			case -8: {
					// -1 through -8 map to -9001 through -9008, for example -3 gives -9000 + -3 =
					// -9003.
					return (-9000 + errorCode);
			}
			
			case -11:
	
			case -12:
	
			case -13:
	
			case -14: {
					// -11 to -14 give -9011 to -9014, and the separate -9 block below gives -9009
					// by the same arithmetic.
					return (-9000 + errorCode);
			}
			
			case -9: {
					return (-9000 + errorCode);
			}
			
			case 1:
	
			case 2:
	
			case 3:
	
			case 4:
	
			case 5:
	
			case 6:
	
			case 7: {
					// 1 to 7 give 9001 to 9007. Passing a typed value such as 9003 back to
					// getErrorMessage reaches the default branch, not the USER_CANCELLED case.
					return (9000 + errorCode);
			}
			
			case 9:
	
			case 10:
	
			case 11: {
					// 9, 10 and 11 become 9009, 9010 and 9011.
					return (9000 + errorCode);
			}
			
			case 13:
	
			case 14:
	
			case 15:
	
			case 16:
	
			case 17:
	
			case 18:
	
			case 19:
	
			case 20:
	
			case 21: {
					// 13 to 21 become 9013 to 9021, while 12 is not listed and stays 12.
					return (9000 + errorCode);
			}
		}
		// Any code not matched above, including 0, is returned as given, so results from this
		// method can mix shifted and unshifted values.
		return errorCode;
	}
}
