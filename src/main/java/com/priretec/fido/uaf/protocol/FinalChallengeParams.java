/*
 * Holds the final challenge parameters a client returns, which are the app ID, server challenge,
 * facet ID and channel binding, and checks them against the values the server expects. Its JSON
 * form is base64url text of UTF-8 JSON: toJson encodes after Gson serialization and fromJson
 * decodes before parsing. verifyAgainst is called on the received object with the expected object
 * as its argument. That argument must carry TrustedFacets set through setTrustedFacets, because
 * the field is transient and never comes from JSON.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.exception.InvalidException;
import com.priretec.fido.uaf.exception.UAFException;
import com.priretec.fido.uaf.metadata.MetadataService;
import com.priretec.fido.uaf.util.Base64URLHelper;
import com.priretec.fido.uaf.util.ObjectCheck;
import com.priretec.fido.uaf.util.Util;
import com.dalleria.touchen.onepass.sdk.structs.AuthenticatorVendorInfo;

import java.io.UnsupportedEncodingException;

public class FinalChallengeParams implements UAFObject {
    private final int appIDMaxSize = 512;
    private final int challengeMaxSize = 64;
    private final int challengeMinSize = 8;
    private final int facetIDMaxSize = 512;
    private String appID;
    private String challenge;
    private String facetID;
    private ChannelBinding channelBinding;
    /**
     * Transient, so toJson and fromJson never carry it; verifyAgainst reads it from the expected
     * object.
     */
    private transient TrustedFacets trustedFacets;

    // Decodes the given final challenge params, replaces the challenge and encodes them again.
    public static String getNewFinalChallengeParams(String strFinalChallengeParams, String newChallenge) {
        // Fields Gson does not map are dropped and no trusted facets are kept, so only appID,
        // challenge, facetID and channelBinding survive the round trip.
        FinalChallengeParams finalChallengeParams = new FinalChallengeParams();
        finalChallengeParams.fromJson(strFinalChallengeParams);
        finalChallengeParams.setChallenge(newChallenge);
        String newFinalChallengeParams = finalChallengeParams.toJson();
        return newFinalChallengeParams;
    }

    public ChannelBinding getChannelBinding() {
        return this.channelBinding;
    }

    public TrustedFacets getTrustedFacets() {
        return this.trustedFacets;
    }

    @Override
    public String toJson() {
        // The result can differ in text from the string that was parsed, even with the same
        // fields, because key order and spacing come from Gson. Returns null only if UTF-8
        // encoding fails.
        String jsonStr = Util.gson.toJson(this);
        try {
            return Base64URLHelper.encodeUrl(jsonStr.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
            return null;
        }
    }

    @Override
    public void validate() throws InvalidException {
        // Each check applies to the object last passed to setObj. The challenge must be 8 to 64
        // long, appID and facetID at most 512 long, and a channel binding must be present.
        ObjectCheck objectCheck = new ObjectCheck(this.getClass().getName());
        objectCheck.setObj(this.appID);
        objectCheck.checkNotNull();
        objectCheck.checkNotEmpty();
        objectCheck.checkMaxLength(this.appIDMaxSize);
        objectCheck.setObj(this.challenge);
        objectCheck.checkNotNull();
        objectCheck.checkNotEmpty();
        objectCheck.checkMaxLength(this.challengeMaxSize);
        objectCheck.checkMinLength(this.challengeMinSize);
        objectCheck.setObj(this.facetID);
        objectCheck.checkNotNull();
        objectCheck.checkNotEmpty();
        objectCheck.checkMaxLength(this.facetIDMaxSize);
        objectCheck.setObj(this.channelBinding);
        objectCheck.checkNotNull();
        objectCheck.checkNotEmpty();
    }

    public void setChannelBinding(ChannelBinding binding) {
        this.channelBinding = binding;
    }

    public void setTrustedFacets(TrustedFacets facets) {
        this.trustedFacets = facets;
    }

    @Override
    public void fromJson(String fcp) {
        // Reverses toJson: base64url to bytes, bytes to UTF-8 text, then Gson. A null parse result
        // makes the copy below throw NullPointerException.
        byte[] decoded = Base64URLHelper.decodeUrl(fcp);
        String decodedJson = null;
        try {
            decodedJson = new String(decoded, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        FinalChallengeParams obj = Util.gson.fromJson(decodedJson, this.getClass());
        this.appID = obj.getAppID();
        this.challenge = obj.getChallenge();
        this.facetID = obj.getFacetID();
        this.channelBinding = obj.getChannelBinding();
    }

    /**
     * Checks run in a fixed order and stop at the first mismatch by throwing. The order is appID,
     * then challenge, then whether obj's trusted facets list this facetID, each failing with code
     * 1498. Then, only if validateBinding is true, the channel binding is checked, failing with
     * code 1490. It never returns false. The binding check uses this object's matches, so this
     * side's serverEndPoint and certificate set the rules. A null appID, challenge or needed
     * channelBinding here, or null trusted facets on obj, throws NullPointerException.
     */
    public boolean verifyAgainst(FinalChallengeParams obj, boolean validateBinding) throws UAFException {
        if (!this.appID.equals(obj.getAppID())) {
            throw new UAFException(1498, MetadataService.decodeString(""));
        } else if (!this.challenge.equals(obj.getChallenge())) {
            throw new UAFException(1498, AuthenticatorVendorInfo.decodeString(""));
        } else if (!obj.getTrustedFacets().containsFacetId(this.facetID)) {
            throw new UAFException(1498, MetadataService.decodeString(""));
        } else {
            if (validateBinding) {
                if (!this.channelBinding.matches(obj.getChannelBinding())) {
                    throw new UAFException(1490);
                }
            }

            return true;
        }
    }

    public String getAppID() {
        return this.appID;
    }

    public void setAppID(String id) {
        this.appID = id;
    }

    public String getFacetID() {
        return this.facetID;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public String getChallenge() {
        return this.challenge;
    }

    public void setFacetID(String id) {
        this.facetID = id;
    }
}
