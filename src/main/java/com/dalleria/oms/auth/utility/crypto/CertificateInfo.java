/*
 * Wraps a certificate already parsed by CertificateBase and turns its stored fields into display
 * strings. These include raw and reformatted validity dates, name texts joined from field parts,
 * hex of key material, a policy label chosen by key identifier, and a version text. Most getters
 * hand off to a few workers: parseDateString for dates, buildFullString and decodeJoined for
 * names, and getDateField or getFieldByIndexAlt for picking a date variant. The only state added
 * here is userName, which several name getters pass along to those workers.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.priretec.fido.sw.asm.api.StringBuilderUtil;
import com.dalleria.oms.auth.message.DbTextDecoder;

import util.UrlBuilder;

public class CertificateInfo extends CertificateBase {
    /**
     * Starts empty and is passed as the second argument to the name workers by getTrimmedName,
     * getOwnerName, getFormattedName and getFormattedNameAlt.
     */
    public String userName = "";

    public CertificateInfo() {}

    public String getSerialString() {
        return new String(StringBuilderUtil.insert(0, "").append(serial).toString());
    }

    public String getNameInfo() {
        return decodeSubject(subjectFields);
    }

    public String formatField(int index) {
        return getFieldByIndexAlt(index);
    }

    /**
     * Parsing of keyData happens in CertificateBase; any CryptoException it raises reaches the
     * caller unchanged.
     */
    public CertificateInfo(byte[] keyData) throws CryptoException {
        super(keyData);
    }

    /**
     * Returns the inherited array reference without copying, so writes by the caller change this
     * object's data; getEncodedBytes, getSignatureBytes and getRawCertBytes behave the same way.
     */
    public byte[] getPublicKeyBytes() {
        return publicKeyBytes;
    }

    public String getIssuerName() {
        return issuer;
    }

    public byte[] getEncodedBytes() {
        return encodedBytes;
    }

    public String formatWithDefault(String unused1) {
        return decodeJoined(nameFields, unused1, DebugLog.decodeMessage(""));
    }

    public byte[] getFieldBytes(CertificateFields field) {
        return field.rawValue;
    }

    public String parseDateString(String dateString, String unused) {
        byte[] dateBytes = dateString.getBytes();
        int[] daysArr = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        // Each pair of ASCII digits becomes a number by subtracting '0' (48) from each byte, so
        // the input must hold at least eight digit bytes in YYMMDDHH order.
        int year = (dateBytes[0] - 48) * 10 + dateBytes[1] - 48;
        int month = (dateBytes[2] - 48) * 10 + dateBytes[3] - 48;
        int day = (dateBytes[4] - 48) * 10 + dateBytes[5] - 48;
        int temp = (dateBytes[6] - 48) * 10 + dateBytes[7] - 48;
        // Two-digit years above 50 map to 19xx and 50 or less to 20xx, so 51 gives 1951 and 50
        // gives 2050.
        if (year > 50) {
            year += 1900;
        } else {
            year += 2000;
        }
        // The hour is shifted by 9, and a result past 23 moves the date one day ahead; the shifted
        // hour itself is not part of the output.
        temp += 9;
        if (temp > 23) {
            day += 1;
        }
        // Rollover cascades from day to month to year using the fixed month table, e.g.
        // 991231200000Z gives hour 29, day 32, then month 13 day 1, then year 2000 month 1 day 1.
        if (day > daysArr[month - 1]) { month += 1; day = 1; }
        if (month > 12) { year += 1; month = 1; }
        String yearStr = new Integer(year).toString();
        // Month and day are each preceded by one of two decoded texts, chosen by whether the value
        // is below 10, so single-digit and two-digit values can be prefixed differently.
        String monthStr = yearStr + (month < 10 ? DebugLog.decodeMessage("") : DbTextDecoder.decode("")) + month;
        return StringBuilderUtil.insert(0, monthStr)
                .append(day < 10 ? DebugLog.decodeMessage("") : DbTextDecoder.decode("")).append(day).toString();
    }

    /**
     * Interprets field.value with the platform default charset; decodeValue does the same with
     * field.rawValue.
     */
    public String decodeSubject(CertificateFields field) {
        return new String(field.value);
    }

    public String decodeValue(CertificateFields field, String unused1) {
        return new String(field.rawValue);
    }

    /**
     * Index 0 returns the stored notBefore text unchanged, 1 and 2 return it reformatted by
     * parseDateString, and any other index returns an empty string.
     */
    public String getDateField(int index) {
        if (index == 0) {
            return new String(notBeforeBytes);
        }
        if (index == 1) {
            return parseDateString(new String(notBeforeBytes), DebugLog.decodeMessage(""));
        }
        if (index == 2) {
            return parseDateString(new String(notBeforeBytes), DbTextDecoder.decode(""));
        }
        return "";
    }

    public void setUserName(String value) {
        userName = value;
    }

    /**
     * Output is an owner head, then the parts, then field.value, then field.suffix, each part and
     * the value run through UrlBuilder.build with the given separator.
     */
    public String buildFullString(CertificateFields field, String unused1, String separator) {
        String result = new String();
        String head = DebugLog.decodeMessage("") + getOwnerName() + separator;
        result = result + head;
        // Parts are emitted from index count-1 down to 0, so with count 3 the order is parts[2],
        // parts[1], parts[0]; a count of 0 emits none.
        for (int i = field.count - 1; i >= 0; i--) {
            String part = UrlBuilder.build(new StringBuilder().insert(0, DbTextDecoder.decode("")),
                    new String(field.parts[i]), separator);
            result = result + part;
        }
        String tail = UrlBuilder.build(new StringBuilder().insert(0, DebugLog.decodeMessage("")),
                new String(field.value), separator);
        result = result + tail;
        String footer = DbTextDecoder.decode("") + new String(field.suffix);
        result = result + footer;
        return result;
    }

    /**
     * Same reverse walk over field.parts as buildFullString, without the owner head, value tail or
     * suffix; the result is empty when count is 0.
     */
    public String decodeJoined(CertificateFields field, String unused1, String separator) {
        StringBuffer sb = new StringBuffer();
        for (int i = field.count - 1; i >= 0; i--) {
            String part = UrlBuilder.build(new StringBuilder().insert(0, DbTextDecoder.decode("")),
                    new String(field.parts[i]), separator);
            sb.append(part);
        }
        return sb.toString();
    }

    public String getNameString() {
        return decodeSubject(nameFields);
    }

    public byte[] getSignatureBytes() {
        return signatureBytes;
    }

    /**
     * Builds a new RsaPublicKey from the full raw certificate bytes on each call; failures surface
     * as CryptoException.
     */
    public RsaPublicKey getCertificateWrapper() throws CryptoException {
        return new RsaPublicKey(super.rawCert);
    }

    /**
     * Copies the last 20 bytes of the encoded key structure; an encoding shorter than 20 bytes
     * makes arraycopy throw IndexOutOfBoundsException.
     */
    public byte[] getTrailing20Bytes() {
        byte[] encoded = getEncodedPublicKey();
        byte[] result = new byte[20];
        System.arraycopy(encoded, encoded.length - 20, result, 0, 20);
        return result;
    }

    /**
     * Hex-encodes the key identifier from the to-be-signed part; getPolicyName matches on the same
     * bytes.
     */
    public String getKeyIdHex() {
        return HexCodec.toHexString(tbs.keyInfo.keyId);
    }

    public String formatName(String unused1) {
        return buildFullString(nameFields, unused1, DbTextDecoder.decode(""));
    }

    public String formatNameWithSep(String unused1, String separator) {
        return buildFullString(nameFields, unused1, separator);
    }

    /**
     * The first argument becomes the separator and the second the pass-through argument, the
     * reverse of their order in this signature.
     */
    public String buildValue(String unused1, String unused2) {
        return buildFullString(subjectFields, unused2, unused1);
    }

    public String getValueFor(String unused) {
        return decodeValue(nameFields, unused);
    }

    /**
     * Same index selection as getDateField, but over notAfterBytes.
     */
    public String getFieldByIndexAlt(int index) {
        if (index == 0) {
            return new String(notAfterBytes);
        }
        if (index == 1) {
            return parseDateString(new String(notAfterBytes), DebugLog.decodeMessage(""));
        }
        if (index == 2) {
            return parseDateString(new String(notAfterBytes), DbTextDecoder.decode(""));
        }
        return "";
    }

    /**
     * Splits the first six characters of the raw notAfter text into three two-character pieces
     * wrapped with decoded separators; a text shorter than six characters makes substring throw.
     */
    public String getShortDate() {
        String temp = getFieldByIndexAlt(0);
        String result = DbTextDecoder.decode("") + temp.substring(0, 2) + DebugLog.decodeMessage("");
        result = result + temp.substring(2, 4) + DbTextDecoder.decode("");
        return result + temp.substring(4, 6) + DebugLog.decodeMessage("");
    }

    public byte[] getEncodedPublicKey() {
        return tbs.encoded;
    }

    /**
     * Drops the final character of the joined name; an empty join makes substring(0, -1) throw
     * StringIndexOutOfBoundsException.
     */
    public String getTrimmedName() {
        String tempName = decodeJoined(nameFields, userName, DebugLog.decodeMessage(""));
        return tempName.substring(0, tempName.length() - 1);
    }

    public String getUserName() {
        return userName;
    }

    public String getNameFor(String unused) {
        return buildFullString(subjectFields, unused, DbTextDecoder.decode(""));
    }

    public String getKeyHex() {
        return HexCodec.toHexString(publicKey);
    }

    public String getFormattedNameAlt() {
        return buildFullString(nameFields, userName, DbTextDecoder.decode(""));
    }

    /**
     * Compares the key identifier against fifteen policy constants in fixed order and returns the
     * text for the first that compareBytes reports equal (0); an identifier matching none falls
     * through to the final return.
     */
    public String getPolicyName() {
        DerCodec codec = new DerCodec();
        byte[] temp = tbs.keyInfo.keyId;
        if (codec.compareBytes(temp, OidConstants.FIRST_POLICY_OID) == 0) {
            return new String(DebugLog.decodeMessage(""));
        }
        if (codec.compareBytes(temp, OidConstants.SECOND_POLICY_OID) == 0) {
            return new String(DbTextDecoder.decode(""));
        }
        if (codec.compareBytes(temp, OidConstants.THIRD_POLICY_OID) == 0) {
            return new String(DebugLog.decodeMessage(""));
        }
        if (codec.compareBytes(temp, OidConstants.FOURTH_POLICY_OID) == 0) {
            return new String(DbTextDecoder.decode(""));
        }
        if (codec.compareBytes(temp, OidConstants.FIFTH_POLICY_OID) == 0) {
            return new String(DebugLog.decodeMessage(""));
        }
        if (codec.compareBytes(temp, OidConstants.SIXTH_POLICY_OID) == 0) {
            return new String(DbTextDecoder.decode(""));
        }
        if (codec.compareBytes(temp, OidConstants.SEVENTH_POLICY_OID) == 0) {
            return new String(DebugLog.decodeMessage(""));
        }
        if (codec.compareBytes(temp, OidConstants.EIGHTH_POLICY_OID) == 0) {
            return new String(DbTextDecoder.decode(""));
        }
        if (codec.compareBytes(temp, OidConstants.NINTH_POLICY_OID) == 0) {
            return new String(DebugLog.decodeMessage(""));
        }
        if (codec.compareBytes(temp, OidConstants.TENTH_POLICY_OID) == 0) {
            return new String(DbTextDecoder.decode(""));
        }
        if (codec.compareBytes(temp, OidConstants.ELEVENTH_POLICY_OID) == 0) {
            return new String(DebugLog.decodeMessage(""));
        }
        if (codec.compareBytes(temp, OidConstants.TWELFTH_POLICY_OID) == 0) {
            return new String(DbTextDecoder.decode(""));
        }
        if (codec.compareBytes(temp, OidConstants.THIRTEENTH_POLICY_OID) == 0) {
            return new String(DebugLog.decodeMessage(""));
        }
        if (codec.compareBytes(temp, OidConstants.FOURTEENTH_POLICY_OID) == 0) {
            return new String(DbTextDecoder.decode(""));
        }
        if (codec.compareBytes(temp, OidConstants.FIFTEENTH_POLICY_OID) == 0) {
            return new String(DebugLog.decodeMessage(""));
        }
        return new String(DbTextDecoder.decode(""));
    }

    public String formatWith(String message, String separator) {
        return decodeJoined(nameFields, message, separator);
    }

    /**
     * Decodes the raw name bytes as UTF-8 through CryptoUtils and keeps only the text before the
     * first occurrence of a decoded marker, or the whole text when the marker is absent.
     */
    public String getDecodedString() {
        byte[] temp = getFieldBytes(nameFields);
        char[] result = CryptoUtils.decodeUtf8(temp, temp.length);
        String temp2 = new String(result);
        int index = temp2.indexOf(DebugLog.decodeMessage(""));
        if (index < 0) {
            return temp2.substring(0);
        }
        return temp2.substring(0, index);
    }

    /**
     * Passes notAfterBytes as the second argument to CryptoUtils.daysBetween and returns its
     * integer result unchanged.
     */
    public int computeHash() {
        return CryptoUtils.daysBetween(DbTextDecoder.decode("").getBytes(), notAfterBytes);
    }

    public String getVersionString() {
        return new String(DebugLog.decodeMessage("") + version);
    }

    public String getHexOfRaw() {
        return HexCodec.toHexString(super.rawCert);
    }

    public String getFormattedName() {
        return buildFullString(subjectFields, userName, DebugLog.decodeMessage(""));
    }

    public String getOwnerName() {
        return decodeValue(nameFields, userName);
    }

    public String getFieldByIndex(int index) {
        return getDateField(index);
    }

    public byte[] getRawCertBytes() {
        return super.rawCert;
    }

    /**
     * Same six-character split as getShortDate, but over getDateField(0) and with the separators
     * arranged differently.
     */
    public String getCompactDate() {
        String temp = getDateField(0);
        String result = DebugLog.decodeMessage("") + temp.substring(0, 2);
        result = result + DbTextDecoder.decode("") + temp.substring(2, 4);
        return result + DebugLog.decodeMessage("") + temp.substring(4, 6) + DbTextDecoder.decode("");
    }
}
