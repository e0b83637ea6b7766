/*
 * Collects custom commands in insertion order and emits them as unpadded base64url text.
 */
package com.dalleria.oms.asm.context;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.ArrayList;
import java.util.List;

/** A list of custom commands, sent as base64url JSON. */
public class CustomCmdsContext {
    private List<Object> commands = new ArrayList<>();

    public void addCommand(Object command) {
        commands.add(command);
    }

    public String toJSONB64() {
        // The encoded JSON is {"commands":[...]} in UTF-8; an empty list still yields the empty
        // array.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(new Gson().toJson(this).getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
