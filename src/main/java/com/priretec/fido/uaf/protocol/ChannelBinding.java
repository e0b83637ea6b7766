/*
 * Carries the TLS channel-binding values a client reports, which are the server end point hash,
 * the server certificate, tls-unique and the channel ID key, and compares two such sets.
 * setFromCertificate fills the certificate and its hash from raw certificate bytes. matches
 * decides whether another binding agrees with this one, with stricter rules for the first two
 * fields than for the last two. validate accepts any content.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.auth.common.AuthException;
import com.priretec.fido.uaf.auth.crypto.CryptoHelper;
import com.priretec.fido.uaf.util.Base64URLHelper;
import com.priretec.fido.uaf.util.Util;

public class ChannelBinding implements UAFObject {
    public String tlsUnique;
    public String cid_pubkey;
    public String serverEndPoint;
    public String tlsServerCertificate;

    public ChannelBinding() {
    }

    @Override
    public String toJson() {
        return Util.gson.toJson(this);
    }

    @Override
    public void validate() {
    }

    @Override
    public void fromJson(String json) {
        // Copies all four fields from a fresh Gson parse; fields absent from the JSON become null.
        ChannelBinding obj = Util.gson.fromJson(json, this.getClass());
        this.serverEndPoint = obj.getServerEndPoint();
        this.tlsServerCertificate = obj.getTlsServerCertificate();
        this.tlsUnique = obj.getTlsUnique();
        this.cid_pubkey = obj.getCidPubkey();
    }

    public void setFromCertificate(byte[] certificate) {
        byte[] serverEndPoint = null;

        try {
            // If hashing fails, the error is printed and serverEndPoint keeps whatever value it
            // had before, while the certificate below is still stored.
            serverEndPoint = CryptoHelper.hashCertificate(certificate);
        } catch (AuthException e) {
            e.printStackTrace();
        }

        if (serverEndPoint != null) {
            this.serverEndPoint = Base64URLHelper.encodeUrl(serverEndPoint);
        }

        this.tlsServerCertificate = Base64URLHelper.encodeUrl(certificate);
    }

    /**
     * Treats this object as the reference. A non-null serverEndPoint or tlsServerCertificate here
     * must equal the other's value, so a null on the other side fails. tlsUnique and cid_pubkey
     * are compared only when both sides have them, and any field null here accepts anything.
     * Example: this has serverEndPoint "a" and tlsUnique "x", other has "a" and no tlsUnique, so
     * the result is true. A null other throws NullPointerException once any field here is
     * non-null.
     */
    public boolean matches(ChannelBinding other) {
        if (this.serverEndPoint != null && !this.serverEndPoint.equals(other.getServerEndPoint())) {
            return false;
        } else {
            if (this.tlsServerCertificate != null && !this.tlsServerCertificate.equals(other.getTlsServerCertificate())) {
                return false;
            }

            if (this.tlsUnique != null && other.getTlsUnique() != null && !this.tlsUnique.equals(other.getTlsUnique())) {
                return false;
            }
            
            if (this.cid_pubkey != null && other.getCidPubkey() != null && !this.cid_pubkey.equals(other.getCidPubkey())) {
                return false;
            } else {
                return true;
            }
        }
    }

    public String getTlsUnique() {
        return this.tlsUnique;
    }

    public void setTlsUnique(String tlsUnique) {
        this.tlsUnique = tlsUnique;
    }

    public String getCidPubkey() {
        return this.cid_pubkey;
    }

    public void setCidPubkey(String cid_pubkey) {
        this.cid_pubkey = cid_pubkey;
    }

    public String getTlsServerCertificate() {
        return this.tlsServerCertificate;
    }

    public void setServerEndPoint(String serverEndPoint) {
        this.serverEndPoint = serverEndPoint;
    }

    public String getServerEndPoint() {
        return this.serverEndPoint;
    }

    public void setTlsServerCertificate(String tlsServerCertificate) {
        this.tlsServerCertificate = tlsServerCertificate;
    }
}
