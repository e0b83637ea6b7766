/*
 * CardRecord subtype adding document number, birth date, expiry, nationality, sex and
 * issuing-state strings; all start empty, have no accessors and are set directly.
 */
package app.nfc.card;

import org.jetbrains.annotations.NotNull;

public final class PassportRecord extends CardRecord {
    @NotNull
    public String docNumber = "";
    @NotNull
    public String birthDate = "";
    @NotNull
    public String expiryDate = "";
    @NotNull
    public String nationality = "";
    @NotNull
    public String sex = "";
    @NotNull
    public String issuingState = "";
}
