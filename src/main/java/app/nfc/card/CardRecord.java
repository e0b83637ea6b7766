/*
 * Base record extended by CardInfoRecord, PassportRecord and SecureRecord, holding strings and
 * byte buffers as public non-null fields. Every field starts as an empty string, empty array or
 * empty list, so any field can be read before it is set. The setters store what they are given,
 * including the caller's byte-array reference, with no checks or copies.
 */
package app.nfc.card;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public class CardRecord {
    @NotNull
    public String pinCode = "";
    @NotNull
    public String sessionId = "";
    @NotNull
    public String challenge = "";
    @NotNull
    public String response = "";
    @NotNull
    public byte[] data = new byte[0];
    /**
     * Kotlin's emptyList is read-only and apdus has no setter, so callers assign a new list to
     * this field rather than adding to it.
     */
    @NotNull
    public List<byte[]> apdus = CollectionsKt.emptyList();
    @NotNull
    public byte[] header = new byte[0];
    @NotNull
    public byte[] mac = new byte[0];

    @NotNull
    public final String getResponse() {
        return response;
    }

    public final void setSessionId(@NotNull String sessionId) {
        this.sessionId = sessionId;
    }

    public final void setResponse(@NotNull String response) {
        this.response = response;
    }

    public final void setMac(@NotNull byte[] mac) {
        this.mac = mac;
    }

    public final void setChallenge(@NotNull String challenge) {
        this.challenge = challenge;
    }

    public final void setPinCode(@NotNull String pinCode) {
        this.pinCode = pinCode;
    }

    public final void setData(@NotNull byte[] data) {
        this.data = data;
    }
}
