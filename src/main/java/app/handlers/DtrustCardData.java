/*
 * Carries card-read results and texts for several screens between Android components as a
 * Parcelable. The no-argument constructor gives every @NotNull field a non-null value (empty
 * strings, fixed enum constants, empty byte arrays and an empty list), leaves the other strings
 * null and the ints at 0. writeToParcel and the Parcel constructor follow one fixed sequence:
 * strings, ints and enum names in a set order, then the five byte arrays and the extraBlocks list
 * with length prefixes, and checksum last. CREATOR links the two so that Intents and Bundles can
 * rebuild an instance.
 */
package app.handlers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.nfc.card.AuthType;
import com.veltaria.ap_dtrust.id_sdk.view.AuthMode;
import com.veltaria.ap_dtrust.id_sdk.view.ErrorCode2;
import com.veltaria.ap_dtrust.id_sdk.view.ImageType;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.DefaultConstructorMarker;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DtrustCardData implements Parcelable {
    @NotNull
    public String cardType;
    @NotNull
    public ErrorCode2 mode;
    @NotNull
    public String label;
    @NotNull
    public ImageType kind;
    @NotNull
    public AuthMode access;
    @NotNull
    public String title;
    @NotNull
    public String subtitle;
    @NotNull
    public String locale;
    @NotNull
    public String country;
    @NotNull
    public String address;
    @NotNull
    public String photoId;
    @NotNull
    public String signature;
    @Nullable
    public String checksum;
    @NotNull
    public AuthType verifyState;
    @NotNull
    public AuthType readState;
    @NotNull
    public AuthType signState;
    @Nullable
    public String remarkY;
    @Nullable
    public String remarkZ;

    @Nullable
    public String numberGuide;
    @Nullable
    public String numberHint;
    @Nullable
    public String fieldI0;
    @Nullable
    public String fieldJ0;
    @Nullable
    public String fieldK0;
    @Nullable
    public String note;
    @NotNull
    public String issuer;
    @NotNull
    public String birthDate;
    @NotNull
    public String serial;
    @NotNull
    public String cardNo;
    @NotNull
    public String gender;
    @NotNull
    public String expiry;
    @NotNull
    public String nationality;
    @Nullable
    public String reason;
    @Nullable
    public String summary;
    @Nullable
    public String signCertPwHint;
    @Nullable
    public String documentNoGuide;
    @Nullable
    public String documentNoHint;

    @Nullable
    public String docNumberC;
    @Nullable
    public String resultGuide;
    @NotNull
    public String backTarget;
    @Nullable
    public String birthDateGuide;

    @Nullable
    public String birthDateHint;
    @Nullable
    public String expiryDateGuide;

    @Nullable
    public String expiryDateHint;
    @Nullable
    public String securityCodeGuide;
    @Nullable
    public String securityCodeHint;
    @Nullable
    public String inputAssistPwGuide;
    @Nullable
    public String inputAssistPwHint;
    @Nullable
    public String userCertPwGuide;
    @Nullable
    public String userCertPwHint;
    @Nullable
    public String signCertPwGuide;
    /**
     * The three ints start at 0 in the no-argument constructor and travel as raw ints between note
     * and verifyState.
     */
    public int pageCount;
    @Nullable
    public String passportBirthDateGuide;
    @Nullable
    public String passportBirthDateHint;
    public int pageIndex;
    @Nullable
    public String passportExpiryDateGuide;

    @Nullable
    public String passportExpiryDateHint;
    @Nullable
    public String residenceCardNumberGuide;
    public int flags;

    @Nullable
    public String docNumberA;
    @Nullable
    public String docNumberB;
    @Nullable
    public String fieldE;
    @Nullable
    public String cardVersion;
    @Nullable
    public String residenceCardNumberHint;

    /**
     * None of the five arrays is ever null after either constructor. They are empty by default and
     * sized from the parcel's length prefix when read back.
     */
    @NotNull
    public byte[] photoBytes;
    @NotNull
    public byte[] faceBytes;
    @NotNull
    public byte[] signBytes;
    @NotNull
    public byte[] fingerBytes;
    @NotNull
    public byte[] sodBytes;
    /**
     * Starts as Kotlin's EmptyList, which cannot be added to. The parcel constructor therefore
     * builds a new list for each block with plus instead of adding in place.
     */
    @NotNull
    public java.util.List<byte[]> extraBlocks;

    public DtrustCardData() {
        this.mode = ErrorCode2.NONE;
        this.label = "";
        this.kind = ImageType.MN;
        this.access = AuthMode.JUST_READ;
        this.title = "";
        this.subtitle = "";
        this.locale = "";
        this.country = "";
        this.address = "";
        this.photoId = "";
        this.signature = "";
        // checksum is nullable but starts as "" here, so it is null only if set to null or read
        // back as null.
        this.checksum = "";
        this.verifyState = AuthType.none;
        this.readState = AuthType.none;
        this.signState = AuthType.none;


        this.backTarget = "";
        this.note = "";
        this.issuer = "";
        this.birthDate = "";
        this.serial = "";
        this.cardNo = "";
        this.gender = "";
        this.expiry = "";
        this.nationality = "";
        this.reason = "";
        this.summary = "";

        this.cardType = "";
        this.cardVersion = "";

        this.photoBytes = new byte[0];
        this.faceBytes = new byte[0];
        this.signBytes = new byte[0];
        this.fingerBytes = new byte[0];
        this.sodBytes = new byte[0];
        this.extraBlocks = (List) EmptyList.INSTANCE;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field on one side without the other shifts every later read, which corrupts the object or
     * makes a read throw.
     */
    protected DtrustCardData(@NotNull android.os.Parcel parcel) {
        // Enums travel as name(). valueOf throws IllegalArgumentException for a name the enum no
        // longer has, and NullPointerException if the string read back is null.
        mode = ErrorCode2.valueOf(parcel.readString());
        label = parcel.readString();
        kind = ImageType.valueOf(parcel.readString());
        access = AuthMode.valueOf(parcel.readString());

        title = parcel.readString();
        subtitle = parcel.readString();

        locale = parcel.readString();
        country = parcel.readString();
        address = parcel.readString();
        birthDate = parcel.readString();
        gender = parcel.readString();
        expiry = parcel.readString();
        nationality = parcel.readString();

        issuer = parcel.readString();
        serial = parcel.readString();

        photoId = parcel.readString();
        signature = parcel.readString();

        note = parcel.readString();
        // pageCount, pageIndex and flags sit between note and verifyState on both sides.
        pageCount = parcel.readInt();

        pageIndex = parcel.readInt();
        flags = parcel.readInt();
        verifyState = AuthType.valueOf(parcel.readString());

        readState = AuthType.valueOf(parcel.readString());
        signState = AuthType.valueOf(parcel.readString());
        cardNo = parcel.readString();
        remarkY = parcel.readString();
        remarkZ = parcel.readString();

        docNumberA = parcel.readString();
        docNumberB = parcel.readString();

        docNumberC = parcel.readString();

        fieldE = parcel.readString();
        resultGuide = parcel.readString();
        backTarget = parcel.readString();
        birthDateGuide = parcel.readString();
        birthDateHint = parcel.readString();
        expiryDateGuide = parcel.readString();
        expiryDateHint = parcel.readString();
        securityCodeGuide = parcel.readString();
        securityCodeHint = parcel.readString();
        inputAssistPwGuide = parcel.readString();
        inputAssistPwHint = parcel.readString();
        userCertPwGuide = parcel.readString();
        userCertPwHint = parcel.readString();
        signCertPwGuide = parcel.readString();
        signCertPwHint = parcel.readString();
        documentNoGuide = parcel.readString();
        documentNoHint = parcel.readString();
        passportBirthDateGuide = parcel.readString();
        passportBirthDateHint = parcel.readString();
        passportExpiryDateGuide = parcel.readString();
        passportExpiryDateHint = parcel.readString();
        residenceCardNumberGuide = parcel.readString();
        residenceCardNumberHint = parcel.readString();
        numberGuide = parcel.readString();
        numberHint = parcel.readString();
        fieldI0 = parcel.readString();
        fieldJ0 = parcel.readString();
        fieldK0 = parcel.readString();


        reason = parcel.readString();
        summary = parcel.readString();

        cardType = parcel.readString();
        cardVersion = parcel.readString();

        // The int read first sizes the array. readByteArray then reads its own stored length and
        // throws if the two differ. For a 3-byte photo the parcel holds 3, then 3 again from
        // writeByteArray, then the three bytes.
        photoBytes = new byte[parcel.readInt()];
        parcel.readByteArray(photoBytes);

        faceBytes = new byte[parcel.readInt()];
        parcel.readByteArray(faceBytes);

        signBytes = new byte[parcel.readInt()];
        parcel.readByteArray(signBytes);

        fingerBytes = new byte[parcel.readInt()];
        parcel.readByteArray(fingerBytes);

        sodBytes = new byte[parcel.readInt()];
        parcel.readByteArray(sodBytes);

        // count2 blocks follow, each a length plus an array. For count2 = 0 the list stays
        // EmptyList; for 2 it becomes a two-element list after two plus steps.
        final int count2 = parcel.readInt();
        extraBlocks = (List) EmptyList.INSTANCE;
        for (int i = 0; i < count2; i++) {
            final byte[] byteArray = new byte[parcel.readInt()];
            parcel.readByteArray(byteArray);
            extraBlocks = CollectionsKt.plus(extraBlocks, byteArray);
        }

        // checksum comes last on both sides, after the blocks, so it is the first field to go
        // wrong if the blocks are read out of step.
        checksum = parcel.readString();
    }

    public final void setVerifyState(@NotNull AuthType verifyState) {
        this.verifyState = verifyState;
    }

    public final void setLocale(@NotNull String locale) {
        this.locale = locale;
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public final void setExpiry(@NotNull String expiry) {
        this.expiry = expiry;
    }

    public final void setMode(@NotNull ErrorCode2 mode) {
        this.mode = mode;
    }

    public final void setCountry(@NotNull String country) {
        this.country = country;
    }

    /**
     * Mirrors the Parcel constructor step for step. Enum fields are written with name(), which
     * throws NullPointerException if any of them is null.
     */
    @Override
    public void writeToParcel(@NotNull android.os.Parcel parcel, int i) {
        parcel.writeString(mode.name());
        parcel.writeString(label);
        parcel.writeString(kind.name());
        parcel.writeString(access.name());
        parcel.writeString(title);
        parcel.writeString(subtitle);

        parcel.writeString(locale);
        parcel.writeString(country);
        parcel.writeString(address);
        parcel.writeString(birthDate);
        parcel.writeString(gender);
        parcel.writeString(expiry);
        parcel.writeString(nationality);

        parcel.writeString(issuer);
        parcel.writeString(serial);

        parcel.writeString(photoId);
        parcel.writeString(signature);

        parcel.writeString(note);
        parcel.writeInt(pageCount);

        parcel.writeInt(pageIndex);
        parcel.writeInt(flags);
        parcel.writeString(verifyState.name());

        parcel.writeString(readState.name());
        parcel.writeString(signState.name());
        parcel.writeString(cardNo);
        parcel.writeString(remarkY);
        parcel.writeString(remarkZ);

        parcel.writeString(docNumberA);
        parcel.writeString(docNumberB);

        parcel.writeString(docNumberC);

        parcel.writeString(fieldE);
        parcel.writeString(resultGuide);
        parcel.writeString(backTarget);
        parcel.writeString(birthDateGuide);
        parcel.writeString(birthDateHint);
        parcel.writeString(expiryDateGuide);
        parcel.writeString(expiryDateHint);
        parcel.writeString(securityCodeGuide);
        parcel.writeString(securityCodeHint);
        parcel.writeString(inputAssistPwGuide);
        parcel.writeString(inputAssistPwHint);
        parcel.writeString(userCertPwGuide);
        parcel.writeString(userCertPwHint);
        parcel.writeString(signCertPwGuide);
        parcel.writeString(signCertPwHint);
        parcel.writeString(documentNoGuide);
        parcel.writeString(documentNoHint);
        parcel.writeString(passportBirthDateGuide);
        parcel.writeString(passportBirthDateHint);
        parcel.writeString(passportExpiryDateGuide);
        parcel.writeString(passportExpiryDateHint);
        parcel.writeString(residenceCardNumberGuide);
        parcel.writeString(residenceCardNumberHint);
        parcel.writeString(numberGuide);
        parcel.writeString(numberHint);
        parcel.writeString(fieldI0);
        parcel.writeString(fieldJ0);
        parcel.writeString(fieldK0);


        parcel.writeString(reason);
        parcel.writeString(summary);

        parcel.writeString(cardType);
        parcel.writeString(cardVersion);

        // Each array is preceded by its length so the reader can allocate it before readByteArray.
        // writeByteArray then stores the length a second time along with the bytes.
        parcel.writeInt(photoBytes.length);
        parcel.writeByteArray(photoBytes);

        parcel.writeInt(faceBytes.length);
        parcel.writeByteArray(faceBytes);

        parcel.writeInt(signBytes.length);
        parcel.writeByteArray(signBytes);

        parcel.writeInt(fingerBytes.length);
        parcel.writeByteArray(fingerBytes);

        parcel.writeInt(sodBytes.length);
        parcel.writeByteArray(sodBytes);

        // The size goes first so the reader knows how many length-prefixed blocks follow. An empty
        // list writes just 0.
        final int count2 = extraBlocks.size();
        parcel.writeInt(count2);

        if (count2 > 0) {
            for (int i2 = 0; i2 < count2; i2++) {
                parcel.writeInt(extraBlocks.get(i2).length);
                parcel.writeByteArray(extraBlocks.get(i2));
            }
        }

        parcel.writeString(checksum);
    }

    /**
     * Called by Android when an Intent or Bundle is unparceled. createFromParcel delegates to the
     * Parcel constructor, and newArray returns a null-filled array of the requested size.
     */
    public static final class CardDataCreator implements android.os.Parcelable.Creator<DtrustCardData> {
        // The marker parameter is not used.
        public CardDataCreator(DefaultConstructorMarker marker) {
        }

        @NotNull
        public DtrustCardData createFromParcel(@NotNull android.os.Parcel parcel) {
            return new DtrustCardData(parcel);
        }

        @NotNull
        public DtrustCardData[] newArray(int size) {
            return new DtrustCardData[size];
        }
    }

    /**
     * Android looks up a public static field named CREATOR on a Parcelable class, so renaming this
     * field breaks unparceling.
     */
    @NotNull
    public static final DtrustCardData.CardDataCreator CREATOR = new DtrustCardData.CardDataCreator((DefaultConstructorMarker) null);
}
