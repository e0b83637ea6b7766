/*
 * Holds one authenticator's UAF metadata statement as read-only fields. Nothing in the class sets
 * them, so they keep their defaults (null or 0) unless a reflective mapper such as Gson fills
 * them. Callers then read them through the getters.
 */
package etri.fido.common;

/** The UAF metadata statement of an authenticator (the fields the ASM installs from). */
public class MetadataStatement {
    private String aaid;
    private String description;
    private short authenticatorVersion;
    private String assertionScheme;
    private short authenticationAlgorithm;
    private short publicKeyAlgAndEncoding;
    /**
     * One entry for each attestation type the authenticator supports.
     */
    private short[] attestationTypes;
    private short keyProtection;
    private short matcherProtection;
    /**
     * Held as an int, unlike the other numeric fields, which are short.
     */
    private int attachmentHint;
    private short tcDisplay;
    private String tcDisplayContentType;
    /**
     * Untyped entries, so each one must be cast before its contents can be read.
     */
    private Object[] tcDisplayPNGCharacteristics;
    private String icon;

    public String getAaid() {
        return aaid;
    }

    public String getDescription() {
        return description;
    }

    public short getAuthenticatorVersion() {
        return authenticatorVersion;
    }

    public String getAssertionScheme() {
        return assertionScheme;
    }

    public short getAuthenticationAlgorithm() {
        return authenticationAlgorithm;
    }

    public short getPublicKeyAlgAndEncoding() {
        return publicKeyAlgAndEncoding;
    }

    /**
     * Returns the array itself, not a copy, so a caller's change to it alters this statement.
     */
    public short[] getAttestationTypes() {
        return attestationTypes;
    }

    public short getKeyProtection() {
        return keyProtection;
    }

    public short getMatcherProtection() {
        return matcherProtection;
    }

    public int getAttachmentHint() {
        return attachmentHint;
    }

    public short getTcDisplay() {
        return tcDisplay;
    }

    public String getTcDisplayContentType() {
        return tcDisplayContentType;
    }

    /**
     * Also hands out the stored array, not a copy.
     */
    public Object[] getTcDisplayPNGCharacteristics() {
        return tcDisplayPNGCharacteristics;
    }

    public String getIcon() {
        return icon;
    }
}
