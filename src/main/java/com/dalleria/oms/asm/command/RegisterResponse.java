/*
 * Carries a RegisterOut as an ASM response's data.
 */
package com.dalleria.oms.asm.command;

public class RegisterResponse extends ASMResponse {
    public void setResponseData(RegisterOut out) {
        this.responseData = out;
    }
}
