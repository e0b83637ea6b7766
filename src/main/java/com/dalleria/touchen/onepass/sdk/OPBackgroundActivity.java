package com.dalleria.touchen.onepass.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;

import com.priretec.fido.client.process.UAFProcessor;
import com.priretec.fido.uaf.application.GetUAFRequest;
import com.priretec.fido.uaf.application.ReturnUAFRequest;
import com.priretec.fido.uaf.application.SendUAFResponse;
import com.priretec.fido.uaf.application.ServerResponse;
import com.priretec.fido.uaf.application.UAFContext;
import com.priretec.fido.uaf.protocol.AuthenticationRequest;
import com.dalleria.touchen.onepass.sdk.common.RaonResultCode;
import com.dalleria.touchen.onepass.sdk.data.OPPropertyManager;
import com.dalleria.touchen.onepass.sdk.raonhttps.RaonHTTPRequest;

import java.net.HttpURLConnection;

/**
 * The SDK's screen that carries out a request for a transaction ID (extras type_loading, response_key,
 * topsUrl and the ID, as OnePassManager.startLoadingActivity puts them): it asks the OnePass server for
 * the transaction's UAF request, runs the FIDO client (UAFProcessor, which drives the ASM) on it, sends
 * the UAF response back and answers the app through OnePassManager.ResponseToApp with the result code.
 * Loading type 9 only reads the approval text (transactionContent) of the transaction's Auth request.
 */
public class OPBackgroundActivity extends OPBaseActivity {
    private static final String GET_UAF_REQUEST = "GetUAFRequest";
    private static final String SEND_UAF_RESPONSE = "SendUAFResponse";

    private String responseKey;
    private String topsUrl;
    private String tid;
    private int loadingType;
    private String uafContext;
    private boolean answered;

    private final Handler serverHandler = new Handler(Looper.getMainLooper(), this::onServerAnswer);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingType = getIntent().getIntExtra("type_loading", 5);
        responseKey = getIntent().getStringExtra("response_key");
        topsUrl = getIntent().getStringExtra("topsUrl");
        tid = getIntent().getStringExtra("");   // the manager's key for the transaction ID (blank in the source)
        if (loadingType != 5 && loadingType != 9) {
            answer(RaonResultCode.ERROR_NOTDEFINED_JOBTYPE, null);
            return;
        }
        UAFContext context = new UAFContext();
        context.getFidoc().setTrID(tid);
        context.getFidoc().setDeviceID(OnePassManager.GetDeviceID(this));
        context.getFidoc().setFacetId(OnePassManager.GetAppID(this));
        uafContext = context.toJSON();
        GetUAFRequest request = new GetUAFRequest();
        request.setContext(uafContext);
        RaonHTTPRequest.response(this, topsUrl + OPPropertyManager.GetUAFRequestPath(), GET_UAF_REQUEST,
                request.toJSON(), serverHandler);
    }

    private boolean onServerAnswer(Message msg) {
        Bundle data = msg.getData();
        String body = data.getString("response");
        if (data.getInt("statusCode") != HttpURLConnection.HTTP_OK || body == null) {
            answer(RaonResultCode.ERROR_NETWORK, null);
            return true;
        }
        try {
            if (GET_UAF_REQUEST.equals(data.getString("op"))) {
                onUAFRequest(ReturnUAFRequest.fromJSON(body));
            } else {
                answer(ServerResponse.fromJSON(body).getStatusCode(), null);
            }
        } catch (Exception e) {
            answer(RaonResultCode.ERROR_JSONPARAING, null);
        }
        return true;
    }

    private void onUAFRequest(ReturnUAFRequest returned) {
        if (returned.getStatusCode() != RaonResultCode.RESULT_OK) {
            answer((int) returned.getStatusCode(), null);
        } else if (loadingType == 9) {
            AuthenticationRequest auth = new AuthenticationRequest();
            auth.fromJson(returned.getUafRequest());
            if (auth.getTransaction() == null || auth.getTransaction().length == 0) {
                answer(RaonResultCode.ERROR_TRANSACTION_NULL, null);
                return;
            }
            Bundle content = new Bundle();
            content.putByteArray(OnePassManager.RESULT_TRANSACTIONCONTENT, auth.getTransaction()[0].getContentBytes());
            answer(RaonResultCode.RESULT_OK, content);
        } else {
            UAFProcessor.process(this, returned.getUafRequest(), new ResultReceiver(serverHandler) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    onClientResult(resultCode, resultData);
                }
            });
        }
    }

    /** The FIDO client's answer: its UAF response goes to the server, its error code to the app. */
    private void onClientResult(int resultCode, Bundle resultData) {
        if (resultCode != RESULT_OK) {
            answer(RaonResultCode.getTypedCode(resultData.getShort("errorCode")), null);
            return;
        }
        SendUAFResponse response = new SendUAFResponse();
        response.setUafResponse(resultData.getString(UAFProcessor.UAF_RESPONSE));
        response.setContext(uafContext);
        RaonHTTPRequest.response(this, topsUrl + OPPropertyManager.GetUAFResponsePath(), SEND_UAF_RESPONSE,
                response.toJSON(), serverHandler);
    }

    @Override
    public void onCancel() {
        answer(RaonResultCode.getTypedCode(RaonResultCode.USER_CANCELLED), null);
    }

    private void answer(int code, Bundle extras) {
        if (answered) {
            return;
        }
        answered = true;
        Bundle bundle = extras == null ? new Bundle() : extras;
        bundle.putInt(OnePassManager.RESULT_CODE, code);
        bundle.putString("", tid);   // the transaction ID, under the key the app reads it (blank in the source)
        OnePassManager.ResponseToApp(responseKey, bundle);
        finish();
    }
}
