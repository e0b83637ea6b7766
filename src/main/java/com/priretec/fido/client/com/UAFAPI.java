package com.priretec.fido.client.com;

/** An object of the FIDO client's JSON API (the ASM messages). */
public interface UAFAPI {
    String toJSON();

    void fromJSON(String json);
}
