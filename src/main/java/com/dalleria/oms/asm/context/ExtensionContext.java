package com.dalleria.oms.asm.context;

import java.util.HashMap;
import java.util.Map;

/** An extension entry of the custom commands. */
public class ExtensionContext {
    private final Map<String, Object> object = new HashMap<>();

    public Map<String, Object> getObject() {
        return object;
    }
}
