/*
 * Represents the protocol version as a major/minor pair that defaults to 1.0. validate accepts
 * only 1.0, with one error code for a missing part and another for any other value.
 * isCompatibleWith treats two versions as compatible only when both parts are equal.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.exception.InvalidException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class Version implements UAFObject
{
    private Short major;
    private Short minor;
    
    public Version() {
        this.major = 1;
        this.minor = 0;
    }
    
    /**
     * Values are narrowed to short, keeping only the low 16 bits, so 65537 becomes 1.
     */
    public Version(final int major, final int minor) {
        this.major = (short)major;
        this.minor = (short)minor;
    }
    
    /**
     * Compares by unboxing, so a null part throws NullPointerException.
     */
    public static boolean isDefault(final Version value) {
        return value.major == 1 && value.minor == 0;
    }
    
    @Override
    public String toJson() {
        final Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(this);
    }
    
    public short getMajor() {
        // Unboxes, so a null major throws NullPointerException.
        return this.major;
    }
    
    @Override
    public void validate() throws InvalidException {
        // Null parts are checked first, so the unboxing comparison below cannot throw.
        if (this.major == null || this.minor == null) {
            throw new InvalidException(-9, this.getClass().getName());
        }
        if (this.major != 1 || this.minor != 0) {
            throw new InvalidException(-12, this.getClass().getName());
        }
    }
    
    @Override
    public void fromJson(final String version) {
        // Pretty printing affects only output; parsing is the same as with a plain Gson. Values
        // are copied through the unboxing getters.
        final Gson gson = new GsonBuilder().setPrettyPrinting().create();
        final Version fromGson = gson.fromJson(version, this.getClass());
        this.major = fromGson.getMajor();
        this.minor = fromGson.getMinor();
    }
    
    public void setMinor(final short minor) {
        this.minor = minor;
    }
    
    /**
     * Both parts must be equal, so 1.1 is not compatible with 1.0.
     */
    public boolean isCompatibleWith(final Version otherVersion) {
        if (this.major != otherVersion.getMajor()) {
            return false;
        }
        return this.minor == otherVersion.getMinor();
    }
    
    public short getMinor() {
        return this.minor;
    }
    
    public void setMajor(final short major) {
        this.major = major;
    }
}
