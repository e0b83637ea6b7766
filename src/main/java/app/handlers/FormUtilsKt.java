/*
 * Turns byte arrays into Base64 text, writes fields of card records as flat brace-wrapped strings
 * of "key": "value" pairs, checks strings against fixed patterns, and maps gender codes to
 * localized labels. The functions are independent statics with no shared state. Each JSON builder
 * starts from an empty list and replaces it with a new list for every added entry. It then joins
 * the entries with commas between braces. Each validator compiles its pattern on every call and
 * requires the whole string to match.
 */
package app.handlers;

import android.content.Context;

import app.nfc.card.CardInfoRecord;
import app.nfc.card.DcCardInfo;
import app.nfc.card.PassportRecord;
import app.nfc.card.SecureRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import jp.co.cyvatro.sbiauth.R;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class FormUtilsKt {
    /**
     * Returns null for an empty array. Otherwise each full 3-byte group becomes four 6-bit indices
     * into the standard Base64 alphabet plus '='. The one or two leftover bytes add a final
     * four-character block padded with '='. The indices are collected first and only mapped to
     * characters at the end, so the output length is 4 * ceil(n / 3), e.g. 5 bytes give 8
     * characters.
     */
    @Nullable
    public static final String encodeBase64(@NotNull byte[] data) {
        List head;
        Intrinsics.checkNotNullParameter(data, "data");
        if (data.length == 0) {
            return null;
        }
        // Padding is 3 minus the remainder. Length 4 gives 2 (one leftover byte, "=="), length 5
        // gives 1 (two leftover bytes, "="), and length 6 gives 3, which matches neither tail
        // branch, so nothing is appended.
        int padding = 3 - (data.length % 3);
        int groups = data.length / 3;
        char[] charArray = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
        Intrinsics.checkNotNullExpressionValue(charArray, "(this as java.lang.String).toCharArray()");
        int[] octets = new int[3];
        List list = EmptyList.INSTANCE;
        if (groups > 0) {
            int i = 0;
            while (true) {
                int next = i + 1;
                int offset = i * 3;
                // Masking with 255 turns Java's signed bytes into 0 to 255 before shifting, e.g.
                // byte -1 becomes 255 rather than spreading sign bits into the indices.
                octets[0] = data[offset] & 255;
                octets[1] = data[offset + 1] & 255;
                octets[2] = data[offset + 2] & 255;
                // Worked example: bytes 77, 97, 110 give 77>>2 = 19, (97&240)>>4 | (77&3)<<4 =
                // 6|16 = 22, (110&192)>>6 | (97&15)<<2 = 1|4 = 5, and 110&63 = 46, which is
                // "TWFu".
                list = CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(list, octets[0] >> 2), (octets[1] & 240) >> 4 | (octets[0] & 3) << 4), (octets[2] & 192) >> 6 | (octets[1] & 15) << 2), octets[2] & 63);
                if (next >= groups) {
                    break;
                }
                i = next;
            }
        }
        // Trailing bytes; index 64 is the '=' padding character
        if (padding > 0) {
            int tailOffset = groups * 3;
            if (padding == 1) {
                octets[0] = data[tailOffset] & 255;
                octets[1] = data[tailOffset + 1] & 255;
                // Two leftover bytes give three data indices; the third takes the low 4 bits of
                // the second byte shifted left by 2, with zero bits filling the gap, and one '='
                // follows.
                head = CollectionsKt.plus(CollectionsKt.plus(list, octets[0] >> 2), (octets[1] & 240) >> 4 | (octets[0] & 3) << 4);
                list = CollectionsKt.plus(CollectionsKt.plus(head, (octets[1] & 15) << 2), 64);
            } else if (padding == 2) {
                octets[0] = data[tailOffset] & 255;
                // One leftover byte gives its top 6 bits and then its low 2 bits shifted left by
                // 4, followed by two '=' entries.
                head = CollectionsKt.plus(CollectionsKt.plus(list, octets[0] >> 2), (octets[0] & 3) << 4);
                list = CollectionsKt.plus(CollectionsKt.plus(head, 64), 64);
            }
        }
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Each collected index from 0 to 64 selects its character from the alphabet array; 64
            // can only come from the padding branches.
            arrayList.add(Character.valueOf(charArray[((Number) it.next()).intValue()]));
        }
        Intrinsics.checkNotNullParameter(arrayList, "$this$toCharArray");
        // The alphabet array is reused as a name only; it is replaced by a new array sized to the
        // exact output length.
        charArray = new char[arrayList.size()];
        int index = 0;
        it = arrayList.iterator();
        while (it.hasNext()) {
            charArray[index] = ((Character) it.next()).charValue();
            index++;
        }
        return new String(charArray);
    }

    @NotNull
    public static final String toLicenseJson(@NotNull DcCardInfo dcCardInfo) {
        List list = EmptyList.INSTANCE;
        // String.format inserts the value verbatim, so a null field is written as the text null
        // inside quotes, and quotes in a value are not escaped.
        String format = String.format("\"name\": \"%s\"", Arrays.copyOf(new Object[]{dcCardInfo.name}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        list = CollectionsKt.plus(list, format);
        // Every later field goes through FormatLists.appendFormatted with its key pattern, one
        // argument and the current list, and the returned list replaces the old one, keeping field
        // order.
        list = FormatLists.appendFormatted(new Object[]{dcCardInfo.address}, 1, "\"address\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{dcCardInfo.birthDate}, 1, "\"birthDate\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{dcCardInfo.deliveryDate}, 1, "\"deliveryDate\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{dcCardInfo.licenseNo}, 1, "\"licenseNo\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{dcCardInfo.tsuiki1}, 1, "\"tsuiki1\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{dcCardInfo.tsuiki2}, 1, "\"tsuiki2\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{dcCardInfo.tsuiki3}, 1, "\"tsuiki3\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{dcCardInfo.tsuiki4}, 1, "\"tsuiki4\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{dcCardInfo.tsuiki5}, 1, "\"tsuiki5\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{dcCardInfo.tsuiki6}, 1, "\"tsuiki6\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{dcCardInfo.tsuiki7}, 1, "\"tsuiki7\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{dcCardInfo.tsuiki8}, 1, "\"tsuiki8\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{dcCardInfo.tsuiki9}, 1, "\"tsuiki9\": \"%s\"", "java.lang.String.format(format, *args)", list);
        // joinToString uses "," with an empty prefix and postfix. The limit of -1 means no
        // truncation, so "..." never appears. The joined text is then placed between '{' and '}',
        // e.g. {"name": "A","address": "B"}.
        return StringBuilders.appendAndGet(CharBuilders.newBuilderWith('{'), CollectionsKt.joinToString(list, ",", "", "", -1, "...", null), '}');
    }

    @NotNull
    public static final String toMyNumberCardJson(@NotNull SecureRecord secureRecord, @NotNull DtrustCardData commonInfo) {
        List list = EmptyList.INSTANCE;
        // Keys do not follow the field names: name takes pinCode, address takes sessionId,
        // birthDate takes response, gender takes challenge and exprDate takes cardNo.
        String format = String.format("\"name\": \"%s\"", Arrays.copyOf(new Object[]{secureRecord.pinCode}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        list = CollectionsKt.plus(list, format);
        list = FormatLists.appendFormatted(new Object[]{secureRecord.sessionId}, 1, "\"address\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{secureRecord.response}, 1, "\"birthDate\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{secureRecord.challenge}, 1, "\"gender\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{secureRecord.cardNo}, 1, "\"exprDate\": \"%s\"", "java.lang.String.format(format, *args)", list);
        // idNumber is appended last and only when remarkZ equals "1"; areEqual is null-safe, so a
        // null remarkZ just leaves it out.
        if (Intrinsics.areEqual(commonInfo.remarkZ, "1")) {
            list = FormatLists.appendFormatted(new Object[]{secureRecord.expiry}, 1, "\"idNumber\": \"%s\"", "java.lang.String.format(format, *args)", list);
        }
        return StringBuilders.appendAndGet(CharBuilders.newBuilderWith('{'), CollectionsKt.joinToString(list, ",", "", "", -1, "...", null), '}');
    }

    @NotNull
    public static final String toPassportJson(@NotNull CardInfoRecord cardInfoRecord) {
        List list = EmptyList.INSTANCE;
        // Mapping here: name takes pinCode, birthDate takes response, gender takes challenge,
        // issueCountry takes issuerName, docNo takes holder and country takes serialNo.
        String format = String.format("\"name\": \"%s\"", Arrays.copyOf(new Object[]{cardInfoRecord.pinCode}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        list = CollectionsKt.plus(list, format);
        list = FormatLists.appendFormatted(new Object[]{cardInfoRecord.response}, 1, "\"birthDate\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{cardInfoRecord.challenge}, 1, "\"gender\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{cardInfoRecord.issuerName}, 1, "\"issueCountry\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{cardInfoRecord.holder}, 1, "\"docNo\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{cardInfoRecord.serialNo}, 1, "\"country\": \"%s\"", "java.lang.String.format(format, *args)", list);
        return StringBuilders.appendAndGet(CharBuilders.newBuilderWith('{'), CollectionsKt.joinToString(list, ",", "", "", -1, "...", null), '}');
    }

    @NotNull
    public static final String toResidenceCardJson(@NotNull PassportRecord passportRecord) {
        List list = EmptyList.INSTANCE;
        // This object starts with address rather than name. The mapping is address from sessionId,
        // cardType from docNumber, appendDate from birthDate, cityCode from expiryDate,
        // houkatsuKyoka from nationality, kobetsuKyoka from sex and termUpdateRequest from
        // issuingState.
        String format = String.format("\"address\": \"%s\"", Arrays.copyOf(new Object[]{passportRecord.sessionId}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        list = CollectionsKt.plus(list, format);
        list = FormatLists.appendFormatted(new Object[]{passportRecord.docNumber}, 1, "\"cardType\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{passportRecord.birthDate}, 1, "\"appendDate\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{passportRecord.expiryDate}, 1, "\"cityCode\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{passportRecord.nationality}, 1, "\"houkatsuKyoka\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{passportRecord.sex}, 1, "\"kobetsuKyoka\": \"%s\"", "java.lang.String.format(format, *args)", list);
        list = FormatLists.appendFormatted(new Object[]{passportRecord.issuingState}, 1, "\"termUpdateRequest\": \"%s\"", "java.lang.String.format(format, *args)", list);
        return StringBuilders.appendAndGet(CharBuilders.newBuilderWith('{'), CollectionsKt.joinToString(list, ",", "", "", -1, "...", null), '}');
    }

    public static final boolean isAlphanumeric(@NotNull String str) {
        Intrinsics.checkNotNullParameter(str, "str");
        Intrinsics.checkNotNullParameter("^[a-zA-Z0-9]+$", "pattern");
        // Accepts one or more ASCII letters or digits only, so "" and "ab-1" both return false.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+$");
        Intrinsics.checkNotNullExpressionValue(pattern, "Pattern.compile(pattern)");
        Intrinsics.checkNotNullParameter(pattern, "nativePattern");
        Intrinsics.checkNotNullParameter(str, "input");
        return pattern.matcher(str).matches();
    }

    public static final boolean isDigits(@NotNull String str) {
        Intrinsics.checkNotNullParameter(str, "str");
        Intrinsics.checkNotNullParameter("^\\d+$", "pattern");
        // Without UNICODE_CHARACTER_CLASS, \d matches only 0 to 9, so "123" is true, while "" and
        // "12a" are false.
        Pattern pattern = Pattern.compile("^\\d+$");
        Intrinsics.checkNotNullExpressionValue(pattern, "Pattern.compile(pattern)");
        Intrinsics.checkNotNullParameter(pattern, "nativePattern");
        Intrinsics.checkNotNullParameter(str, "input");
        return pattern.matcher(str).matches();
    }

    public static final boolean isValidDate(@NotNull String str) {
        Intrinsics.checkNotNullParameter(str, "str");
        Intrinsics.checkNotNullParameter("^[12]\\d{3}(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])$", "pattern");
        // Requires exactly eight digits as year, month, day. The year runs from 1000 to 2999, the
        // month from 01 to 12 and the day from 01 to 31; the day range does not depend on month or
        // year.
        Pattern pattern = Pattern.compile("^[12]\\d{3}(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])$");
        Intrinsics.checkNotNullExpressionValue(pattern, "Pattern.compile(pattern)");
        Intrinsics.checkNotNullParameter(pattern, "nativePattern");
        Intrinsics.checkNotNullParameter(str, "input");
        return pattern.matcher(str).matches();
    }

    // Codes "1"/"M" are male, "2"/"F" female, anything else unknown
    @NotNull
    public static final String genderLabel(@Nullable String str, @NotNull Context context) {
        String string;
        String expression;
        if (str != null) {
            // A one-character string hashes to its character code, e.g. "1" gives 49 and "M" gives
            // 77. The equals check in each case rejects other strings with the same hash, and
            // these fall back to the unknown label.
            switch (str.hashCode()) {
                case 49:
                    if (str.equals("1")) {
                        string = context.getString(R.string.gender_male);
                        expression = "context.getString(R.string.gender_male)";
                        break;
                    }
                    string = context.getString(R.string.gender_unknown);
                    expression = "context.getString(R.string.gender_unknown)";
                    break;
                case 50:
                    if (str.equals("2")) {
                        string = context.getString(R.string.gender_female);
                        expression = "context.getString(R.string.gender_female)";
                        break;
                    }
                    string = context.getString(R.string.gender_unknown);
                    expression = "context.getString(R.string.gender_unknown)";
                    break;
                case 70:
                    if (str.equals("F")) {
                        string = context.getString(R.string.gender_female);
                        expression = "context.getString(R.string.gender_female)";
                        break;
                    }
                    string = context.getString(R.string.gender_unknown);
                    expression = "context.getString(R.string.gender_unknown)";
                    break;
                case 77:
                    if (str.equals("M")) {
                        string = context.getString(R.string.gender_male);
                        expression = "context.getString(R.string.gender_male)";
                        break;
                    }
                    string = context.getString(R.string.gender_unknown);
                    expression = "context.getString(R.string.gender_unknown)";
                    break;
                default:
                    string = context.getString(R.string.gender_unknown);
                    expression = "context.getString(R.string.gender_unknown)";
                    break;
            }
        } else {
            string = context.getString(R.string.gender_unknown);
            expression = "context.getString(R.string.gender_unknown)";
        }
        // The second argument only labels the exception message if getString returned null;
        // otherwise the label is returned unchanged.
        Intrinsics.checkNotNullExpressionValue(string, expression);
        return string;
    }
}
