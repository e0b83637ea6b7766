/*
 * CardRecord subtype adding nullable card-number and expiry strings plus non-null payload and
 * trailer byte arrays, each with a setter; the arrays start empty and the setters keep the
 * caller's array reference.
 */
package app.nfc.card;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SecureRecord extends CardRecord {
    /**
     * Unlike the byte arrays, these two strings may be set to null through their setters.
     */
    @Nullable
    public String cardNo = "";
    @Nullable
    public String expiry = "";
    @NotNull
    public byte[] payload = new byte[0];
    @NotNull
    public byte[] trailer = new byte[0];

    public final void setTrailer(@NotNull byte[] trailer) {
        this.trailer = trailer;
    }

    public final void setPayload(@NotNull byte[] payload) {
        this.payload = payload;
    }

    public final void setCardNo(@Nullable String cardNo) {
        this.cardNo = cardNo;
    }

    public final void setExpiry(@Nullable String expiry) {
        this.expiry = expiry;
    }
}
