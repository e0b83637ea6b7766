/*
 * Wraps the list of trusted facets parsed from JSON. containsFacetId asks each facet in turn
 * whether it lists the given ID and stops at the first one that does.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.auth.common.AuthStatus;
import com.priretec.fido.uaf.auth.crypto.CryptoConst;
import com.priretec.fido.uaf.util.Util;

import java.util.Arrays;

public class TrustedFacets
{
    private TrustedFacet[] trustedFacets;
    
    /**
     * Static, unlike TrustedFacet.fromJson, and returns a new object.
     */
    public static TrustedFacets fromJson(final String trustedFacets) {
        return Util.gson.fromJson(trustedFacets, TrustedFacets.class);
    }
    
    public String toJson() {
        return Util.gson.toJson(this);
    }
    
    public void setTrustedFacets(final TrustedFacet[] trustedFacets) {
        this.trustedFacets = trustedFacets;
    }
    
    /**
     * False when no facets were set; a facet whose ids array is null throws from containsId.
     */
    public boolean containsFacetId(final String url) {
        if (this.trustedFacets == null) {
            return false;
        }
        for (int length = this.trustedFacets.length, i = 0; i < length; ++i) {
            if (this.trustedFacets[i].containsId(url)) {
                return true;
            }
        }
        return false;
    }
    
    public TrustedFacet[] getTrustedFacets() {
        return this.trustedFacets;
    }
    
    @Override
    public String toString() {
        // Arrays.toString renders each entry through TrustedFacet.toString.
        return AuthStatus.decode("") + Arrays.toString(this.trustedFacets) + CryptoConst.decode("");
    }
}
