package com.priretec.fido.uaf.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

/** The Gson of the UAF protocol objects; their final size limits stay off the wire. */
public class Util {
    public static Gson gson = new GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT, Modifier.FINAL).create();
}
