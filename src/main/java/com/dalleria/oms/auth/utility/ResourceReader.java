package com.dalleria.oms.auth.utility;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import etri.fido.common.MetadataStatement;

/** Reads an authenticator's install data from the app's raw resources, by resource name. */
public class ResourceReader {

    /** The raw resource's bytes, or null when there is no raw resource of that name. */
    public static byte[] readBytes(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (id == 0) return null;
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /** The metadata statement (JSON) in the raw resource, or null. */
    public static MetadataStatement readMetadataStatement(Context context, String name) {
        byte[] json = readBytes(context, name);
        if (json == null) return null;
        try {
            return new Gson().fromJson(new String(json, StandardCharsets.UTF_8), MetadataStatement.class);
        } catch (Exception e) {
            return null;
        }
    }
}
