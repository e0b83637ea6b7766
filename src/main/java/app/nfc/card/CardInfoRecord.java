/*
 * CardRecord subtype adding issuer, holder and serial strings, each starting empty and set
 * directly as public fields.
 */
package app.nfc.card;

import org.jetbrains.annotations.NotNull;

public final class CardInfoRecord extends CardRecord {
    @NotNull
    public String issuerName = "";
    @NotNull
    public String holder = "";
    @NotNull
    public String serialNo = "";
}
