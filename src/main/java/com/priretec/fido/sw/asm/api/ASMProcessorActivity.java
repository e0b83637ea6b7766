/*
 * Takes an ASM request delivered in a Bundle, sets up the ASM and authenticator database helpers,
 * installs both on first run, reads the request type from the JSON message and hands the work to a
 * per-type Handler kept in m_handler. The handlers answer through responseToFidoClient or
 * responseToOnePassMain, which post a Message to a Handler injected by the matching setter, so
 * both setters must be called before process or any response path runs. The dialog methods and
 * resultReceiver turn user choices into Messages sent back to m_handler, with a stage code in
 * what. m_handler, m_requestCode and the static ALLOWED_AAID_LIST are state shared by all these
 * paths.
 */
package com.priretec.fido.sw.asm.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalleria.common.logger.OnePassLogger;
import com.dalleria.oms.asm.check.CustomCmdsRegistrationChecker;
import com.dalleria.oms.asm.check.RegistrationChecker;
import com.dalleria.oms.asm.api.proc_dialog.ASMAuthenticateHandler;
import com.dalleria.oms.asm.api.proc_dialog.ASMDeregisterHandler;
import com.dalleria.oms.asm.api.proc_dialog.ASMGetInfoHandler;
import com.dalleria.oms.asm.api.proc_dialog.ASMGetRegistrationsHandler;
import com.dalleria.oms.asm.api.proc_dialog.ASMOpenSettingsHandler;
import com.dalleria.oms.asm.api.proc_dialog.ASMRegisterHandler;
import com.dalleria.oms.asm.command.ASMRequest;
import com.dalleria.oms.asm.command.ASMResponse;
import com.dalleria.oms.asm.command.RegisterIn;
import com.dalleria.oms.asm.context.AdditionalInfoContext;
import com.dalleria.oms.asm.model.ASMDbHelper;
import com.dalleria.oms.auth.message.KeyHandleRecord;
import com.dalleria.oms.auth.message.RegisterCmd;
import com.dalleria.oms.auth.storage.AuthDbHelper;
import com.dalleria.oms.auth.utility.crypto.DerParser;
import com.dalleria.oms.auth.utility.crypto.DebugLog;

/**
 * ASM Command Implementation Class.
 */
public class ASMProcessorActivity {

	/**
	 * Tag passed as the first argument of every log call in this class.
	 */
	private static final String CLASS_NAME = "ASMProcessorActivity";

	/** The Constant DIALOG_RESULT. */
	public static int DIALOG_RESULT = 100;
	
	/** ASMDbHelper 인스턴스. */
	public ASMDbHelper m_asmDbHelper;

	/** AuthDbHelper 인스턴스 */
	public AuthDbHelper m_authDbHelper;


	/** 현재 요청 타입. */
	public String m_requestType;

	/** 각 요청별 핸들러 */
	public Handler m_handler;

	/** FIDO Client Response Handler. */
	private Handler m_handlerFidoClientResponse = null;

	/** OnePass Main Response Handler. */
	private Handler m_handlerOnePassMainResponse = null;
	
	/** 요청코드 */
	private int m_requestCode = -1;

	/**
	 * Static, so it is shared by every instance; process and getInfo overwrite it on each call and
	 * leave it null when the caller supplies no array.
	 */
	public static String [] ALLOWED_AAID_LIST = null;
	
	/**
	 * Constructor for ASMProcessorActivity.
	 */
	public ASMProcessorActivity(){
		// The constructor only logs; the two database helpers stay unset until initASM runs
		// through process, getInfo or getRegistrations.
		OnePassLogger.d(CLASS_NAME, CLASS_NAME, DebugLog.message(""));
		OnePassLogger.i(CLASS_NAME, CLASS_NAME, RegisterIn.label(""));
		OnePassLogger.d(CLASS_NAME, CLASS_NAME, DebugLog.message(""));
	}
	
	/**
	 * Dispatch ASM Request Type.
	 *
	 * @param bundle Bundle class Instance.
	 */
	private void dispatchRequest( @NonNull Activity activity, Bundle bundle ){
		// Requires both database helpers to be non-null, which process guarantees by calling
		// initASM first; each call replaces m_handler, so only the latest request's handler gets
		// dialog and receiver callbacks.
		OnePassLogger.d(CLASS_NAME, DebugLog.message(""), RegisterIn.label(""));
		
		// If this message cannot be parsed, getRequestType returns null and the request ends with
		// a status 1 response.
		String strMessage	 = bundle.getString("message"); // get ASM request
		String type		  	 = getRequestType(strMessage);
		
		// Stays null when the caller sent no additional info, and is passed as is to the staged
		// handlers.
		AdditionalInfoContext addInfo = null;
		if(bundle.getString("additionalinfo") != null)
		{
			addInfo = AdditionalInfoContext.fromJSON(bundle.getString("additionalinfo"));
		}
		
		// Type names are matched case-insensitively, so "register" and "REGISTER" both pick the
		// Register branch.
		if(type != null) {
			if(type.equalsIgnoreCase("GetInfo")){
				OnePassLogger.i(CLASS_NAME, DebugLog.message(""), RegisterIn.label("") +strMessage);
				OnePassLogger.i(CLASS_NAME, DebugLog.message(""), RegisterIn.label(""));
				// GetInfo needs no activity; it posts an empty message with what 1 to itself, so
				// the work runs later on the handler's looper, not inside this call.
				m_handler = new ASMGetInfoHandler(strMessage, m_asmDbHelper);
				((ASMGetInfoHandler) m_handler).sendEmptyMessage(1);
			}
			else if (type.equalsIgnoreCase("Register")){
				OnePassLogger.i(CLASS_NAME, DebugLog.message(""), RegisterIn.label("") + strMessage);
				OnePassLogger.i(CLASS_NAME, DebugLog.message(""), RegisterIn.label(""));
				// Activity and additional info are set before startStage so they are in place when
				// the first stage runs; the handler gets this instance to call the response and
				// dialog methods.
				m_handler = new ASMRegisterHandler(this, strMessage, m_asmDbHelper, m_authDbHelper );
				((ASMRegisterHandler) m_handler).setActivity(activity);
				((ASMRegisterHandler) m_handler).setAdditionalInfo(addInfo);
				((ASMRegisterHandler) m_handler).startStage();
			}
			else if (type.equalsIgnoreCase("Authenticate")) {
				OnePassLogger.i(CLASS_NAME, DebugLog.message(""), RegisterIn.label("") + strMessage);
				OnePassLogger.i(CLASS_NAME, DebugLog.message(""), RegisterIn.label(""));
				// Same setup order as Register; this is the only handler type the selection and
				// transaction dialogs cast m_handler to.
				m_handler = new ASMAuthenticateHandler(this, strMessage, m_asmDbHelper, m_authDbHelper);
				((ASMAuthenticateHandler) m_handler).setActivity(activity);
				((ASMAuthenticateHandler) m_handler).setAdditionalInfo(addInfo);
				((ASMAuthenticateHandler) m_handler).startStage();
			}
			else if (type.equalsIgnoreCase("Deregister")){
				OnePassLogger.i(CLASS_NAME, DebugLog.message(""), RegisterIn.label("") + strMessage);
				OnePassLogger.i(CLASS_NAME, DebugLog.message(""), RegisterIn.label(""));
				// Same setup order as Register and Authenticate, and also answered through
				// resultReceiver's stage lookup.
				m_handler = new ASMDeregisterHandler(this, strMessage, m_asmDbHelper, m_authDbHelper);
				((ASMDeregisterHandler) m_handler).setActivity(activity);
				((ASMDeregisterHandler) m_handler).setAdditionalInfo(addInfo);
				((ASMDeregisterHandler) m_handler).startStage();
			}
			else if (type.equalsIgnoreCase("GetRegistrations")){
				OnePassLogger.i(CLASS_NAME, DebugLog.message(""), RegisterIn.label("") + strMessage);
				OnePassLogger.i(CLASS_NAME, DebugLog.message(""), RegisterIn.label(""));
				
				// Like GetInfo, starts by posting what 1 to itself, but it also gets the activity
				// as its context.
				m_handler = new ASMGetRegistrationsHandler(this, strMessage, m_asmDbHelper);
				((ASMGetRegistrationsHandler) m_handler).setContext(activity);
				((ASMGetRegistrationsHandler) m_handler).sendEmptyMessage(1);
			}
			else if (type.equalsIgnoreCase("OpenSettings")){
				OnePassLogger.i(CLASS_NAME, DebugLog.message(""), RegisterIn.label("") + strMessage);
				
				// Follows the same post-to-self pattern as GetRegistrations.
				m_handler = new ASMOpenSettingsHandler(this, strMessage, m_asmDbHelper);
				((ASMOpenSettingsHandler) m_handler).setContext(activity);
				((ASMOpenSettingsHandler) m_handler).sendEmptyMessage(1);
			}
			
			
			else {
				// A type that parsed but matches none of the branches gets the generic status 1
				// error.
				returnErrorResponse();
			}
		}
		else {
			OnePassLogger.e(CLASS_NAME, DebugLog.message(""), RegisterIn.label("") );
			// Reached when parsing failed or returned no request; answered with status 1.
			returnErrorResponse();
		}
		
		OnePassLogger.d(CLASS_NAME, DebugLog.message(""), RegisterIn.label(""));
	}

	/**
	 * Gets the request type from ASM request message.
	 *
	 * @param message ASM Request message.
	 * @return Request type.
	 */
	private String getRequestType(String message) {
		// Returns the type field of the parsed request, or null on any parse failure, so callers
		// have one failure value to check.
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
		OnePassLogger.i(CLASS_NAME, RegisterIn.label(""), DebugLog.message("") + message);
		
		ASMRequest req = null;
		try {
			// Any exception from parsing is caught here, so a malformed message never escapes
			// dispatchRequest.
			req = ASMRequest.parse(message);
		} catch (Exception e) {
			OnePassLogger.e(CLASS_NAME, RegisterIn.label(""), DebugLog.message("") + e.getMessage());
			OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
			// Null signals failure to dispatchRequest, which then sends status 1.
			return null;
		}
		
		if (req != null) {
			// The type is returned as parsed; case is only ignored later, in dispatchRequest.
			String type = req.getRequestType();
			
			OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
			return type;
		}
		else {
			// A null result from parse is treated like a parse exception.
			OnePassLogger.w(CLASS_NAME, RegisterIn.label(""), DebugLog.message("")  );
			OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
			return null;
		}
	}
	
	/**
	 * ASM Database 및 Authenticator 초기화.
	 */
	private boolean initASM( Context context ){
		// Assigns both helper fields from getInstance on every call and returns false if either
		// comes back null.
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
		
		// ASM 인스턴스
		m_asmDbHelper = ASMDbHelper.getInstance(context);
		
		// Authenticator 인스턴스
		m_authDbHelper = AuthDbHelper.getInstance(context);
	
		// On false, process sends the status 251 DB error and never dispatches the request.
		if (m_asmDbHelper == null || m_authDbHelper == null) {  // 인스턴스 오류 발생 시 false 반환
			OnePassLogger.w(CLASS_NAME, RegisterIn.label(""),DebugLog.message(""));
			OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
			
			return false;
		}
		
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
		return true;
	}
	
	/**
	 * 초기화 데이터 설치.
	 *
	 * @param context Context
	 */
	private void installAuthenticatorIfNot( Context context ){
		// Uses the authenticator DB's install info as the first-run marker: non-null means
		// installed, so nothing else runs.
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
		
		// 설치 정보 확인
		if(m_authDbHelper.getInstallInfo() != null){
			OnePassLogger.i(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
		} else { 
		
			// On first run both checker calls run before either database is installed.
			CustomCmdsRegistrationChecker.checkAuthenticated(context);
			RegistrationChecker.checkAuthenticated(context);
			
			// 최초 설치시 ASM DB 및 Authenticator DB 초기화
			m_asmDbHelper.install();
			// The ASM DB is installed before the authenticator DB.
			m_authDbHelper.install();
		}
		
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
	}
	
	/**
	 * Return DB Error to FIDO Client.
	 */
	private void returnDBErrorResponse(){
		// Sends status 251 with resultCode -1; the message's what becomes m_requestCode inside
		// responseToFidoClient.
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
		
		// Response generation
		ASMResponse asmResponse = new ASMResponse();
		// (251) DB error
		asmResponse.setStatus((short) 251);

		// Response
		String response = asmResponse.toJson();
		
		Intent ret = new Intent();
		ret.putExtra("message", response);

		Bundle bundle = new Bundle();
		bundle.putString("message", response);
	
		// -1 equals Activity.RESULT_OK, so error and success responses share a result code and the
		// client must read the status inside the JSON.
		responseToFidoClient(bundle, -1);
		
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
	}
	
	/**
	 * Return COMMON(1) Error to FIDO Client.
	 */
	private void returnErrorResponse(){
		// Generic failure: status 1, resultCode -1.
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
		
		// Response generation
		ASMResponse asmResponse = new ASMResponse();

		asmResponse.setStatus((short) 1);

		// Response
		String response = asmResponse.toJson();
		
		Intent ret = new Intent();
		ret.putExtra("message", response);

		Bundle bundle = new Bundle();
		bundle.putString("message", response);
	
		responseToFidoClient(bundle, -1);
		
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
	}
	
	/**
	 * Return specific status Error to FIDO Client.
	 *
	 * @param 	status	Error code
	 */
	private void returnErrorResponse( short status ){
		// Lets a handler choose the status code; delivery is the same as the other error
		// responses.
		OnePassLogger.d(CLASS_NAME, DebugLog.message(""), RegisterIn.label(""));
		OnePassLogger.i(CLASS_NAME, DebugLog.message(""), RegisterIn.label("") + status );
		
		// Response generation
		ASMResponse asmResponse = new ASMResponse();

		asmResponse.setStatus(status);

		// Response
		String response = asmResponse.toJson();
		
		Intent ret = new Intent();
		ret.putExtra("message", response);

		Bundle bundle = new Bundle();
		bundle.putString("message", response);
	
		responseToFidoClient(bundle, -1);
		
		OnePassLogger.d(CLASS_NAME, DebugLog.message(""), RegisterIn.label(""));
	}

    /**
     * byte[]를 Drawable객체로 변경한다.
     * @param res        resource
     * @param bytes        image byte 배열
     * @return BitmapDrawable
     */
    public static BitmapDrawable toBitmapDrawable(Resources res, byte[] bytes) {
    	// Decodes the bytes at full size (inSampleSize 1 means no downsampling); null bytes throw
    	// at bytes.length, and data BitmapFactory cannot decode yields a null bitmap wrapped in
    	// the drawable.
    	OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
    	
        BitmapDrawable bd = null;
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 1;
        Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, option);
        
        bd = new BitmapDrawable(res, image);
        
        OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
        return bd;
    }
	
	public Intent getInfo( Context context, Intent intent )
	{
		// Synchronous path: builds a GetInfo handler and returns its Intent directly instead of
		// posting through the response handlers.
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
		// The presence check and the array read use two separate key helpers; when the check
		// fails, the static list is cleared.
		if(intent.hasExtra(RegisterIn.label(""))){
			ALLOWED_AAID_LIST = intent.getStringArrayExtra(DebugLog.message(""));
        	
        }
        else{
        	ALLOWED_AAID_LIST = null;
        }
        
		// Initialize ASM
		initASM( context );
		
		// Response
		String message = intent.getStringExtra("message");
		
		// Built with the helper that initASM just assigned.
		ASMGetInfoHandler getInfoHandler = new ASMGetInfoHandler(message, m_asmDbHelper);
		
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
		return getInfoHandler.getInfo(context);
	}
	
	public Intent getRegistrations( Context context, Intent intent )
	{
		// Synchronous counterpart of the GetRegistrations branch: returns the handler's Intent
		// instead of posting a message.
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
		
		// Initialize ASM
		initASM( context );
		
		// Response
		String message = intent.getStringExtra("message");
		
		// The handler is only constructed here; no message is posted, and getRegistrations below
		// produces the result.
		ASMGetRegistrationsHandler getDlgHandler = new ASMGetRegistrationsHandler(this, message, m_asmDbHelper);
		getDlgHandler.setContext(context);
		
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
		// The whole incoming intent goes to the handler, not just the message string.
		return getDlgHandler.getRegistrations(intent);
	}
	/**
	 * view의 리소스 id를 가져온다.
	 * 
	 * @param result resource type
	 * @param name view의 아이디 이름
	 * @return int value.
	 */
	public int getResourceId(@NonNull Context context, String result, String name)
	{
		// Looks up a resource by name and type in the app's own package, so getResourceId(ctx,
		// "layout", "x") resolves R.layout.x; Android returns 0 when no resource matches.
		return context.getResources().getIdentifier(name, result, context.getPackageName());
	}
	
	/**
	 * 등록되어 있는 인증 키 선택 다이얼로그의 결과 콜백 받는다.
	 * 
	 * @return resultReceiver
	 */
	
	public ResultReceiver getResultReceiver(){
		// Writes resultReceiver into a Parcel and reads it back, giving a copy whose results are
		// delivered to the original receiver's onReceiveResult; this form can be handed to other
		// components.
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
		Parcel  parcel =  null ;
		parcel = Parcel.obtain();
		resultReceiver.writeToParcel(parcel , 0);
		// The read position must go back to the start, otherwise createFromParcel would read past
		// the data just written.
		parcel.setDataPosition( 0 );
	   	ResultReceiver result  = ResultReceiver .CREATOR.createFromParcel(parcel);
	   	// The parcel is returned to the pool once the copy exists.
	   	parcel.recycle();
	   	
	   	OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));		
			    return result;
	}
	
	/**
	 * Created with a null Handler, so onReceiveResult runs on whatever thread delivers the result;
	 * it reads m_handler at that moment, so it follows the current request.
	 */
	private  ResultReceiver  resultReceiver  = new  ResultReceiver(null) {
		 
        @Override
        public  void  onReceiveResult( int  resultCode, Bundle resultData)
        {
        	super .onReceiveResult(resultCode, resultData);
        	
        	OnePassLogger.d(CLASS_NAME, DerParser.xorString(""), RegisterCmd.decode(""));
        	OnePassLogger.i(CLASS_NAME, DerParser.xorString(""), RegisterCmd.decode("") + resultCode);
        	OnePassLogger.i(CLASS_NAME, DerParser.xorString(""), RegisterCmd.decode("") + resultData);
        	
        	// Only DIALOG_RESULT (100) is forwarded; any other result code is just logged.
        	if(resultCode == ASMProcessorActivity.DIALOG_RESULT)
        	{
        		// what is set to the staged handler's current stage so the handler resumes where
        		// it waited; if m_handler is none of the three staged types, what stays 0.
        		Message message = Message.obtain();
        		
        		if(m_handler instanceof ASMRegisterHandler){
        			message.what = ((ASMRegisterHandler) m_handler).getCurrentStage();
        		}
        		else if(m_handler instanceof ASMAuthenticateHandler){
        			message.what = ((ASMAuthenticateHandler) m_handler).getCurrentStage();
        		}
        		else if(m_handler instanceof ASMDeregisterHandler){
        			message.what = ((ASMDeregisterHandler) m_handler).getCurrentStage();
        		}
        		
        		// resultData must be non-null; the payload is the nested bundle under "data".
        		message.setData(resultData.getBundle( "data"  ));
        		
        		// m_handler must be set by a dispatched request before any dialog result arrives.
        		m_handler.sendMessage(message);
        	}

        	OnePassLogger.d(CLASS_NAME, DerParser.xorString(""), RegisterCmd.decode(""));
        	
        }
    };
    
    /**
     * 인증 요청 시 사용자가 복수의 계정이 있을경우 선택할 수 있도록 팝업창을 띄운다.
     * 
     * @param ks 등록되어 있는 인증 키 목록
     */
    public void openSelectUserNameDialog( @NonNull Context context, KeyHandleRecord [] ks ){
    	// Shows the user names of the given key records as a single-choice list; the choice goes
    	// to the authenticate handler as what 11.
    	OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
    	
    	// Each entry is built from the record's user name; an empty ks gives an empty list, yet
    	// confirming still sends index 0.
    	final String [] strKey  = new String [ks.length];
    	
		for(int i=0;i<ks.length;i++)
			strKey[i] = new String(ks[i].getUserName());
		
		// Reset so a choice from an earlier dialog does not carry over, matching the preselected
		// item 0.
		m_selected_UserName = 0;
				
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
		alertDlg.setTitle(RegisterIn.label(""));
		// Not cancelable, so only the two buttons close it and each sends exactly one message.
		alertDlg.setCancelable(false);
		// Each tap stores the index, so the confirm button sends the last tapped row.
		alertDlg.setSingleChoiceItems(strKey, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int select) {
				m_selected_UserName = select;
			}
		});
		alertDlg.setPositiveButton(DebugLog.message(""), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// what 11 with userconfirm true and the chosen index; the cast requires m_handler
				// to be an ASMAuthenticateHandler when the button is pressed.
				Message message = ((Handler) m_handler).obtainMessage();
				message.what = 11;
				
				Bundle data = new Bundle();
				data.putBoolean("userconfirm", true);
				data.putInt("usernameindex", (int)(m_selected_UserName));

				message.setData(data);			
				((ASMAuthenticateHandler) m_handler).sendMessage(message);
			}
		});
		// Cancel uses what 11 too, but marks it with a usercancel flag and sends no index.
		alertDlg.setNegativeButton(RegisterIn.label(""), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) 
			{
				Message message = ((Handler) m_handler).obtainMessage();
				message.what = 11;
				
				Bundle data = new Bundle();
				data.putBoolean("usercancel", true);
				
				message.setData(data);
				((ASMAuthenticateHandler) m_handler).sendMessage(message);
			}
		});
		// show returns at once; the result arrives later through the button listeners.
		alertDlg.create().show();
    	
    	OnePassLogger.d(CLASS_NAME, DebugLog.message(""), RegisterIn.label(""));
    }
    /**
	 * The m_selected_UserName.
	 */
	private int m_selected_UserName;

	/**
	 * The m_dlg_confirm_tc.
	 */
	private Dialog m_dlg_confirm_tc = null;
	
	/**
	 * The m_txt_tc.
	 */
	private TextView m_txt_tc = null;
	
	/**
     * Transaction Text 관련 정보를 화면에 Display한다.
     * 
     * @param str 거래 데이터
     */
	public void openTransactionContentConfirmDialog( @NonNull Context context, String str )
	{
		// Every layout, style, string and view id is looked up by name at run time through
		// getResourceId.
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
		OnePassLogger.i(CLASS_NAME, RegisterIn.label(""), DebugLog.message("") + str);
		
		// Kept in a field so the button listeners can dismiss it; opening another confirm dialog
		// replaces the field.
		m_dlg_confirm_tc = new Dialog(context, getResourceId(context, RegisterIn.label(""), DebugLog.message("")));
		m_dlg_confirm_tc.setTitle(getResourceId(context, RegisterIn.label(""), DebugLog.message("")));
		
		m_dlg_confirm_tc.setCancelable(false);
		m_dlg_confirm_tc.setContentView(getResourceId(context, RegisterIn.label(""), DebugLog.message("")));
		
		// findViewById returns null if the layout has no view with that id, and setText would then
		// throw.
		m_txt_tc = (TextView)(m_dlg_confirm_tc.findViewById(getResourceId(context, RegisterIn.label(""), DebugLog.message("")))); 

     	// set content
		m_txt_tc.setText(str);
     	
     	// confirm
		Button ok_tc = (Button)(m_dlg_confirm_tc.findViewById(getResourceId(context, RegisterIn.label(""), DebugLog.message("")))); 
		ok_tc.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// what 6 with userconfirm true; unlike the user-name dialog, cancel is sent as
				// userconfirm false, not as a separate flag.
				Message message = ((Handler) m_handler).obtainMessage();
				message.what = 6;
				
				Bundle data = new Bundle();
				data.putBoolean("userconfirm", true);
				message.setData(data);
				
				((ASMAuthenticateHandler) m_handler).sendMessage(message);
				// The message is sent before the dismiss, so the handler gets the answer even if
				// dismissing fails.
				m_dlg_confirm_tc.dismiss();
			}
		});
     	
     	// cancel
		Button cancel_tc = (Button)(m_dlg_confirm_tc.findViewById(getResourceId(context, RegisterIn.label(""), DebugLog.message("")))); 
		cancel_tc.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Same what 6, with userconfirm false as the refusal.
				Message message = ((Handler) m_handler).obtainMessage();
				message.what = 6;
				
				Bundle data = new Bundle();
				data.putBoolean("userconfirm", false);
				message.setData(data);
				
				((ASMAuthenticateHandler) m_handler).sendMessage(message);
				m_dlg_confirm_tc.dismiss();
			}
		});
		
		// Non-blocking; the user's answer reaches m_handler through the listeners above.
		m_dlg_confirm_tc.show();
		
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
	}
	
	/**
	 * The m_image_tc.
	 */
	private ImageView m_image_tc = null;
	/*
	 *     
     * Transaction Image 관련 정보를 화면에 Display한다.
     * 
     * @param image 거래데이터
     
	*/
	
	public void openTransactionImageConfirmDialog( @NonNull Context context, byte [] image )
	{
		// Shares m_dlg_confirm_tc with the text dialog and answers with the same what 6
		// userconfirm protocol.
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));

		m_dlg_confirm_tc = new Dialog(context, getResourceId(context, RegisterIn.label(""), DebugLog.message("")));
		m_dlg_confirm_tc.setTitle(getResourceId(context, RegisterIn.label(""), DebugLog.message("")));
		
		m_dlg_confirm_tc.setCancelable(false);
		m_dlg_confirm_tc.setContentView(getResourceId(context, RegisterIn.label(""), DebugLog.message("")));
		
		m_image_tc = (ImageView)(m_dlg_confirm_tc.findViewById(getResourceId(context, RegisterIn.label(""), DebugLog.message("")))); 
		
     	// image
		BitmapDrawable drawable = toBitmapDrawable(context .getResources(), image);
		// A null bitmap from toBitmapDrawable leaves the view blank instead of throwing.
		m_image_tc.setImageDrawable(drawable);
		// Made visible whatever visibility the layout gives it.
		m_image_tc.setVisibility(View.VISIBLE);
		
     	// confirm
		Button ok_tc = (Button)(m_dlg_confirm_tc.findViewById(getResourceId(context, RegisterIn.label(""), DebugLog.message("")))); 
		ok_tc.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Confirm: what 6, userconfirm true, then dismiss.
				Message message = ((Handler) m_handler).obtainMessage();
				message.what = 6;
				
				Bundle data = new Bundle();
				data.putBoolean("userconfirm", true);
				message.setData(data);
				
				((ASMAuthenticateHandler) m_handler).sendMessage(message);
				m_dlg_confirm_tc.dismiss();
			}
		});
     	
     	// cancel
		Button cancel_tc = (Button)(m_dlg_confirm_tc.findViewById(getResourceId(context, RegisterIn.label(""), DebugLog.message("")))); 
		cancel_tc.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{

				// Cancel: what 6, userconfirm false, then dismiss.
				Message message = ((Handler) m_handler).obtainMessage();
				message.what = 6;
				
				Bundle data = new Bundle();
				data.putBoolean("userconfirm", false);
				message.setData(data);
				
				((ASMAuthenticateHandler) m_handler).sendMessage(message);
				m_dlg_confirm_tc.dismiss();
			}
		});
		
		// Returns at once; the decision arrives asynchronously.
		m_dlg_confirm_tc.show();
		
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
		
	}
	 	   /**
     * onePass Type 에 맞게 요청을 진행하도록 요청한다. .
     * 
     * @param bundle
     * @param requestCode
     * @param activity
     */
    public  void process ( Bundle bundle , final  int  requestCode, Activity activity) 
    {
    	// Main entry point: stores the caller's data, runs initASM and the first-run install, then
    	// dispatches; a DB failure short-circuits to status 251.
    	OnePassLogger.d(CLASS_NAME, DebugLog.message(""), RegisterIn.label(""));
    	OnePassLogger.i(CLASS_NAME, DebugLog.message(""), RegisterIn.label("") + requestCode);
    	
        // Replaces the static list; Bundle.getStringArray returns null when the key is missing.
        ALLOWED_AAID_LIST = bundle.getStringArray(DebugLog.message(""));
        // Saved so every later responseToFidoClient message carries this code in what.
        m_requestCode = requestCode;		
    	          		          	    
        // Initialize ASM
        if(initASM( activity.getApplicationContext() )){
        	// 최초 설치 시 authenticator 설치
    		installAuthenticatorIfNot( activity.getApplicationContext() );

            // Dispatch message from FIDO client
            dispatchRequest(activity, bundle);	
		}
		else{
			// Neither install nor dispatch runs when a helper is missing.
			returnDBErrorResponse();
		}
        
        OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
    }
    
    /**
	 * 응답데이터를 FIDO client 로 전달한다.
	 * 
	 * @param bundle 전송하려는 데이터
	 * @param resultCode Response Code
	 */
	public void responseToFidoClient(Bundle bundle, int resultCode){
		// Writes resultCode into the caller's bundle, then posts it with what set to
		// m_requestCode, which is -1 if process never ran.
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
		OnePassLogger.i(CLASS_NAME, RegisterIn.label(""), DebugLog.message("") + bundle);
		OnePassLogger.i(CLASS_NAME, RegisterIn.label(""), DebugLog.message("") + resultCode);
		
		Message msg = new Message();
		
		bundle.putInt("resultCode", resultCode);
		msg.setData(bundle);
		msg.what = m_requestCode;
		
		// m_handlerFidoClientResponse starts null, so setFidoClientResponseHandler must be called
		// before any response is sent.
		m_handlerFidoClientResponse.sendMessage(msg);
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
	}
	
	/**
	 * Target of every FIDO client response, including the error responses from process.
	 */
	public void setFidoClientResponseHandler(Handler handler){
		m_handlerFidoClientResponse = handler;
	}
	
	/**
	 * OnePassSDK 로 결과값을 전달하다.
	 * 
	 * @param bundle 전송하려는 데이터
	 * @param resultCode Response Code
	 * @param what Message Id
	 */
	public void responseToOnePassMain(Bundle bundle, int resultCode, int what){
		// Same delivery as responseToFidoClient, except the caller picks what instead of the saved
		// request code.
		OnePassLogger.d(CLASS_NAME, DebugLog.message(""), RegisterIn.label(""));
		OnePassLogger.i(CLASS_NAME, DebugLog.message(""), RegisterIn.label("") + bundle);
		OnePassLogger.i(CLASS_NAME, DebugLog.message(""), RegisterIn.label("") + resultCode);
		OnePassLogger.i(CLASS_NAME, DebugLog.message(""), RegisterIn.label("") + what);
		
		Message msg = new Message();
		
		bundle.putInt("resultCode", resultCode);
		msg.setData(bundle);
		msg.what = what;
		
		// Requires setOnePassMainResponseHandler to have been called first; the field starts null.
		m_handlerOnePassMainResponse.sendMessage(msg);
		OnePassLogger.d(CLASS_NAME, DebugLog.message(""), RegisterIn.label(""));
	}
	
	/**
	 * Target of responseToOnePassMain messages.
	 */
	public void setOnePassMainResponseHandler(Handler handler){
		m_handlerOnePassMainResponse = handler;
	}
	
	/**
	 * Public bridge so handler classes can send the private status 1 error.
	 */
	public void returnErrorResponseFromHelper()
	{
		returnErrorResponse();
	}
	
	/**
	 * Public bridge to the private overload that sends a caller-chosen status.
	 */
	public void returnErrorResponseFromHelper(short status)
	{
		returnErrorResponse(status);
	}
	
	
	/**
	 * Return a response with status 0 (OK) to FIDO Client.
	 */
	public void returnNormalResponse(){
		// Status 0 with Activity.RESULT_OK (-1), the same result code the error responses use.
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
		
		// Response generation
		ASMResponse asmResponse = new ASMResponse();

		asmResponse.setStatus((short) 0);

		// Response
		String response = asmResponse.toJson();
		
		Intent ret = new Intent();
		ret.putExtra("message", response);

		Bundle bundle = new Bundle();
		bundle.putString("message", response);
	
		responseToFidoClient(bundle, Activity.RESULT_OK);
	
		
		OnePassLogger.d(CLASS_NAME, RegisterIn.label(""), DebugLog.message(""));
	}
}
