package com.priretec.fido.client.asm.protocol;

/** ASM request types (FIDO UAF ASM API). */
public enum Request {
    GetInfo, Register, Authenticate, Deregister, GetRegistrations, OpenSettings
}
