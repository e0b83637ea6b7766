/*
 * Mutable holder for eleven card fields, each a public nullable string that starts as an empty
 * string rather than null. Six of them also have final getters; the others are read and written
 * through the public fields directly.
 */
package app.nfc.card;

import org.jetbrains.annotations.Nullable;

public final class CardData {
    /**
     * Callers may still assign null to any of these fields, so readers must handle both null and
     * the empty default.
     */
    @Nullable
    public String cardNumber = "";
    @Nullable
    public String expiryDate = "";
    @Nullable
    public String holderName = "";
    @Nullable
    public String issuer = "";
    @Nullable
    public String serial = "";
    @Nullable
    public String pin = "";
    @Nullable
    public String nationality = "";
    @Nullable
    public String sex = "";
    @Nullable
    public String birthDate = "";
    @Nullable
    public String address = "";
    @Nullable
    public String photo = "";

    @Nullable
    public final String getCardNumber() {
        return cardNumber;
    }

    @Nullable
    public final String getPin() {
        return pin;
    }

    @Nullable
    public final String getExpiryDate() {
        return expiryDate;
    }

    @Nullable
    public final String getIssuer() {
        return issuer;
    }

    @Nullable
    public final String getHolderName() {
        return holderName;
    }

    @Nullable
    public final String getSerial() {
        return serial;
    }
}
