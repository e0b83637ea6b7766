package com.dalleria.oms.asm;

public class ASMConstants {
    /** handlerType of an authenticator whose keys live in the TEE (Android keystore). */
    public static final int HANDLER_TYPE_TEE = 1;
}
