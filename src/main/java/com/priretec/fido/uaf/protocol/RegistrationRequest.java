/*
 * Builds and checks the registration request a server sends: a header fixed to op Reg, a user
 * name, a challenge and a policy. toJson writes the request as a one-element JSON array, and
 * fromJson reads such an array and keeps its first element, so the pair round-trips. validate
 * checks the header through OperationHeader.validate, then the challenge and user name lengths,
 * then that a policy is set.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.auth.common.AuthException;
import com.priretec.fido.uaf.auth.crypto.CryptoHelper;
import com.priretec.fido.uaf.exception.InvalidException;
import com.priretec.fido.uaf.util.Base64URLHelper;
import com.priretec.fido.uaf.util.ObjectCheck;
import com.priretec.fido.uaf.util.Util;

public class RegistrationRequest implements UAFObject
{
    /**
     * Limits repeated as literals in validate: user name up to 128 characters, challenge from 8 to
     * 64 characters of its encoded form.
     */
    private final int userNameSize = 128;
    private final int challengeMaxSize = 64;
    private final int challengeMinSize = 8;
    private OperationHeader header;
    private String username;
    private String challenge;
    private Policy policy;
    
    /**
     * Creating the header here lets setAppID and validate rely on one existing.
     */
    public RegistrationRequest() {
        (this.header = new OperationHeader()).setOp("Reg");
    }
    
    public OperationHeader getHeader() {
        return this.header;
    }
    
    public Policy getPolicy() {
        return this.policy;
    }
    
    @Override
    public String toJson() {
        final RegistrationRequest[] reqs = { this };
        return Util.gson.toJson(reqs);
    }
    
    @Override
    public void validate() throws InvalidException {
        final ObjectCheck check = new ObjectCheck(this.getClass().getName());
        check.setObj(this.header);
        check.checkNotNull();
        this.header.validate();
        check.setObj(this.challenge);
        check.checkNotNull();
        check.checkNotEmpty();
        check.checkMaxLength(64);
        check.checkMinLength(8);
        check.setObj(this.username);
        check.checkNotNull();
        check.checkNotEmpty();
        check.checkMaxLength(128);
        check.setObj(this.policy);
        check.checkNotNull();
    }
    
    public void setHeader(final OperationHeader header) {
        this.header = header;
    }
    
    public void setPolicy(final Policy policy) {
        this.policy = policy;
    }
    
    @Override
    public void fromJson(final String req) {
        // Only element 0 is used; further entries are ignored and an empty array throws
        // ArrayIndexOutOfBoundsException.
        final RegistrationRequest request = Util.gson.fromJson(req, RegistrationRequest[].class)[0];
        this.header = request.getHeader();
        this.username = request.getUsername();
        this.challenge = request.getChallenge();
        this.policy = request.getPolicy();
    }
    
    /**
     * With null it draws 32 random bytes from CryptoHelper; otherwise it encodes the given bytes.
     * The challenge is stored base64url-encoded, so 32 bytes become 43 or 44 characters depending
     * on padding, within validate's limit. An array longer than 48 bytes encodes past 64
     * characters and fails validate.
     */
    public void setChallenge(final byte[] random) {
        if (random == null) {
            final byte[] rand = new byte[32];
            try {
                CryptoHelper.fillRandom(rand);
            }
            catch (AuthException e) {
                e.printStackTrace();
            }
            this.challenge = Base64URLHelper.encodeUrl(rand);
        }
        else {
            this.challenge = Base64URLHelper.encodeUrl(random);
        }
    }
    
    public String getChallenge() {
        return this.challenge;
    }
    
    public void setUsername(final String username) {
        this.username = username;
    }
    
    public String getUsername() {
        return this.username;
    }
    
    /**
     * Writes through to the header, so a header replaced by setHeader receives the value.
     */
    public void setAppID(final String appID) {
        this.header.setAppID(appID);
    }
}
