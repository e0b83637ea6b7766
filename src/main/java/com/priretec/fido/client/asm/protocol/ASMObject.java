/*
 * Converts ASM request and response envelopes to and from JSON through one Gson instance that all
 * ASMObject subclasses share. The first constructor call builds that Gson with the two nested
 * adapters registered. Every construction overwrites the static subDatatype, so the most recently
 * constructed object decides which payload class is used for args or responseData. A caller must
 * therefore construct the ASMRequest or ASMResponse with the right sub-type key before calling
 * toJSON or fromJSON. The adapters look that key up in their tables and hand the nested payload to
 * Gson as that class.
 */
package com.priretec.fido.client.asm.protocol;

import com.priretec.fido.client.com.UAFAPI;
import com.priretec.fido.uaf.auth.common.AuthStatus;
import com.priretec.fido.uaf.protocol.AAIDList;
import com.priretec.fido.uaf.protocol.Extension;
import com.priretec.fido.uaf.protocol.Version;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.dalleria.touchen.onepass.sdk.common.RaonWakeLock;
import com.dalleria.touchen.onepass.sdk.data.OPJobListManager;

import java.lang.reflect.Type;
import java.util.Hashtable;

public abstract class ASMObject implements UAFAPI {
    /**
     * Created lazily by the first constructor call and then reused; later constructions never
     * rebuild it or change its adapters.
     */
    public static Gson gson;
    // Selects the payload class the type adapters use for args and responseData
    public static String subDatatype;

    /**
     * subData must match a key in reqtable or restable for args or responseData to be typed; it
     * also replaces the value seen by every existing instance.
     */
    public ASMObject(String subData) {
        if (gson == null) {
            gson = new GsonBuilder().registerTypeAdapter(ASMResponse.class, new ASMResponseAdaptor()).registerTypeAdapter(ASMRequest.class, new ASMRequestAdaptor())
                    .create();
        }
        subDatatype = subData;
    }

    /**
     * Writes and reads the request envelope member by member, so that args, declared as Object,
     * can be given a concrete class chosen from reqtable.
     */
    public static class ASMRequestAdaptor implements JsonSerializer<ASMRequest>, JsonDeserializer<ASMRequest> {
        private ASMRequestAdaptor() {
        }

        /**
         * Maps a sub-type key to the class used for args; it is filled once in the static block
         * and only read afterward.
         */
        private static Hashtable<String, Class> reqtable = new Hashtable<String, Class>();

        static {
            reqtable.put(AAIDList.xorDecode(""), RegisterIn.class);
            reqtable.put(RaonWakeLock.decode(""), AuthenticateIn.class);
            reqtable.put(AAIDList.xorDecode(""), DeregisterIn.class);
        }

        @Override
        public JsonElement serialize(ASMRequest request, Type type, JsonSerializationContext context) {

            JsonObject jsonObject = new JsonObject();
            // The request type is always written, while the version, args and exts are added only
            // when they are non-null.
            jsonObject.add(RaonWakeLock.decode(""), context.serialize(request.getRequestType(), Request.class));
            Version asmVersion = request.getAsmVersion();
            if (asmVersion != null) {
                jsonObject.add(AAIDList.xorDecode(""), context.serialize(asmVersion, Version.class));
            }
            jsonObject.addProperty(RaonWakeLock.decode(""), request.getAuthenticatorIndex());
            Object args = request.getArgs();
            if (args != null) {
                // Serializing against the mapped class rather than leaving the type open makes the
                // output follow that payload class's fields.
                jsonObject.add(AAIDList.xorDecode(""), context.serialize(args, reqtable.get(subDatatype)));
            }
            Extension[] exts = request.getExts();
            if (exts != null) {
                jsonObject.add(RaonWakeLock.decode(""), context.serialize(exts));
            }
            return jsonObject;
        }

        @Override
        public ASMRequest deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
            // The result is built with the current subDatatype, which sets the static to the value
            // it already holds; any optional member absent from the JSON stays null on the result.
            ASMRequest asmRequest = new ASMRequest(subDatatype);
            JsonElement jsonElement1 = jsonElement.getAsJsonObject().get(RaonWakeLock.decode(""));
            asmRequest.setRequestType((Request) context.deserialize(jsonElement1, Request.class));
            JsonElement jsonElement2 = jsonElement.getAsJsonObject().get(AAIDList.xorDecode(""));
            if (jsonElement2 != null) {
                asmRequest.setAsmVersion((Version) context.deserialize(jsonElement2, Version.class));
            }
            JsonElement jsonElement3 = jsonElement.getAsJsonObject().get(RaonWakeLock.decode(""));
            if (jsonElement3 != null) {
                // The index is read as a JSON number and narrowed to short.
                asmRequest.setAuthenticatorIndex(Short.valueOf(jsonElement3.getAsShort()));
            }
            JsonElement jsonElement4 = jsonElement.getAsJsonObject().get(AAIDList.xorDecode(""));
            if (jsonElement4 != null) {
                // Without a class for the current sub-type the args cannot be typed, so parsing
                // stops with a JsonParseException.
                Class clazz = reqtable.get(subDatatype);
                if (clazz == null) {
                    throw new JsonParseException(RaonWakeLock.decode(""));
                }
                asmRequest.setArgs(context.deserialize(jsonElement4, clazz));
            }
            JsonElement jsonElement5 = jsonElement.getAsJsonObject().get(AAIDList.xorDecode(""));
            if (jsonElement5 != null) {
                asmRequest.setExts((Extension[]) context.deserialize(jsonElement5, Extension[].class));
            }
            return asmRequest;
        }

    }

    /**
     * Mirrors the request adapter for the response envelope: statusCode, responseData typed
     * through restable, and exts.
     */
    public static class ASMResponseAdaptor implements JsonSerializer<ASMResponse>, JsonDeserializer<ASMResponse> {
        private ASMResponseAdaptor() {
        }

        /**
         * Maps a sub-type key to the class used for responseData; it is filled once in the static
         * block.
         */
        private static Hashtable<String, Class> restable = new Hashtable<String, Class>();

        static {
            restable.put(AuthStatus.decode(""), GetInfoOut.class);
            restable.put(OPJobListManager.decode(""), RegisterOut.class);
            restable.put(AuthStatus.decode(""), AuthenticateOut.class);
            restable.put(OPJobListManager.decode(""), GetRegistrationOut.class);
        }

        @Override
        public ASMResponse deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
            ASMResponse asmResponse = new ASMResponse(subDatatype);
            // The status code is read unconditionally, unlike the optional members that follow it.
            asmResponse.setStatusCode(Short.valueOf(jsonElement.getAsJsonObject().get(OPJobListManager.decode("")).getAsShort()));
            JsonElement jsonElement1 = jsonElement.getAsJsonObject().get(AuthStatus.decode(""));
            if (jsonElement1 != null) {
                // As with requests, if responseData is present in the JSON but no class is mapped
                // for it, parsing ends with a JsonParseException.
                Class clazz = restable.get(subDatatype);
                if (clazz == null) {
                    throw new JsonParseException(OPJobListManager.decode(""));
                }
                asmResponse.setResponseData(context.deserialize(jsonElement1, clazz));
            }
            JsonElement jsonElement2 = jsonElement.getAsJsonObject().get(AuthStatus.decode(""));
            if (jsonElement2 != null) {
                asmResponse.setExts((Extension[]) context.deserialize(jsonElement2, Extension[].class));
            }
            return asmResponse;
        }

        @Override
        public JsonElement serialize(ASMResponse asmResponse, Type type, JsonSerializationContext context) {

            JsonObject jsonObject = new JsonObject();
            // statusCode is always written; responseData and exts are added only when non-null.
            jsonObject.addProperty(OPJobListManager.decode(""), asmResponse.getStatusCode());
            Object responseData = asmResponse.getResponseData();
            if (responseData != null) {
                jsonObject.add(AuthStatus.decode(""), context.serialize(responseData, restable.get(subDatatype)));
            }
            Extension[] exts = asmResponse.getExts();
            if (exts != null) {
                jsonObject.add(OPJobListManager.decode(""), context.serialize(exts));
            }
            return jsonObject;
        }

    }
}
