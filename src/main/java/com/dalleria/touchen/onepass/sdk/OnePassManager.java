package com.dalleria.touchen.onepass.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.priretec.fido.client.process.UAFFacetID;
import com.priretec.fido.sw.asm.api.StringBuilderFactory;
import com.priretec.fido.uaf.application.GetUAFRequest;
import com.priretec.fido.uaf.auth.common.AuthStatus;
import com.dalleria.common.logger.OPLoggerManager;
import com.dalleria.common.logger.OnePassLogger;
import com.dalleria.touchen.onepass.sdk.common.RaonParser;
import com.dalleria.touchen.onepass.sdk.common.RaonRandomKeyGenerator;
import com.dalleria.touchen.onepass.sdk.common.RaonResultCode;
import com.dalleria.touchen.onepass.sdk.common.RaonUtil;
import com.dalleria.touchen.onepass.sdk.context.DeviceInfoUpdateContext;
import com.dalleria.touchen.onepass.sdk.data.OPDataManager;
import com.dalleria.touchen.onepass.sdk.data.OPPropertyManager;
import com.dalleria.touchen.onepass.sdk.exception.RaonException;
import com.dalleria.touchen.onepass.sdk.raonhttps.RaonHTTPRequest;
import com.dalleria.touchen.onepass.sdk.structs.InfoQRPUSH;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnePassManager {
	
	private static final String logTag = "OnePassManager";

	private Context context;
	private Handler responseHandler;
	private int progressResId;

	private String topsUrl, siteId, serviceId, userId, verifyType = null;
	private byte[][] comparePlainData = null;
	private boolean plainDataVisible = false;
	private String plainDataCharset = "UTF-8";
	private String checkAsmStatusKey = null;

	private static Context appContext;

	private static boolean lightStatusBar = false;
	
	public static final String BIZ_REG_1 = "";
	public static final String BIZ_DREG_2 = "";
	public static final String BIZ_AUTH_3 = "";
	public static final String BIZ_CHANGE_4 = "";
	public static final String BIZ_REGCONFIRM_5 = "";
	public static final String BIZ_REREG_6 = "";
	public static final String BIZ_SIMPLE_AUTH_7 = "";

	public static final String RESULT_HTTP_OK = "";
	public static final String RESULT_TRANID = "";
	/** 인증요청 Json Web Token. 'JsonWebToken'. */
	public static final String RESULT_JWT = "JsonWebToken";
	/** SecureToken 요청 결과. 'securetoken'. */
	public static final String RESULT_SECURETOKEN = "securetoken";

	/** result 값. 1200 is Success. */
	public static final String RESULT_CODE = "resultCode";
	/** Error 발생시 error 메세지. */
	public static final String RESULT_MSG = "resultMsg";
	
	/* getPlainData 결과 */
	/** 요청 결과 Plain Data. 'plainData' */
	public static final String RESULT_PLAINDATA = "plainData";
	/** 요청 결과 Plain Data List. 'plainDataList' */
	public static final String RESULT_PLAINDATALIST = "plainDataList";
	
	/* isSupportedXXX 결과 */
	/** isSupportedXXX 요청 결과. 'issupporteddevice' */
	public static final String RESULT_ISSUPPORTEDDEVICE = "issupporteddevice";
	/** isSupportedXXX 요청 결과. 'supportedaaids' */
	public static final String RESULT_SUPPORTEDAAIDS = "supportedaaids";
	/** isSupportedXXX 요청 결과. 'allowedaaidcount' */
	public static final String RESULT_ALLOWEDCOUNT = "allowedaaidcount";
	
	/* 로컬 요청 결과 */
	/** 로컬 요청 결과. 'lockStatus' */
	public static final String RESULT_LOCKSTATUS = "lockStatus";
	/** 로컬 요청 결과. 'lockDt' */
	public static final String RESULT_LOCKDT = "lockDt";
	/** 로컬 요청 결과. 'localFailCnt' */
	public static final String RESULT_LOCALFAILCNT = "localFailCnt";
	/** 로컬 요청 결과. 'localFailAllowCnt' */
	public static final String RESULT_LOCALFAILALLOWCNT = "localFailAllowCnt";
	
	/** 통합인증 트랜잭션 정보. 'transactionContent' */
	public static final String RESULT_TRANSACTIONCONTENT = "transactionContent";
	
	/** APPEND RESULT CODE. 'APPENDRESULT' */
	public static final String APPEND_RESULT_CODE = "APPENDRESULT";
	/** APPEND RESULT MESSAGE. 'APPENDMESSAGE' */
	public static final String APPEND_RESULT_MSG = "APPENDMESSAGE";
	
	/** resultCode const variable. 1200 is Success. */
	public static final short RESULT_OK = 1200;
	
	/** for Dialog OnePass Flatform(background transparent). */
	public static final int BACKGROUND_TRANSPARENT = -1;
	/** for Dialog OnePass Flatform(background translucent). */
	public static final int BACKGROUND_TRANSLUCENT = -2;
	/** for Dialog OnePass Flatform(background default). */
	public static final int BACKGROUND_DEFAULT = 0;
	
	/** 앱 간 연동에서 기기 고유 ID를 사용 할 것인가. default:false. */
	private static boolean deviceIdForAppToApp;
	
	/** 푸시 응답 handler code. */
	private static int registrationPushCode = -1;
	private final static int reservedCode = 0xef;

	/** pendingResponses response 대기 객체. */
	private static Map<String, Object> pendingResponses;
	private static PendingResponse lastPendingResponse;
	
	public static Context getAppContext() {
		return appContext;
	}

	public static Context setAppContext(Context context) {
		OnePassManager.appContext = context;
		return context;
	}
	
	public static Context getManagerContext(OnePassManager manager) {
		return manager.context;
	}
	
	public static Handler getManagerResponseHandler(OnePassManager manager) {
		return manager.responseHandler;
	}

	private static Handler pushCallbackHandler = new PushCallbackHandler();
	private Handler registrationPushHandler = new RegistrationPushHandler(this);
	
	public static Handler getPushHandler() {
		return OnePassManager.pushHandler;
	}
	
	private static Handler pushHandler;
	
	/**
	 * Get Response Class Key
	 * @param key
	 * @param isRemove	key를 삭제 할 것인가.
	 * @return Object
	 */
	public static PendingResponse takePendingResponse(String key, boolean isRemove) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		Object object = null;
		
		if(pendingResponses == null) {
			OnePassLogger.w(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
			OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
			return lastPendingResponse;
		} else {
			object = pendingResponses.get(key);
			if(isRemove) {
				pendingResponses.remove(key);
			}
		}
		
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));

		return (PendingResponse) object;
	}
	
	/**
	 * Add Response Class Key
	 * @param what
	 * @param tid
	 * @return <b>String</b> : key
	 */
	private String registerPendingResponse(int what, String tid) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + what);
		
		String key;
		PendingResponse pr;
		
		if(pendingResponses == null) {
			pendingResponses = new HashMap<String, Object>();
		}
		
		if(tid == null || tid.isEmpty()) {
			key = new RaonRandomKeyGenerator().nextNumberKey();
		} else {
			key = tid;
		}
		
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + key);
		
		pr = new PendingResponse(responseHandler, what);
		pendingResponses.put(key, pr);
		lastPendingResponse = pr;
		
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		return key;
	}

	private OPMainActivity mainActivity = null;
	
	/**
	 * OnePassManager Constructor
	 * @param context
	 */
	public OnePassManager(@NonNull Context context) {
		OnePassLogger.d(logTag, "OnePassManager", AuthStatus.decode(""));
		this.context = context;
		OPDataManager.setCallingPackageName(context.getPackageName());
		OnePassLogger.d(logTag, "OnePassManager", GetUAFRequest.decode(""));
	}
	
	/**
	 * OnePassManager Constructor
	 * @param context
	 * @param handler
	 */
	public OnePassManager(@NonNull Context context, Handler handler) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		
		this.context = context;
		this.responseHandler = handler;
		this.progressResId = 0;
		OPDataManager.setCallingPackageName(context.getPackageName());
	
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
	}
	
	/**
	 * back key 설정.
	 * @param enable back key 사용 할 것인가.
	 */
	public static void EnableBackKey(boolean enable) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + enable);

		OPPropertyManager.SetEnableBackKey(enable);
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
	}

	/**
	 * 인증창 취소시 취소 확인창이 나타날지 사용할것인지 여부 설정.
	 * @param enable 인증창 취소 시 확인 뜨게할것인지
	 */
	public static void EnableCancelPopup(boolean enable){
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + enable);

		OPPropertyManager.SetEnableCancelPopup(enable);
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
	}
	
	/**
	 * 앱 ID(Facet ID)를 확인한다.
	 * @param context
	 * @return 앱 ID, 실패 시 null
	 */
	public static String GetAppID(Context context) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		String facetId = null;
		try{
			facetId = UAFFacetID.getFacetID(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return facetId;
	}
	
	/**
	 * 기기 고유 ID를 확인한다.
	 * @param context
	 * @return 기기 고유 ID
	 */
	public static String GetDeviceID(Context context) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		return OPDataManager.getDeviceID(context);
	}
	
	/**
	 * 앱 간 연동에서 기기 고유 ID를 사용 할 것인가.
	 * @return 기기 고유 ID 사용 여부. default:false
	 */
	public static boolean GetDeviceIDForAppToApp() {
		return deviceIdForAppToApp;
	}
	
	/**
	 * get StatusBar
	 * @return light status bar 사용 여부
	 */
	public static boolean GetLightStatusBar() {
		return lightStatusBar;
	}
	
	/**
	 * 연동 버전 정보
	 */
	public static String GetVersion() {
		return "";
	}
	
	/**
	 * registration Push Code
	 * @return 사용자 지정 푸시 code
	 */
	public static int getRegistrationPushCode() {
		return OnePassManager.registrationPushCode;
	}
	
	/**
	 * Loading Activity 화면 전환
	 * @param tid
	 * @param loadingType
	 * @param what 
	 * @return
	 */
	private int startLoadingActivity(String tid, int loadingType, int what) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		RaonUtil.checkTimeStart(AuthStatus.decode(""));
		RaonUtil.checkTimeStart(GetUAFRequest.decode(""));
		String responseKey = this.registerPendingResponse(what, tid);

		Intent intent = new Intent(context, OPBackgroundActivity.class);

		// 음수이면 기본 로딩 유형을 사용한다.
		if(loadingType < 0) {
			loadingType = 5;
		}

		intent.putExtra("type_loading", loadingType);
		intent.putExtra("response_key", responseKey);
		intent.putExtra("topsUrl", topsUrl);
		intent.putExtra("", tid);
		intent.putExtra("proglayoutresid", progressResId);
		intent.putExtra("plaindatavisible", plainDataVisible);
		intent.putExtra("plaindatacharset", plainDataCharset);
		if (comparePlainData != null) {
			intent.putExtra("comparePlainData", comparePlainData);
		}
		intent.putExtra("checkasmstatuskey", checkAsmStatusKey);

		intent.setFlags(
				Intent.FLAG_ACTIVITY_SINGLE_TOP | 
				Intent.FLAG_ACTIVITY_CLEAR_TOP);

		if(!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		if(!isAppInForeground()) {
			Bundle bundle = new Bundle();
			bundle.putInt(RESULT_CODE, RaonResultCode.getTypedCode(3));
			bundle.putString(RESULT_MSG, RaonResultCode.getErrorMessage(3, context));

			OnePassManager.ResponseToApp(responseKey, bundle);

			return OnePassManager.RESULT_OK;
		}
			
		context.startActivity(intent);
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		return OnePassManager.RESULT_OK;
	}
	
	/**
	 * 트랜잭션 등록 | 인증요청 화면 전환
	 * @param topsUrl
	 * @param bizType
	 * @param popupMessage
	 * @param responseHandlerWhat
	 * @return
	 */
	private int startTransactionActivity(String topsUrl, String bizType, String popupMessage, Bundle bundle, int responseHandlerWhat) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + topsUrl);
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + bizType);
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + popupMessage);
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + bundle);
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + responseHandlerWhat);
		String responseKey = this.registerPendingResponse(responseHandlerWhat, topsUrl);
		
		Intent intent = new Intent(this.context, OPBackgroundActivity.class);

		intent.putExtra("type_loading", 6);
		intent.putExtra("topsUrl", this.topsUrl);
		intent.putExtra("siteId", this.siteId);
		intent.putExtra("", topsUrl);
		intent.putExtra("", this.serviceId);
		intent.putExtra("loginId", this.userId);
		intent.putExtra("tranData", bizType);
		intent.putExtra("", popupMessage);
		intent.putExtra("response_key", responseKey);
		intent.putExtra("verifytype", verifyType);
		intent.putExtra("proglayoutresid", progressResId);
		intent.putExtra("plaindatavisible", plainDataVisible);
		intent.putExtra("plaindatacharset", plainDataCharset);
		intent.putExtra("checkasmstatuskey", checkAsmStatusKey);

		if(bundle != null) {
			intent.putExtras(bundle);
		}
		
		intent.setFlags(
				Intent.FLAG_ACTIVITY_SINGLE_TOP | 
				Intent.FLAG_ACTIVITY_CLEAR_TOP);

		if(!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		if(!isAppInForeground()) {
			Bundle bundle1 = new Bundle();
			bundle1.putInt(RESULT_CODE, RaonResultCode.getTypedCode(3));
			bundle1.putString(RESULT_MSG, RaonResultCode.getErrorMessage(3, context));

			OnePassManager.ResponseToApp(responseKey, bundle1);

			return OnePassManager.RESULT_OK;
		}
		
		this.context.startActivity(intent);

		return OnePassManager.RESULT_OK;
	}
	
	/**
	 * 리소스 해제 메소드. 별도로 호출 할 필요 없음.
	 */
	private void releaseResources() {
		OnePassLogger.d(logTag, GetUAFRequest.decode(""), AuthStatus.decode(""));
		this.context = null;
		this.responseHandler = null;
		
		if(this.mainActivity != null) {
			this.mainActivity.release();
			this.mainActivity = null;
		}
		
		OPDataManager.SetAcceptedList(null);
		OPDataManager.setAuthenticatorTypeList(null);
		
		if(pendingResponses != null) {
			if(pendingResponses.size() <= 0) {
				pendingResponses.clear();
			}
			
			pendingResponses = null;
		}
		OnePassLogger.d(logTag, GetUAFRequest.decode(""), AuthStatus.decode(""));
	}
	
	/**
	 * set Device ID acquisition method.
	 * @param deviceIdOption Device ID acquisition method options
	 */
	private static void setDeviceIdOption(int deviceIdOption) {
		OPDataManager.SetDeviceIDOption(deviceIdOption);
	}
	
	private static void setScreenOrientation(int orientation) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		OPDataManager.SetScreenOrientation(orientation);
	}
	
	/**
	 * UAF Request 정보 변경
	 * @param contentDistributeSites
	 * @param canonicalName
	 * @param serviceId
	 * @param userId
	 */
	private void applyInitInfo(String contentDistributeSites, String canonicalName, String serviceId, String userId) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + contentDistributeSites);
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + canonicalName);
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + serviceId);
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + userId);
		
		this.topsUrl = contentDistributeSites;
		this.siteId = canonicalName;
		this.serviceId = serviceId;
		this.userId = userId;
		OPDataManager.setSiteId(siteId);
		OPDataManager.setSvcId(serviceId);
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
	}
	
	/**
	 * Application이 Foreground 상태인지 확인
	 * @return Application이 Foreground 상태이면 true, 아니면 false
	 */
	private boolean isAppInForeground() {
		List<ActivityManager.RunningAppProcessInfo> task = ((ActivityManager) context.getSystemService(GetUAFRequest.decode(""))).getRunningAppProcesses();
		
		if(task == null || task.size() < 1) {
			OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
			return false;
		}
		
		if(task.get(0).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
			if(task.get(0).pkgList == null || task.get(0).pkgList.length < 1) {
				OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
				return false;
			} else {
				for(String pkg : task.get(0).pkgList) {
					if(context.getPackageName().equals(pkg)) {
						OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
						return true;
					}
				}
				OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
				return false;
			}
		}
		
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		return false;
	}

	/* Set Methods Start */

	/**
	 * 원터치 사용 여부 설정
	 */
	public static void setOneTouch(boolean oneTouched) {
		OPDataManager.setIsOneTouch(oneTouched);
	}
	
	/**
	 * Plain Data 표시 유무 설정
	 * @param visible
	 * @param charSet
	 */
	public void setPlainDataVisible(boolean visible, String charSet) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + visible);
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + charSet);

		plainDataVisible = visible;
		plainDataCharset = charSet;
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
	}
	
	/**
	 * Plain Data 검증을 위한 로컬메모리상에 가지고 있어야 할 Data 설정
	 * <br/>ex) ASP Key, 트랜잭션 Key 등..
	 * @param plainData
	 */
	public void setPlainDataToCompare(byte[] plainData) {
		comparePlainData = new byte[1][];
		comparePlainData[0] = plainData;
	}
	
	
	/**
	 * Plain Data 검증을 위한 로컬메모리상에 가지고 있어야 할 Data 설정
	 * <br/>ex) ASP Key, 트랜잭션 Key 등..
	 * @param compareListPlainData
	 */
	public void setPlainDataToCompare(byte[][] compareListPlainData) {
		comparePlainData = compareListPlainData;
	}
	
	/**
	 * Progress Activity Custom Resource 적용
	 * @param resId
	 */
	public void setProgressResID(int resId) {
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + resId);
		this.progressResId = resId;
	}
	
	public void setResponseHandler(Handler handler) {
		this.responseHandler = handler;
	}
	
	public void setTopsUrl(String done_url) {
		this.topsUrl = done_url;
	}
	
	/**
	 * 초기화 정보 설정. <br/>SDK를 사용하기위한 초기데이터를 설정한다. 
	 * @param contentDistributeSites FIDO Server URL
	 * @param canonicalName Site ID
	 * @param serviceId Service ID
	 */
	public void setInitInfo(String contentDistributeSites, String canonicalName, String serviceId) {
		this.applyInitInfo(contentDistributeSites, canonicalName, serviceId, "");
	}
	
	/**
	 * 초기화 정보 설정. <br/>SDK를 사용하기위한 초기데이터를 설정한다. 
	 * @param contentDistributeSites FIDO Server URL
	 * @param canonicalName Site ID
	 * @param serviceId Service ID
	 * @param userId FIDO UserIdentification
	 */
	public void setInitInfo(String contentDistributeSites, String canonicalName, String serviceId, String userId) {
		this.applyInitInfo(contentDistributeSites, canonicalName, serviceId, userId);
	}
	
	//***************************** 등록, 인증 ******************************
	/**
	 * 
	 * @param verifyType getTransactionContext 조회 시 verifyType 값이 필요 함.
	 */
	public void setVerifyType(String verifyType) {
		this.verifyType = verifyType;
	}
	
	/**
	 * Set AuthStatus
	 * @param handlerCode
	 */
	public void setCheckASMProcessStatus(int handlerCode) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + handlerCode);

		String responseKey = null;

		if(handlerCode > 0) {
			responseKey = this.registerPendingResponse(handlerCode, null);
		} else {
			responseKey = null;
		}
		
		checkAsmStatusKey = responseKey;
		
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
	}
	
	//***************************** 등록, 인증 ******************************
	
	//***************************** 실행 ************************************
	
	/**
	 * BackGroundActivity startActivity
	 * @param transactionID
	 * @param responseHandlerWhat
	 * @return
	 */
	public int request(String transactionID, int responseHandlerWhat) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		if(transactionID != null && !transactionID.isEmpty()) {
			if(this.responseHandler != null) {
				int ret = startLoadingActivity(transactionID, -1, responseHandlerWhat);
				OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
				return ret;
			} else {
				OnePassLogger.e(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
			}
		} else {
			OnePassLogger.e(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		}
		
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		return RaonResultCode.ERROR_PARAM_INVALID;
	}
	
	/**
	 * Push 사용 시 : 결과값 response 와 유사
	 * @param bundle
	 * @param responseHandlerWhat
	 * @return
	 */
	public int requestByPush(Bundle bundle, int responseHandlerWhat) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		if(bundle != null && responseHandler != null) {
			String transactionID = bundle.getString("");
			topsUrl = bundle.getString("topsUrl");
			int ret = startLoadingActivity(transactionID, -1, responseHandlerWhat);
			OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
			return ret;
		} else {
			OnePassLogger.e(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		}
		
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		return RaonResultCode.ERROR_PARAM_INVALID;
	}
	
	/**
	 * BackGroundActivity startActivity
	 * @param qrData
	 * @param responseHandlerWhat
	 * @return
	 */
	public int requestByQR(String qrData, int responseHandlerWhat) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + responseHandlerWhat);
		if(qrData != null && !qrData.isEmpty()) {
			OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + qrData);
			if(this.responseHandler != null) {
				int ret;
				try {
					InfoQRPUSH infoQrPush = RaonParser.parseQR(qrData);
					topsUrl = infoQrPush.topsUrl;
					ret = startLoadingActivity(infoQrPush.transactionID, -1, responseHandlerWhat);
				} catch (RaonException e) {
					OnePassLogger.e(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + e.getMessage());
					ret = e.getCode();
				}
				
				OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
				return ret;
			} else {
				OnePassLogger.e(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
			}
		} else {
			OnePassLogger.e(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		}
		
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		return RaonResultCode.ERROR_PARAM_INVALID;
	}
	
	
	/**
	 * 서비스 트랜잭션 ID 생성 후 반환
	 * serviceTID는 연동사가 고유하게 생성해야 한다.
	 * @return serviceTID
	 */
	public String getServiceTranId() {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		RaonRandomKeyGenerator generator = new RaonRandomKeyGenerator();
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		return generator.nextNumberKey();
	}
	//***************************** 실행 ************************************

	//***************************** Option **********************************
	
	/**
	 * Plain Data 조회
	 * @param transactionID
	 * @param responseHandlerWhat
	 * @return
	 */
	public int getPlainData(String transactionID, int responseHandlerWhat) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		if(!(transactionID == null || transactionID.isEmpty())) {
			if(this.responseHandler != null) {
				int ret = startLoadingActivity(transactionID, 7, responseHandlerWhat);
				OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
				return ret;
			}
			else {
				OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
			}
		} else {
			OnePassLogger.e(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		}
		
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		
		return RaonResultCode.ERROR_PARAM_INVALID;
	}
	
	/**
	 * 통합인증 트랜잭션 내용 조회
	 * @param transactionID
	 * @param responseHandlerWhat
	 * @return
	 */
	public int getTransactionContent(String transactionID, int responseHandlerWhat) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + responseHandlerWhat);
		if(transactionID != null && !transactionID.isEmpty()) {
			OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + transactionID);
			if(this.responseHandler != null) {
				int ret = startLoadingActivity(transactionID, 9, responseHandlerWhat);
				OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
				return ret;
			} else {
				OnePassLogger.e(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
			}
		} else {
			OnePassLogger.e(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		}
		
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		return RaonResultCode.ERROR_PARAM_INVALID;
	}
	
	//***************************** Option **********************************
	
	/**
	 * BackGroundActivity startActivity
	 * @param topsUrl
	 * @param bizType
	 * @param responseHandlerWhat
	 * @return
	 */
	public int registration(String topsUrl, String bizType, int responseHandlerWhat) {
		OnePassLogger.d(logTag, GetUAFRequest.decode(""), AuthStatus.decode(""));
		OnePassLogger.d(logTag, GetUAFRequest.decode(""), AuthStatus.decode(""));

		int ret = this.startTransactionActivity(topsUrl, bizType, "", null, responseHandlerWhat);
		
		return ret;
	}

	/**
	 * BackGroundActivity startActivity
	 * @param topsUrl
	 * @param bizType
	 * @param responseHandlerWhat
	 * @return
	 */
	public int authentication(String topsUrl, String bizType, int responseHandlerWhat) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));

		int ret = this.startTransactionActivity(topsUrl, bizType, "", null, responseHandlerWhat);
		
		return ret;

	}
	
	/**
	 * BackGroundActivity startActivity
	 * @param topsUrl
	 * @param bizType
	 * @param responseHandlerWhat
	 * @return
	 */
	public int deregistration(String topsUrl, String bizType, int responseHandlerWhat) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		int ret = this.startTransactionActivity(topsUrl, bizType, "", null, responseHandlerWhat);
		
		return ret;
	}
	
	/**
	 * 기기 등록번호 변경
	 * @param pushId 기존 기기 등록번호, example(기기 고유키)
	 * @param handlerCode PUSH 응답을 받을 handler 설정
	 */
	public void registrationPush(String pushId, int handlerCode) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + pushId);
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + handlerCode);

		OnePassManager.registrationPushCode = handlerCode;

		DeviceInfoUpdateContext infoUpdate = new DeviceInfoUpdateContext();
		infoUpdate.init(context);
		infoUpdate.setPushId(pushId);

		String jsonStr = infoUpdate.toJSON();
		
		if(!(jsonStr == null || jsonStr.isEmpty())) {
			RaonHTTPRequest.response(context, OPPropertyManager.getDeviceBizRequestUrl(), "bizRegPush", jsonStr, registrationPushHandler);
		}
		
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
	}
	
	/**
	 * 서버에 PUSH ID 등록
	 * @param contentsDisdrDomain PUSH ID
	 * @param context
	 * @param handler
	 * @param handlerCode
	 * @param serverUrl
	 */
	public static void RegistrationPush(String contentsDisdrDomain, Context context, Handler handler,int handlerCode,String serverUrl){
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + contentsDisdrDomain);
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + handlerCode);
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + serverUrl);

		OnePassManager.appContext = context;
		OnePassManager.pushHandler = handler;
		OnePassManager.registrationPushCode = handlerCode;

		DeviceInfoUpdateContext infoUpdate = new DeviceInfoUpdateContext();
		infoUpdate.init(context);
		infoUpdate.setPushId(contentsDisdrDomain);

		String jsonStr = infoUpdate.toJSON();
		
		if(!(jsonStr == null || jsonStr.isEmpty())) {
			RaonHTTPRequest.response(context, StringBuilderFactory.create(0, serverUrl).append(OPPropertyManager.getRequestServiceURL()).toString(), "bizRegPush", jsonStr, pushCallbackHandler);
		}
		
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
	}
	
	/**
	 * 기기 정보 갱신
	 * @param handlerCode
	 */
	public void updateDeviceInfo(int handlerCode) {
		OnePassLogger.d(logTag, GetUAFRequest.decode(""), AuthStatus.decode(""));
		OnePassLogger.i(logTag, GetUAFRequest.decode(""), AuthStatus.decode("") + handlerCode);
		
		String pushId = "";
		this.registrationPush(pushId, handlerCode);	
		OnePassLogger.d(logTag, GetUAFRequest.decode(""), AuthStatus.decode(""));
	}
	
	/**
	 * 리소스 해제
	 */
	public void release() {
		OnePassLogger.d(logTag, "release", AuthStatus.decode(""));
		this.releaseResources();
		OnePassLogger.d(logTag, "release", GetUAFRequest.decode(""));
	}
	
	
	/* Set Methods Finish */

	/**
	 * Set UserID(UserToken)
	 * @param userToken
	 */
	public void setUserID(String userToken) {
		this.userId = userToken;
	}
	
	/**
	 * Response Result Processing
	 * @param responseKey
	 * @param bundle
	 */
	public static void ResponseToApp(String responseKey, Bundle bundle) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + responseKey);
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + bundle);
		
		final PendingResponse pendingResponse = takePendingResponse(responseKey, true);
		lastPendingResponse = null;

		if(pendingResponse == null || pendingResponse.handler == null) {
			OnePassLogger.w(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
			OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
			return;
		}

		Handler responseHandler = pendingResponse.handler;
		Message msg = responseHandler.obtainMessage();
		msg.setData(bundle);
		msg.what = pendingResponse.what;
		responseHandler.sendMessage(msg);	
		RaonUtil.checkTimeEnd(AuthStatus.decode(""));
		OnePassLogger.d(logTag, GetUAFRequest.decode(""), AuthStatus.decode(""));
	}
	
	/**
	 * Biz Request 경로 설정
	 * @param bizRequestPath
	 */
	public static void SetBizRequestPath(String bizRequestPath) {
		OPPropertyManager.SetBizRequestPath(bizRequestPath);
	}
	
	/**
	 * CA 인증서 설정
	 * @param CA
	 */
	public static void SetCACertificate(byte[] CA){
		OPDataManager.setCertificationCA(CA);
	}
	
	
	/**
	 * Self Permission Check
	 * @param checkPermission
	 */
	public static void SetCheckSelfPermission(boolean checkPermission) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + checkPermission);

		OPPropertyManager.SetCheckSelfPermission(checkPermission);
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
	}
	
	/**
	 * Device Biz Request 경로 설정
	 * @param bizRequestPath
	 */
	public static void SetDeviceBizRequestPath(String bizRequestPath) {
		OPPropertyManager.SetDeviceBizRequestPath(bizRequestPath);
	}
	
	/**
	 * 기기 고유 ID Set
	 */
	public static void SetDeviceID(String deviceId, Context context){
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + deviceId);
		
		RaonUtil.SetDeviceID(deviceId, context);
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
	}

	/**
	 * 앱 간 연동에서 기기 고유 ID를 사용 할 것인가.
	 * @param enable 기기 고유 ID 사용 여부
	 */
	public static void SetDeviceIDForAppToApp(boolean enable) {
		deviceIdForAppToApp = enable;
	}
	
	/**
	 * 폰트 적용
	 * @param fontNormal
	 * @param fontBold
	 */
	public static void SetFont(Typeface fontNormal, Typeface fontBold) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));

		OPDataManager.setFontNormal(fontNormal);
		OPDataManager.setFontBold(fontBold);
	}
	
	/**
	 * Https Timeout Setting(Seconds)
	 * <br/>http connection timeout, read timeout 값을 설정
	 * @param connectTimeout http connection timeout second Value
	 * @param readTimeout http read timeout second Value
	 */
	public static void SetHttpConnectionTimeout(int connectTimeout, int readTimeout) {
		OPDataManager.SetConnectionTimeoutSec(connectTimeout);
		OPDataManager.SetReadTimeoutSec(readTimeout);
	}
	
	/**
	 * set StatusBar
	 * @param status
	 */
	public static void SetLightStatusBar(boolean status) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + status);

		OnePassManager.lightStatusBar = status;
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
	}

	public static void SetLocalAAIDAllowList(String[] AAIDList){
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		OPDataManager.SetLocalAAIDAllowList(AAIDList);
	}

	/**
	 * 인증창 등 Popup Theme 설정
	 * @param themeResID
	 */
	public static void SetPopupTheme(int themeResID) {
		OPDataManager.setPopupTheme(themeResID);
	}
	
	/**
	 * 인증창 title 설정
	 * @param varTitle
	 */
	public static void SetPopupTitle(String varTitle) {
		OnePassLogger.i(logTag, AuthStatus.decode(""), GetUAFRequest.decode("") + varTitle);
		OPDataManager.setPopupTitle(varTitle);
	}
	
	/**
	 * @param pushId
	 * 서버 PUSH ID 설정
	 */
	public static void SetPushID(String pushId) {
		OPDataManager.SetPushID(pushId);
	}
	
	public static void SetTokenRequestPath(String rcvURL) {
		OPPropertyManager.SetTokenRequestPath(rcvURL);
	}
	/**
	 * @param rcvURL
	 * UAF Request 경로 설정
	 */
	public static void SetUAFRequestPath(String rcvURL){
		OPPropertyManager.SetUAFRequestPath(rcvURL);
	}
	/**
	 * @param rcvURL
	 * UAF Response 경로 설정
	 */
	public static void SetUAFResponsePath(String rcvURL){
		OPPropertyManager.SetUAFResponsePath(rcvURL);
	}
	
	/**
	 * @param hostName
	 * verifyHostName 설정
	 */
	public static void SetVerifyHostName(String hostName) {
		OPPropertyManager.SetVerifyHostName(hostName);
	}
	
	/**
	 * 동작하지 않음.
	 * @param enableVerify
	 * @deprecated
	 */
	@Deprecated
	public static void SetVerifyServerCertChain(boolean enableVerify) {
	}
	
	/**
	 * 동작하지 않음.
	 * @param enableVerify
	 * @param hostCertBytes
	 * @deprecated
	 */
	@Deprecated
	public static void SetVerifyServerCertChain(boolean enableVerify, byte[] hostCertBytes) {
	}
	
	/**
	 * WriteableLog
	 * @param isWriteableLog
	 */
	public static void SetWriteableLog(boolean isWriteableLog) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		OPLoggerManager.SetIsWritableLog(isWriteableLog);
		OPPropertyManager.SetWriteableLog(isWriteableLog);
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
	}
	
	/**
	 * WriteableLog
	 * @param isWriteableLog
	 * @param logFileName path of log file saved
	 */
	public static void SetWriteableLog(boolean isWriteableLog, String logFileName) {
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
		OPLoggerManager.SetIsWritableLog(isWriteableLog);
		OPPropertyManager.SetWriteableLog(isWriteableLog);
		OPPropertyManager.SetLogFileName(logFileName);
		OnePassLogger.d(logTag, AuthStatus.decode(""), GetUAFRequest.decode(""));
	}
	
}
