/*
 * Carries transaction content for display: a content type, optional PNG display characteristics,
 * and the content itself as a base64url string. The type is normally one of the text or image
 * constants. setContent and setContentText encode into that string, and getContentBytes and
 * getContentText decode it back. The two hash methods digest either the decoded bytes or the
 * encoded string itself.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.auth.common.AuthException;
import com.priretec.fido.uaf.auth.crypto.CryptoHelper;
import com.priretec.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.priretec.fido.uaf.util.Base64URLHelper;
import com.priretec.fido.uaf.util.Util;

public class Transaction implements UAFObject
{
    public static final String text = "text/plain";
    public static final String image = "image/png";
    private String contentType;
    private DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics;
    private String content;
    
    public DisplayPNGCharacteristicsDescriptor getTcDisplayPNGCharacteristics() {
        return this.tcDisplayPNGCharacteristics;
    }
    
    @Override
    public String toJson() {
        return Util.gson.toJson(this);
    }
    
    @Override
    public void validate() {
    }
    
    public void setTcDisplayPNGCharacteristics(final DisplayPNGCharacteristicsDescriptor characteristics) {
        this.tcDisplayPNGCharacteristics = characteristics;
    }
    
    @Override
    public void fromJson(final String transaction) {
        final Transaction t = Util.gson.fromJson(transaction, Transaction.class);
        this.contentType = t.getContentType();
        this.content = t.getContent();
        this.tcDisplayPNGCharacteristics = t.getTcDisplayPNGCharacteristics();
    }
    
    public void setContent(final byte[] bytes) {
        // Stores the base64url encoding, not the raw bytes.
        this.content = Base64URLHelper.encodeUrl(bytes);
    }
    
    public byte[] getContentBytes() {
        return Base64URLHelper.decodeUrl(this.content);
    }
    
    public String getContent() {
        return this.content;
    }
    
    public void setContentType(final String contentType) {
        this.contentType = contentType;
    }
    
    /**
     * Digests the decoded bytes, unlike getRawContentHash; returns null when the digest fails.
     */
    public byte[] getContentHash() {
        try {
            final byte[] contentBytes = Base64URLHelper.decodeUrl(this.content);
            return CryptoHelper.digest(contentBytes);
        }
        catch (AuthException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public String getContentType() {
        return this.contentType;
    }
    
    public String getContentText() {
        // Decodes with the platform default charset, the same one setContentText uses when
        // encoding.
        return new String(Base64URLHelper.decodeUrl(this.content));
    }
    
    public void setContentText(final String contentText) {
        this.content = Base64URLHelper.encodeUrl(contentText.getBytes());
    }
    
    /**
     * Digests the characters of the stored base64url string rather than the bytes they decode to,
     * so the result differs from getContentHash.
     */
    public byte[] getRawContentHash() {
        try {
            return CryptoHelper.digest(this.content.getBytes());
        }
        catch (AuthException e) {
            e.printStackTrace();
            return null;
        }
    }
}
