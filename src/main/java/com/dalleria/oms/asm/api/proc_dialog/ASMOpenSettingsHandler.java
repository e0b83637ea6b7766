package com.dalleria.oms.asm.api.proc_dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalleria.oms.asm.command.ASMRequest;
import com.dalleria.oms.asm.command.ASMResponse;
import com.dalleria.oms.asm.model.ASMDbHelper;
import com.dalleria.oms.auth.protocol.SettingsOpener;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;

import etri.fido.auth.utility.TLVHelper;

/** OpenSettings: asks the authenticator to open its settings and returns its status. */
public class ASMOpenSettingsHandler extends Handler {
    private final ASMProcessorActivity mActivity;
    private final String mRequest;
    private final ASMDbHelper mASMDbHelper;
    private Context mContext;

    public ASMOpenSettingsHandler(ASMProcessorActivity activity, String request, ASMDbHelper asmDbHelper) {
        super(Looper.getMainLooper());
        mActivity = activity;
        mRequest = request;
        mASMDbHelper = asmDbHelper;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) return;
        short status = 1;
        try {
            byte[] command = new byte[9];
            TLVHelper.setTag((short) 13318, command, 0);
            TLVHelper.setLength((short) 5, command, 2);
            TLVHelper.setTag((short) 10253, command, 4);
            TLVHelper.setLength((short) 1, command, 6);
            command[8] = (byte) ASMRequest.parse(mRequest).getAuthenticatorIndex().shortValue();
            byte[] reply = new SettingsOpener().openSettings(mContext, command);
            status = TLVHelper.getShortValue(reply, 8) == 0 ? (short) 0 : (short) 1;
        } catch (Exception ignored) {
        }
        ASMResponse response = new ASMResponse();
        response.setStatus(status);
        Bundle bundle = new Bundle();
        bundle.putString("message", response.toJson());
        mActivity.responseToFidoClient(bundle, -1);
    }
}
