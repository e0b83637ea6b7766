package com.priretec.fido.client.asm.protocol;

import com.priretec.gson.Gson;
import com.priretec.gson.GsonBuilder;

public final class GsonFactory {
    public static Gson createGson() {

        Gson gson = new GsonBuilder().create();
        return gson;
    }
}
