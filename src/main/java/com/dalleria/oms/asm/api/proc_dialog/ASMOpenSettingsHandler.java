/*
 * Answers OpenSettings by sending the authenticator a small TLV command carrying the request's
 * authenticator index. The reply is reduced to status 0 or 1.
 */
package com.dalleria.oms.asm.api.proc_dialog;

import com.dalleria.oms.asm.command.ASMRequest;
import com.dalleria.oms.asm.command.ASMResponse;
import com.dalleria.oms.asm.model.ASMDbHelper;
import com.dalleria.oms.auth.protocol.SettingsOpener;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;

import etri.fido.auth.utility.TLVHelper;

/** OpenSettings: asks the authenticator to open its settings and returns its status. */
public class ASMOpenSettingsHandler extends ASMSingleStepHandler {

    public ASMOpenSettingsHandler(ASMProcessorActivity activity, String request, ASMDbHelper asmDbHelper) {
        super(activity, request, asmDbHelper);
    }

    @Override
    protected String response() {
        short status = 1;
        try {
            // Outer tag at 0, its length 5 at 2, inner tag at 4, its length 1 at 6, index byte at
            // 8; 5 covers the inner 2-byte tag, 2-byte length and 1-byte value.
            byte[] command = new byte[9];
            TLVHelper.setTag((short) 13318, command, 0);
            TLVHelper.setLength((short) 5, command, 2);
            TLVHelper.setTag((short) 10253, command, 4);
            TLVHelper.setLength((short) 1, command, 6);
            command[8] = (byte) ASMRequest.parse(mRequest).getAuthenticatorIndex().shortValue();
            // mContext is whatever setContext supplied, so that call must come first.
            byte[] reply = new SettingsOpener().openSettings(mContext, command);
            // Only a zero short at reply offset 8 counts as success; any exception leaves status
            // 1.
            status = TLVHelper.getShortValue(reply, 8) == 0 ? (short) 0 : (short) 1;
        } catch (Exception ignored) {
        }
        ASMResponse response = new ASMResponse();
        response.setStatus(status);
        return response.toJson();
    }
}
