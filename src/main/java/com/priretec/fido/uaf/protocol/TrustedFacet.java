/*
 * Holds one trusted-facet entry parsed from JSON: a version and a list of facet IDs. containsId
 * searches that list by exact string equality.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.auth.common.AuthStatus;
import com.priretec.fido.uaf.util.Util;

public class TrustedFacet
{
    private String[] ids;
    private Version version;
    
    /**
     * Returns a new instance built by Gson and leaves this object unchanged.
     */
    public TrustedFacet fromJson(final String trustedFacet) {
        return Util.gson.fromJson(trustedFacet, TrustedFacet.class);
    }

    public Version getVersion() {
        return this.version;
    }
    
    public String toJson() {
        return Util.gson.toJson(this);
    }
    
    public void setVersion(final Version version) {
        this.version = version;
    }
    
    public void setIds(final String[] ids) {
        this.ids = ids;
    }
    
    /**
     * Linear exact-match search that stops at the first equal entry; ids must be set.
     */
    public boolean containsId(final String id) {
        for (int i = 0; i < this.ids.length; ++i) {
            if (this.ids[i].equals(id)) {
                return true;
            }
        }
        return false;
    }
    
    public String[] getIds() {
        return this.ids;
    }
    
    @Override
    public String toString() {
        // Label strings come from AuthStatus.decode, and ids is appended through the array's own
        // toString.
        return AuthStatus.decode("") + this.version + AuthStatus.decode("") + this.ids + AuthStatus.decode("");
    }
}
