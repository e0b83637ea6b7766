package com.dalleria.touchen.onepass.sdk.structs;

/** What a request QR code or push message names: the server and the transaction. */
public class InfoQRPUSH {
    public String topsUrl;
    public String transactionID;
}
