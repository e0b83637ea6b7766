/*
 * Mutable holder for an authenticator description: strings, short codes, counts, flags and
 * booleans, each with a getter and a setter. A few accessors do not map one field to one name:
 * path also serves as the AAID, getLabel returns deviceName, and the label field is read and
 * written only through getLabelValue and setLabelValue. toString writes out every field.
 */
package com.dalleria.oms.asm.model;

import com.dalleria.oms.auth.message.DeregisterResponse2;
import com.dalleria.oms.bioserver.context.ContextStrings;

public class DeviceRecord {
    /**
     * Numeric fields start at 0, booleans at false and strings at null, and no setter checks
     * ranges, so the short fields take any value from -32768 to 32767.
     */
    private short code;
    private short count;
    /**
     * Shared by getPath, getAaid, setPath and setAaid, so the two setters overwrite each other:
     * setPath("x") followed by setAaid("y") leaves both getters returning "y".
     */
    private String path;
    private String owner;
    /**
     * Reached only through getLabelValue and setLabelValue, never through getLabel.
     */
    private String label;
    private String detail;
    private String region;
    private String summary;
    /**
     * Returned by both getDeviceName and getLabel.
     */
    private String deviceName;
    private String title;
    private String address;
    private String nickname;
    /**
     * locked, enabled, active and ready are four independent flags, and no setter changes any of
     * the others.
     */
    private boolean locked;
    private boolean enabled;
    private short sequenceNo;
    private int rank;
    private int size;
    private short flags;
    private short level;
    private boolean active;
    private boolean ready;


    public int getSize() {
        return this.size;
    }

    public String getOwner() {
        return this.owner;
    }

    public short getCode() {
        return this.code;
    }

    public void setSize(int i) {
        this.size = i;
    }

    public void setDeviceName(String str) {
        this.deviceName = str;
    }

    public void setCount(short s) {
        this.count = s;
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
    }


    public boolean isActive() {
        return this.active;
    }

    public String getTitle() {
        return this.title;
    }

    public short getSequenceNo() {
        return this.sequenceNo;
    }

    public void setNickname(String str) {
        this.nickname = str;
    }

    public void setLevel(short s) {
        this.level = s;
    }


    public void setActive(boolean z) {
        this.active = z;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public String getRegion() {
        return this.region;
    }

    public void setSummary(String str) {
        this.summary = str;
    }


    public String getPath() {
        return this.path;
    }

    /** The authenticator's AAID is its path. */
    public String getAaid() {
        return this.path;
    }

    public void setAaid(String aaid) {
        this.path = aaid;
    }

    public void setAddress(String str) {
        this.address = str;
    }

    public String getAddress() {
        return this.address;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public String getDetail() {
        return this.detail;
    }

    public void setPath(String str) {
        this.path = str;
    }


    public void setCode(short s) {
        this.code = s;
    }


    public short getFlags() {
        return this.flags;
    }


    public int getRank() {
        return this.rank;
    }

    /**
     * Returns deviceName, so setDeviceName changes this result and setLabelValue does not.
     */
    public String getLabel() {
        return this.deviceName;
    }

    public short getCount() {
        return this.count;
    }

    public void setRank(int i) {
        this.rank = i;
    }

    public void setOwner(String str) {
        this.owner = str;
    }

    public void setFlags(short s) {
        this.flags = s;
    }


    public void setReady(boolean z) {
        this.ready = z;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getNickname() {
        return this.nickname;
    }

    public short getLevel() {
        return this.level;
    }

    public void setRegion(String str) {
        this.region = str;
    }

    /**
     * sequenceNo is a short, so a caller holding a larger int must cast it, and the cast wraps
     * values above 32767 to negative numbers.
     */
    public void setSequenceNo(short s) {
        this.sequenceNo = s;
    }

    public void setLocked(boolean z) {
        this.locked = z;
    }

    public boolean isReady() {
        return this.ready;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setDetail(String str) {
        this.detail = str;
    }

    public String getLabelValue() {
        return this.label;
    }

    public void setLabelValue(String str) {
        this.label = str;
    }

    @Override
    public String toString() {
        // Interleaves DeregisterResponse2.unscramble and ContextStrings.decodeString results with
        // all 21 fields in the order path, level, deviceName, locked, enabled, title, sequenceNo,
        // label, size, code, flags, rank, active, ready, address, count, owner, summary, detail,
        // region, nickname; booleans print as true or false, numbers in decimal, and null strings
        // as null.
        return DeregisterResponse2.unscramble("") + this.path + ContextStrings.decodeString("") + this.level + DeregisterResponse2.unscramble("") + this.deviceName + ContextStrings.decodeString("") + this.locked + DeregisterResponse2.unscramble("") + this.enabled + ContextStrings.decodeString("") + this.title + DeregisterResponse2.unscramble("") + this.sequenceNo + ContextStrings.decodeString("") + this.label + DeregisterResponse2.unscramble("") + this.size + ContextStrings.decodeString("") + this.code + DeregisterResponse2.unscramble("") + this.flags + ContextStrings.decodeString("") + this.rank + DeregisterResponse2.unscramble("") + this.active + ContextStrings.decodeString("") + this.ready + DeregisterResponse2.unscramble("") + this.address + ContextStrings.decodeString("") + this.count + DeregisterResponse2.unscramble("") + this.owner + ContextStrings.decodeString("") + this.summary + DeregisterResponse2.unscramble("") + this.detail + ContextStrings.decodeString("") + this.region + DeregisterResponse2.unscramble("") + this.nickname + ContextStrings.decodeString("");
    }
}
