/*
 * Returns a new Gson with default settings on each call, with no type adapters registered.
 */
package com.priretec.fido.client.asm.protocol;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonFactory {
    public static Gson createGson() {

        Gson gson = new GsonBuilder().create();
        return gson;
    }
}
