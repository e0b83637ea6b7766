package app.nfc.card;

import org.jetbrains.annotations.NotNull;

/**
 * What a driving licence read gives: the entries of its files, its additional entries (tsuiki)
 * and, in data, the photo.
 */
public final class DcCardInfo extends CardRecord {
    @NotNull
    public String name = "";
    @NotNull
    public String address = "";
    @NotNull
    public String birthDate = "";
    @NotNull
    public String deliveryDate = "";
    @NotNull
    public String licenseNo = "";
    @NotNull
    public String dateOfExpiry = "";
    @NotNull
    public String issuer = "";
    @NotNull
    public String tsuiki1 = "";
    @NotNull
    public String tsuiki2 = "";
    @NotNull
    public String tsuiki3 = "";
    @NotNull
    public String tsuiki4 = "";
    @NotNull
    public String tsuiki5 = "";
    @NotNull
    public String tsuiki6 = "";
    @NotNull
    public String tsuiki7 = "";
    @NotNull
    public String tsuiki8 = "";
    @NotNull
    public String tsuiki9 = "";

    public final void setName(@NotNull String name) {
        this.name = name;
    }
}
