package com.dalleria.oms.asm.command;

/** A transaction to confirm: contentType, base64url content, tcDisplayPNGCharacteristics. */
public class Transaction {
    private String contentType;
    private String content;

    public String getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }
}
