/*
 * Binds a user name to a challenge with an HMAC. Both computeMac and verifyMac pass the user name
 * directly followed by the challenge, with the given key, to CryptoHelper.hmac. verifyMac
 * recomputes the HMAC from the stored fields and compares the result with the value passed in. It
 * succeeds only when the user name, challenge and key are the same as when the MAC was made.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.auth.common.AuthException;
import com.priretec.fido.uaf.auth.crypto.CryptoHelper;

public class ServerData
{
    public String userName;
    public String challenge;
    
    public ServerData(final String userName, final String challenge) {
        this.userName = userName;
        this.challenge = challenge;
    }
    
    /**
     * Returns null when the HMAC fails; the exception is only printed.
     */
    public String computeMac(final String key) {
        final String data = this.userName + this.challenge;
        String computedMac = null;
        try {
            computedMac = CryptoHelper.hmac(data, key);
        }
        catch (AuthException e) {
            e.printStackTrace();
        }
        return computedMac;
    }
    
    public void setChallenge(final String challenge) {
        this.challenge = challenge;
    }
    
    /**
     * challengeToVerify is compared with the recomputed MAC, not with the challenge field; a
     * failed HMAC yields false.
     */
    public boolean verifyMac(final String challengeToVerify, final String key) {
        final String data = this.userName + this.challenge;
        String computedMac = null;
        try {
            computedMac = CryptoHelper.hmac(data, key);
        }
        catch (AuthException e) {
            e.printStackTrace();
        }
        if (computedMac == null) {
            return false;
        }
        if (computedMac.equals(challengeToVerify)) {
            return true;
        }
        return false;
    }
    
    public void setUserName(final String userName) {
        this.userName = userName;
    }
}
