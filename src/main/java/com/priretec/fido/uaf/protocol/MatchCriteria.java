/*
 * Describes the authenticator properties to match and tests whether a given candidate value fits
 * them. The properties are identifiers, version, protection and display bit sets, attestation
 * types, algorithms and schemes. Lists are built lazily by the add methods or replaced wholesale
 * by fromJson, and read back as arrays; most array getters return null while their list was never
 * created. Each has/matches method tests one property by equality, list search or bitwise AND, and
 * the caller combines the results. Most of them use their field without a null check, so that
 * field must have been set or parsed first.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.exception.InvalidException;
import com.priretec.fido.uaf.util.Util;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class MatchCriteria implements UAFObject {
    private Short authenticatorVersion;
    private Short keyProtection;
    private Short matcherProtection;
    private Short tcDisplay;
    private ArrayList<String> aaid;
    private ArrayList<Short> attestationTypes;
    private ArrayList<String> vendorID;
    private ArrayList<String> keyIDs;
    private Long userVerification;
    private Long attachmentHint;
    private ArrayList<Short> authenticationAlgorithms;
    private ArrayList<String> assertionSchemes;
    /**
     * Unlike the lists, which grow through add methods, the extension array is only ever replaced
     * as a whole.
     */
    private Extension[] exts;

    public ArrayList<String> getKeyIDs() {
        return this.keyIDs;
    }

    public Long getAttachmentHint() {
        return this.attachmentHint;
    }

    public Short getMatcherProtection() {
        return this.matcherProtection;
    }

    @Override
    public String toJson() {
        return Util.gson.toJson(this);
    }

    public ArrayList<Short> getAttestationTypes() {
        return this.attestationTypes;
    }

    @Override
    public void validate() {
    }

    public void setAttachmentHint(long bits) {
        this.attachmentHint = Long.valueOf(bits);
    }

    @Override
    public void fromJson(String criteria) throws InvalidException {
        MatchCriteria newObj = null;
        try {
            newObj = Util.gson.fromJson(criteria, MatchCriteria.class);
        }
        catch (JsonSyntaxException e) {
            // Malformed JSON is reported as InvalidException with code -13; the Gson exception
            // itself is not passed on.
            throw new InvalidException(-13);
        }
        this.aaid = newObj.getAaid();
        this.vendorID = newObj.getVendorIDs();
        this.keyIDs = newObj.getKeyIDs();
        this.userVerification = newObj.getUserVerification();
        this.keyProtection = newObj.getKeyProtection();
        this.matcherProtection = newObj.getMatcherProtection();
        this.attachmentHint = newObj.getAttachmentHint();
        this.tcDisplay = newObj.getTcDisplay();
        this.authenticationAlgorithms = newObj.getAuthenticationAlgorithms();
        this.assertionSchemes = newObj.getAssertionSchemes();
        this.attestationTypes = newObj.getAttestationTypes();
        this.authenticatorVersion = newObj.getAuthenticatorVersion();
        this.exts = newObj.getExts();
    }

    public void setTcDisplay(short display) {
        this.tcDisplay = Short.valueOf(display);
    }

    public void setExts(Extension[] extensions) {
        this.exts = extensions;
    }

    /**
     * Appends in the given order and keeps duplicates; the list is created on first use, before
     * the loop, so a null array throws NullPointerException at alg.length after that.
     */
    public void addAuthenticationAlgorithms(Short[] alg) {
        if (this.authenticationAlgorithms == null) {
            this.authenticationAlgorithms = new ArrayList<Short>();
        }
        int i = 0;
        while (i < alg.length) {
            this.authenticationAlgorithms.add((Short)alg[i]);
            ++i;
        }
    }

    /**
     * Same lazy-create-then-append pattern as addAuthenticationAlgorithms.
     */
    public void addAaids(String[] array) {
        if (this.aaid == null) {
            this.aaid = new ArrayList();
        }
        int i = 0;
        while (i < array.length) {
            this.aaid.add(array[i]);
            ++i;
        }
    }

    /**
     * Only tells whether the list exists, so after addAaids with an empty array it is already true
     * although nothing can match.
     */
    public boolean hasAaid() {
        return this.aaid != null;
    }

    /**
     * True only when the masked value is exactly 1, 2 or 4. For example, matcherProtection 6 with
     * mask 2 gives 2 and true, but with mask 6 it gives 6 and false. matcherProtection must be
     * set.
     */
    public boolean hasMatcherProtection(long mask) {
        int mp = (int)((long)this.matcherProtection.shortValue() & mask);
        if (mp != 1 && mp != 2 && mp != 4) return false;
        return true;
    }

    /**
     * Linear search with equals over the stored schemes; a null scheme never matches, and
     * assertionSchemes must be set.
     */
    public boolean hasAssertionScheme(String scheme) {
        int i = 0;
        while (i < this.assertionSchemes.size()) {
            if (this.assertionSchemes.get(i).equals(scheme)) {
                return true;
            }
            ++i;
        }
        return false;
    }

    public boolean hasTcDisplay(short selector) {
        // The chain returns true for 1, 2, 4 and 8 and then for any other non-zero value, so it
        // reduces to a non-zero AND. For example, tcDisplay 3 with selector 6 gives 2 and true,
        // while selector 4 gives 0 and false.
        int td = (int)((long)selector & (long)this.tcDisplay.shortValue());
        if (td != 1) {
            if (td != 2) {
                if (td != 4) {
                    if (td != 8) {
                        if (td == 0) return false;
                        return true;
                    }
                    return true;
                }
                return true;
            }
            return true;
        }
        return true;
    }

    /**
     * Stops at the first type accepted by hasAttestationType; an empty array, or no stored types,
     * gives false.
     */
    public boolean matchesAttestationTypes(Short[] types) {
        int i = 0;
        while (i < types.length) {
            if (this.hasAttestationType(types[i].shortValue())) {
                return true;
            }
            ++i;
        }
        return false;
    }

    public Extension[] getExts() {
        return this.exts;
    }

    /**
     * Returns a new array holding the list's elements, or null when no algorithm was ever added or
     * parsed.
     */
    public Short[] getAuthenticationAlgorithmArray() {
        if (this.authenticationAlgorithms == null) return null;
        return (Short[])this.authenticationAlgorithms.toArray(new Short[this.authenticationAlgorithms.size()]);
    }

    /**
     * Unlike the other array getters this has no null check, so at least one vendor ID must have
     * been added or parsed.
     */
    public String[] getVendorIdArray() {
        return (String[])this.vendorID.toArray(new String[this.vendorID.size()]);
    }

    /**
     * Keeps each allowed ID that equals a stored key ID, in stored-key order, once per matching
     * pair. For example, stored [a, b] with allowed [b, c, b] gives [b, b]. Returns null rather
     * than an empty array when either side is null or nothing matches.
     */
    public String[] filterKeyIDs(String[] keyIDsAllowed) {
        int i;
        if (keyIDsAllowed == null || this.keyIDs == null) return null;
        ArrayList<String> filtered = new ArrayList<String>();
        int tsize = this.keyIDs.size();
        int k = 0;
        while (k < tsize) {
            i = 0;
            while (i < keyIDsAllowed.length) {
                if (this.keyIDs.get(k).equals(keyIDsAllowed[i])) {
                    filtered.add(keyIDsAllowed[i]);
                }
                ++i;
            }
            ++k;
        }
        if (filtered.size() > 0) return (String[])filtered.toArray(new String[filtered.size()]);
        return null;
    }

    public Long getUserVerification() {
        return this.userVerification;
    }

    public Short getAuthenticatorVersion() {
        return this.authenticatorVersion;
    }

    public ArrayList<String> getVendorIDs() {
        return this.vendorID;
    }

    public void setUserVerification(long userVerification2) {
        this.userVerification = userVerification2;
    }

    public void addVendorID(String vendorID) {
        if (this.vendorID == null) {
            this.vendorID = new ArrayList();
        }
        // Only the first four characters are stored, so vendor IDs compare by that prefix; a
        // string shorter than four throws StringIndexOutOfBoundsException after the list has been
        // created.
        vendorID = vendorID.substring(0, 4);
        this.vendorID.add(vendorID);
    }

    public void setAuthenticatorVersion(short authenticatorVersion2) {
        this.authenticatorVersion = authenticatorVersion2;
    }

    public void addAttestationTypes(Short[] array) {
        if (this.attestationTypes == null) {
            this.attestationTypes = new ArrayList();
        }
        int i = 0;
        while (i < array.length) {
            this.attestationTypes.add(array[i]);
            ++i;
        }
    }

    /**
     * A null array is ignored, and the list is created only for a non-empty array, so an empty
     * array leaves keyIDs null and getKeyIdArray keeps returning null.
     */
    public void addKeyIDs(String[] keyIds) {
        if (keyIds == null) {
            return;
        }
        if (this.keyIDs == null && keyIds.length > 0) {
            this.keyIDs = new ArrayList();
        }
        int i = 0;
        while (i < keyIds.length) {
            this.keyIDs.add(keyIds[i]);
            ++i;
        }
    }

    public boolean hasAttachmentHint(long hint) {
        int ah = (int)((long)this.attachmentHint.longValue() & hint);
        return ah != 0;
    }

    public boolean matchesVendorID(String vendorId) {
        // Cut to four characters exactly as addVendorID does, so only the prefixes must agree; the
        // stored list must be present.
        vendorId = vendorId.substring(0, 4);
        if (!this.vendorID.contains(vendorId)) return false;
        return true;
    }

    /**
     * Equal versions count as a match: stored 1 passes for version 1 and 2 but fails for 0.
     */
    public boolean authenticatorVersionAtMost(short version) {
        if (this.authenticatorVersion.shortValue() > version) return false;
        return true;
    }

    public Short[] getAttestationTypeArray() {
        if (this.attestationTypes == null) return null;
        return (Short[])this.attestationTypes.toArray(new Short[this.attestationTypes.size()]);
    }

    public String[] getAssertionSchemeArray() {
        if (this.assertionSchemes == null) return null;
        return (String[])this.assertionSchemes.toArray(new String[this.assertionSchemes.size()]);
    }

    public Short getKeyProtection() {
        return this.keyProtection;
    }

    public ArrayList<String> getAssertionSchemes() {
        return this.assertionSchemes;
    }

    public void addKeyID(String keyID) {
        if (this.keyIDs == null) {
            this.keyIDs = new ArrayList();
        }
        this.keyIDs.add(keyID);
    }

    public void setKeyProtection(short matchPerKeys) {
        this.keyProtection = Short.valueOf(matchPerKeys);
    }

    /**
     * True when any flag bit is also set in keyProtection; for example, keyProtection 0x6 with
     * flags 0x2 gives 0x2 and true.
     */
    public boolean hasKeyProtection(long flags) {
        int kp = (int)((long)this.keyProtection.shortValue() & flags);
        return kp != 0;
    }

    /**
     * Compares primitive short values, so boxed identity plays no part; authenticationAlgorithms
     * must be set.
     */
    public boolean hasAuthenticationAlgorithm(short alg) {
        int i = 0;
        while (i < this.authenticationAlgorithms.size()) {
            short a = this.authenticationAlgorithms.get(i).shortValue();
            if (a == alg) return true;
            ++i;
        }
        return false;
    }

    public String[] getAaidArray() {
        if (this.aaid == null) return null;
        return (String[])this.aaid.toArray(new String[this.aaid.size()]);
    }

    public Short getTcDisplay() {
        return this.tcDisplay;
    }

    public ArrayList<Short> getAuthenticationAlgorithms() {
        return this.authenticationAlgorithms;
    }

    public void addAaid(String value) {
        if (this.aaid == null) {
            this.aaid = new ArrayList();
        }
        this.aaid.add(value);
    }

    public void setMatcherProtection(short bits) {
        this.matcherProtection = Short.valueOf(bits);
    }

    public void addAssertionSchemes(String[] schemes) {
        if (this.assertionSchemes == null) {
            this.assertionSchemes = new ArrayList();
        }
        int i = 0;
        while (i < schemes.length) {
            this.assertionSchemes.add(schemes[i]);
            ++i;
        }
    }

    /**
     * Equal values always match. Otherwise a value carrying bit 0x400 on either side rejects, and
     * any shared bit accepts. For example, stored 0x2 against 0x6 gives true, while stored 0x402
     * against 0x2 gives false.
     */
    public boolean matchesUserVerification(long verification) {
        long flag = userVerification.longValue();
        if (flag != verification) {
            if ((verification & 0x400L) != 0) return false;
            if ((0x400L & flag) != 0) return false;
            if ((flag & verification) != 0) return true;
            return false;
        }
        return true;
    }

    /**
     * Unlike hasAaid, this searches the entries with equals; the list must exist.
     */
    public boolean containsAaid(String anAaid) {
        int i = 0;
        while (i < this.aaid.size()) {
            if (this.aaid.get(i).equals(anAaid)) {
                return true;
            }
            ++i;
        }
        return false;
    }

    /**
     * ANDs each stored type with aType and accepts when the result equals either of two fixed
     * values; it goes through the null-checking array getter, so no stored types gives false.
     */
    public boolean hasAttestationType(short aType) {
        long ast;
        Short[] shorts;
        Short[] supported = this.getAttestationTypeArray();
        if (supported == null) {
            return false;
        }
        int i = 0;
        while (i < (shorts = supported).length) {
            ast = (long)shorts[i].shortValue() & (long)aType;
            if (ast == 15879L) return true;
            if (ast == 15880L) return true;
            ++i;
        }
        return false;
    }

    public String[] getKeyIdArray() {
        if (this.keyIDs == null) return null;
        return (String[])this.keyIDs.toArray(new String[this.keyIDs.size()]);
    }

    public ArrayList<String> getAaid() {
        return this.aaid;
    }
}
