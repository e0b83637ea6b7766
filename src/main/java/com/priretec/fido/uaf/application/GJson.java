package com.priretec.fido.uaf.application;

import com.google.gson.Gson;

/** The Gson of the FIDO server's application messages. */
public class GJson {
    public static Gson gson = new Gson();
}
