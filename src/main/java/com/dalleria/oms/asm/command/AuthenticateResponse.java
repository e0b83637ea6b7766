/*
 * Carries an AuthenticateOut as an ASM response's data.
 */
package com.dalleria.oms.asm.command;

public class AuthenticateResponse extends ASMResponse {
    public void setResponseData(AuthenticateOut out) {
        this.responseData = out;
    }
}
