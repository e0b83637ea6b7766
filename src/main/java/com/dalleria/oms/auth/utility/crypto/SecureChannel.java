/*
 * Runs a record-based handshake and then protects application messages with the keys it yields.
 * buildHandshake builds the client hello and saves its body in header. parseMessage either stores
 * the certificate from a type 0x0A record in sessionKey, or checks a type 2 server hello against
 * header and derives MAC, AES and IV keys for each direction. encryptMessage and decryptMessage
 * then frame, pad, encrypt and MAC records with those keys and counters that must increase. Every
 * record starts with a 5-byte header: type, 2, 0 and a big-endian body length. All state lives in
 * the public fields of one instance, so these calls must be made in this order on the same object.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.asm.command.RegisterIn;
import com.dalleria.oms.auth.utility.ExecutorHelper;
import com.priretec.fido.uaf.util.Base64Helper;

public class SecureChannel {
    /**
     * Holds certificate bytes, given to the byte[] constructor or filled from a type 0x0A record;
     * buildHandshake and wrapKey read it.
     */
    public byte[] sessionKey = null;
    public byte[] digest = null;      //20 byte
    /**
     * Made by buildHandshake and sent wrapped under the certificate's public key; parseMessage
     * later uses it as the HMAC key that yields the derivation secret.
     */
    public byte[] randomKey = null;    //48 byte
    /**
     * Set from the server hello; written into and compared against every protected record, so
     * encryptMessage and decryptMessage need a parsed type 2 record first.
     */
    public byte[] keyId;
    // client hello body, hashed again when the server hello is verified
    public byte[] header = null;

    /**
     * These six per-direction keys are cut from one derived block in parseMessage.
     */
    public byte[] sendMacKey = null;
    public byte[] recvMacKey = null;
    public byte[] sendAesKey = null;
    public byte[] recvAesKey = null;
    public byte[] sendIv = null;
    public byte[] recvIv = null;

    /**
     * sendCounter is incremented before each send, so the first record carries 1; recvCounter
     * holds the last accepted counter, and any new one must be larger.
     */
    public int sendCounter = 0;
    public int recvCounter = 0;

    public SecureChannel() { }

    /**
     * Copies data, so later changes to the caller's array do not reach sessionKey.
     */
    public SecureChannel(byte[] data) {
        sessionKey = new byte[data.length];
        System.arraycopy(data, 0, sessionKey, 0, data.length);
    }

    public int parseString(String data) throws CryptoException {

        return parseMessage(Base64Helper.decode(data));

    }

    /**
     * Returns 1 after a verified server hello and -100 after a certificate record; any other type
     * or bad framing throws.
     */
    public int parseMessage(byte[] data) throws CryptoException {

        int length;
        // data[0] is the type, data[1] must be 2, and data[3..4] is the body length; data[2] is
        // not checked. For type 2, the record must also end exactly after its MAC.
        checkRange(data, 0, 5);
        int recvType = data[0];
        if(data[1] != 2) {
            throw new CryptoException(RegisterIn.decode(""));
        }
        length = (((data[3] & 0xff) << 8) | (data[4] & 0xff));
        if(length + 5 > data.length) {
            throw new CryptoException(ExecutorHelper.unscramble(""));
        }

        if(recvType == 2){
            checkRange(data, 5, 3);
            if(data[5] != 2) {
                throw new CryptoException(new StringBuilder().insert(0, RegisterIn.decode("")).append(data[5]).toString());
            }
            // length-prefixed random at offset 7, followed by the length-prefixed key id
            int randomLength = (data[7] & 0xff) + 1;
            // randomLength includes its own length byte: a 32-byte random gives randomLength 33
            // and pos 40, where the key id length byte sits.
            int pos = randomLength + 7;
            checkRange(data, pos, 1);
            int keyIdLength = data[pos] & 0xff;
            checkRange(data, pos + 1, keyIdLength);

            System.arraycopy(data, pos + 1, this.keyId = new byte[keyIdLength], 0, keyIdLength);

            // The seed is the contiguous span from offset 7 through the end of the key id, that
            // is, the length-prefixed random followed by the length-prefixed key id.
            int seedLength = keyId.length + 1 + randomLength;
            pos = keyId.length + 1 + pos;
            // Expects the markers 1, 0x21, 0 and then two 20-byte fields: the first is appended to
            // the seed, and the second is the server's MAC checked at the end.
            checkRange(data, pos, 3 + 0x14 + 0x14);
            if(data[pos] != 1 || data[pos + 1] != 0x21 || data[pos + 2] != 0) {
                throw new CryptoException(ExecutorHelper.unscramble(""));
            }
            pos += 3;

            // This buffer holds the seed followed by the first 20-byte field; it is both the
            // message HMACed under randomKey and the seed passed to deriveKey.
            byte[] hmac = new byte[seedLength + 0x14];

            System.arraycopy(data, 7, hmac, 0, seedLength);
            int macOffset = pos + 0x14;
            if(data.length != macOffset + 0x14) {
                throw new CryptoException(ExecutorHelper.unscramble(""));
            }
            System.arraycopy(data, pos, hmac, seedLength, 0x14);

            // The hash input is header followed by this record's body without the trailing MAC, so
            // buildHandshake must have run first or header is null.
            byte[] hashImpl = new byte[header.length + macOffset - 5];
            System.arraycopy(header, 0, hashImpl, 0, header.length);
            System.arraycopy(data, 5, hashImpl, header.length, data.length - 0x14 - 5);

            byte[] HASH_SHA12 = sha1(hashImpl);

            byte[] MACKEY2 = new byte[0x14];
            System.arraycopy(data, macOffset, MACKEY2, 0, 0x14);

            byte[] HMAC_SHA1 = hmac(randomKey, hmac);
            // Requests 0x14*2 + 0x10*4 = 104 bytes; deriveKey rounds this to 120, and only the
            // first 104 are sliced below.
            byte[] tempKey = deriveKey((0x14 * 2 + 0x10 * 4), HMAC_SHA1, hmac);

            sendMacKey = new byte[0x14];
            recvMacKey = new byte[0x14];
            sendAesKey = new byte[0x10];
            recvAesKey = new byte[0x10];
            sendIv = new byte[0x10];
            recvIv = new byte[0x10];
            // Slices are send MAC 0..19, recv MAC 20..39, send AES 40..55, recv AES 56..71, send
            // IV 72..87 and recv IV 88..103.
            System.arraycopy(tempKey, 0, sendMacKey, 0, 0x14);
            System.arraycopy(tempKey, 0x14, recvMacKey, 0, 0x14);
            System.arraycopy(tempKey, 0x14 * 2, sendAesKey, 0, 0x10);
            System.arraycopy(tempKey, 0x14 * 2 + 0x10, recvAesKey, 0, 0x10);
            System.arraycopy(tempKey, 0x14 * 2 + 0x10 * 2, sendIv, 0, 0x10);
            System.arraycopy(tempKey, 0x14 * 2 + 0x10 * 2 + 0x10, recvIv, 0, 0x10);

            sendCounter = 0;
            recvCounter = 0;
            // The new keys and reset counters are already stored when this check runs, so a MAC
            // mismatch throws with them still set.
            byte[] HMAC_SHA1_2 = hmac(recvMacKey, HASH_SHA12);

            for(int i = 0; i < 0x14; i++ )	{
                if( MACKEY2[i] != HMAC_SHA1_2[i] ){
                    throw new CryptoException(RegisterIn.decode(""));
                }
            }
        }
        else if(recvType == 0x0A) {
            // certificate, prefixed by a marker byte and a 2-byte length
            checkRange(data, 5, 1);
            // data[5] gives how many bytes to skip: with data[5] = 0 the marker byte 1 is at
            // offset 6 and the certificate length at 7..8.
            length = 6 + data[5];
            checkRange(data, length, 3);

            if(data[length] != 1) {
                throw new CryptoException(RegisterIn.decode(""));
            }

            int certLen = ((data[length + 1] & 0xff) << 8) | (data[length + 2] & 0xff);
            checkRange(data, length + 3, certLen);
            System.arraycopy(data, length + 3, sessionKey = new byte[certLen], 0, certLen);

            digest = sha1(sessionKey);
            CertificateBase certBase = new CertificateBase(sessionKey);
            certBase.parse();
            return -100;
        }

        else{
            throw new CryptoException(new StringBuilder().insert(0, ExecutorHelper.unscramble("")).append(recvType).append(RegisterIn.decode("")).toString());
        }

        return 1;
    }

    /**
     * Despite the name, this encrypts: it wraps encryptMessage and Base64-encodes the resulting
     * record.
     */
    public String decryptToString(byte[] data) throws CryptoException {

        byte[] result = encryptMessage(data);

        return new String(Base64Helper.encodeBytes(result));
    }

    /**
     * The body is 2, 0, 0x14, then 20 random bytes, then 1, 1, 0x21, 0, then the 20-byte digest.
     * It ends with a one-byte length and the wrapped key, or a single 0 when sessionKey is null,
     * which gives 48 bytes plus the wrapped key.
     */
    public byte[] buildHandshake() throws CryptoException {

        RandomBlockGenerator imp = new RandomBlockGenerator();
        byte[] certificate = this.sessionKey;
        byte[] wrappedKey;

        if(certificate != null) {
            digest = sha1(certificate);
            randomKey = imp.generate(48); //48byte
            wrappedKey = wrapKey();
        } else {
            // Without a certificate, the digest field is 20 zero bytes and no new randomKey is
            // generated.
            if(digest == null) {
                digest = new byte[0x14];
            }
            for(int i=0;i<0x14;i++) {
                digest[i]=0;
            }
            wrappedKey = null;
        }

        int bodyLength = (wrappedKey != null ? wrappedKey.length : 0) + 48;

        byte[] receivedData = new byte[bodyLength + 5];

        int pos = 5;
        receivedData[pos++] = 0x02;
        receivedData[pos++] = 0x00;
        receivedData[pos++] = 0x14;

        byte[] rand = imp.generate(0x14);
        System.arraycopy(rand, 0, receivedData, pos, 0x14);
        pos += 0x14;

        receivedData[pos++] = 0x01;
        receivedData[pos++] = 0x01;
        receivedData[pos++] = 0x21;
        receivedData[pos++] = 0x00;

        System.arraycopy(digest, 0, receivedData, pos, 0x14);
        pos += 0x14;

        if(wrappedKey != null){
            receivedData[pos++] = (byte) wrappedKey.length;
            System.arraycopy(wrappedKey, 0, receivedData, pos, wrappedKey.length);
        } else {
            receivedData[pos] = 0x00;
        }

        // header keeps the body for the hash in parseMessage; it is copied before bytes 0..4 are
        // filled in.
        header = new byte[bodyLength];
        System.arraycopy(receivedData, 5, header, 0, bodyLength);
        pos = 0;
        // This writes record type 1, then 2, 0 and the big-endian body length; e.g. 48 + 256 = 304
        // gives 0x01, 0x30.
        receivedData[pos++] = 0x01;
        receivedData[pos++] = 0x02;
        receivedData[pos++] = 0x00;
        receivedData[pos++] = (byte) (bodyLength >>> 8 & 0xff);
        receivedData[pos++] = (byte) (bodyLength & 0xff);

        return receivedData;
    }

    public byte[] decryptString(String data) throws CryptoException {

        return decryptMessage(Base64Helper.decode(data));
    }

    /**
     * Accepts only type 3 records whose declared length matches data exactly and whose key id
     * equals keyId. The trailing HMAC under recvMacKey must verify before anything is decrypted.
     */
    public byte[] decryptMessage(byte[] data) throws CryptoException {

        if(data == null || data.length == 0) {
            throw new CryptoException(ExecutorHelper.unscramble(""));
        }

        checkRange(data, 0, 5);

        if(data[0] != 3) {
            throw new CryptoException(RegisterIn.decode(""));
        }

        if(data[1] != 2) {
            throw new CryptoException(ExecutorHelper.unscramble(""));
        }

        int length = (data[3] & 0xff) << 8 | (data[4] & 0xff);
        if( length + 5 != data.length ){
            throw new CryptoException(RegisterIn.decode(""));
        }

        checkRange(data, 5, 1);
        byte keyIdLength = data[5];
        if(keyId.length != keyIdLength) {
            throw new CryptoException(ExecutorHelper.unscramble(""));
        }
        checkRange(data, 6, keyIdLength);

        for(int i = 0; i < keyIdLength; i++) {
            if(data[6 + i] != keyId[i]) {
                throw new CryptoException(RegisterIn.decode(""));
            }
        }

        // After the key id come a 2-byte ciphertext length, the ciphertext and then the MAC.
        int pos = keyIdLength + 6;
        checkRange(data, pos, 2 + 0x14);

        // the MAC covers everything after the record header up to the trailing 20-byte MAC
        int signedLength = length - 0x14;
        byte[] signed = new byte[signedLength];
        System.arraycopy(data, 5, signed, 0, signedLength);
        byte[] digest = hmac(recvMacKey, signed);

        for(int i = 0; i < 0x14; i++ ) {
            if(digest[i] != data[signedLength + 5 + i]) {
                throw new CryptoException(ExecutorHelper.unscramble(""));
            }
        }

        int encryptedLength = (((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff));
        // The ciphertext must fit between its length field and the start of the MAC.
        if(encryptedLength > signedLength + 5 - pos - 2) {
            throw new CryptoException(ExecutorHelper.unscramble(""));
        }

        byte[] encrypted = new byte[encryptedLength];

        System.arraycopy(data, pos + 2, encrypted, 0, encryptedLength);

        // The plaintext mirrors encryptMessage: a 4-byte counter, a 2-byte length, the data, then
        // padding bytes that each hold the pad count, so a last byte above 16 is rejected.
        byte[] decrypted = new AesCipher().decrypt(encrypted, recvIv, recvAesKey);
        if(decrypted == null || decrypted.length < 6) {
            throw new CryptoException(ExecutorHelper.unscramble(""));
        }
        if(decrypted[decrypted.length - 1] > 16) {

            throw new CryptoException(new StringBuilder().insert(0, RegisterIn.decode("")).append(decrypted[decrypted.length - 1]).toString());
        }else{

            int i = 0;

            int decrypted_counter = 0;

            // The counter is read big-endian; a repeated or older counter throws, and an accepted
            // one replaces recvCounter.
            while(i < 4) {
                decrypted_counter <<= 8;
                decrypted_counter |= (decrypted[i++] & 0xff) << 0;
            }
            if(decrypted_counter <= recvCounter) {
                throw new CryptoException(ExecutorHelper.unscramble(""));
            }

            recvCounter = decrypted_counter;

            // The inner length field, not the padding, decides how many bytes are returned, and
            // checkRange keeps that length inside the plaintext.
            int est_paylen = ((decrypted[4] & 0xff) << 8 | (decrypted[5] & 0xff) << 0);
            checkRange(decrypted, 6, est_paylen);
            byte[] result = new byte[est_paylen];
            System.arraycopy(decrypted, 6, result, 0, est_paylen);

            return result;
        }
    }

    /**
     * Throws unless data[offset, offset+count) lies inside data; comparing against length - count
     * avoids an int overflow of offset + count.
     */
    private static void checkRange(byte[] data, int offset, int count) throws CryptoException {
        if(offset < 0 || count < 0 || offset > data.length - count) {
            throw new CryptoException(ExecutorHelper.unscramble(""));
        }
    }

    private byte[] sha1(byte[] data){

        Sha1Digest sha1 = new Sha1Digest();
        byte[] result = new byte[0x14];
        sha1.update(data, 0, data.length);
        sha1.digest(result, 0);

        return result;
    }

    public byte[] hmac(byte[] param, byte[] data) {
        HmacSha1 Hmac = new HmacSha1(param);
        Hmac.update(data);

        return Hmac.digest();
    }

    /**
     * A1 = HMAC(secret, seed). Each 20-byte block is HMAC(secret, A || seed), after which A
     * becomes HMAC(secret, A), until the rounded length is filled.
     */
    private byte[] deriveKey(int outputlen, byte[] secret, byte[] seed) {

        byte[] A_SHA1 = hmac(secret, seed);

        // Rounds up to a multiple of 20: 104 becomes 120 (six blocks), and 40 stays 40.
        outputlen = (outputlen + (0x14-outputlen%0x14)%0x14);

        byte[] output = new byte[outputlen];

        int offset = 0;
        byte[] A1B = new byte[0x14 + seed.length];
        while(true) {

            System.arraycopy(A_SHA1, 0, A1B, 0, 0x14);
            System.arraycopy(seed, 0, A1B, 0x14, seed.length);

            byte[]  Rs = hmac(secret, A1B);

            System.arraycopy(Rs, 0, output, offset, 0x14);

            offset += 0x14;
            if(outputlen <= offset ){
                break;
            }
            A_SHA1 = hmac(secret, A_SHA1);
        }
        return  output;
    }

    /**
     * Encrypts randomKey under the public key taken from the certificate bytes in sessionKey.
     */
    private byte[] wrapKey() throws CryptoException {

        RsaPublicKey Key = new CertificateInfo(sessionKey).getCertificateWrapper();

        return new RsaPadding().publicEncrypt(Key, randomKey);
    }

    /**
     * Uses no channel state: it encrypts sendData under the public key of the certificate argument
     * and returns ClientHello followed by that ciphertext.
     */
    public byte[] sealMessage(byte[] ClientHello, byte[] sendData, byte[] certificate) throws CryptoException {

        CertificateInfo imp = new CertificateInfo(certificate);
        RsaPublicKey KeyInfo = imp.getCertificateWrapper();
        RsaPadding imp2 = new RsaPadding();
        byte[] data = imp2.publicEncrypt(KeyInfo, sendData);

        byte[] returnVal;
        {
            returnVal = new byte[ClientHello.length + data.length];
            System.arraycopy(ClientHello, 0, returnVal, 0, ClientHello.length);
            System.arraycopy(data,0,returnVal, 0 + ClientHello.length, data.length);

        }
        return returnVal;
    }

    public byte[] encryptMessage(byte[] plainText) throws CryptoException {

        // Plaintext must be 1..32767 bytes so its length fits the 2-byte field; keyId and the send
        // keys must come from a completed handshake.
        if(plainText == null || plainText.length == 0) {
            throw new CryptoException(ExecutorHelper.unscramble(""));
        }

        if(plainText.length >= 32768){
            throw new CryptoException(RegisterIn.decode(""));
        }

        // counter (4) + length (2) + data, padded up to the AES block size
        int outbuf = (0x10 - (plainText.length + 2 + 0x04) % 0x10);

        // Padding is always 1..16 bytes: 10 data bytes give 16 - 0 = 16 pad bytes and 11 give 15,
        // so both total 32.
        byte[] decrypted_data = new byte[plainText.length + 6 + outbuf];

        // Incrementing first makes the first record carry 1, which is above a receiver's freshly
        // reset counter of 0.
        sendCounter++;

        int pos = 0;
        decrypted_data[pos++] = (byte)(sendCounter >> 24 & 0xff);
        decrypted_data[pos++] = (byte)(sendCounter >> 16 & 0xff);
        decrypted_data[pos++] = (byte)(sendCounter >> 8 & 0xff);
        decrypted_data[pos++] = (byte)(sendCounter >> 0 & 0xff);

        decrypted_data[pos++] = (byte)(plainText.length >> 8 & 0xff);
        decrypted_data[pos++] = (byte)(plainText.length >> 0 & 0xff);

        System.arraycopy(plainText,0, decrypted_data, 6 , plainText.length);

        for(int i = 0; i < outbuf; i++){
            decrypted_data[plainText.length + 6 + i] = (byte)outbuf;
        }

        byte[] encrypted_data = new AesCipher().encrypt(decrypted_data,  sendIv, sendAesKey);

        // The size is 5 header bytes + 1 key id length + key id + 2 ciphertext length + ciphertext
        // + 20 MAC.
        byte[] TLS_ENCRYPTED_DATA = new byte[keyId.length + 8 + encrypted_data.length + 0x14];

        pos = 5;

        TLS_ENCRYPTED_DATA[pos++] = (byte)keyId.length;
        System.arraycopy(keyId, 0, TLS_ENCRYPTED_DATA, pos, keyId.length);
        pos += keyId.length;

        TLS_ENCRYPTED_DATA[pos++] = (byte)(encrypted_data.length >> 8 & 0xff);
        TLS_ENCRYPTED_DATA[pos++] = (byte)(encrypted_data.length >> 0 & 0xff);

        System.arraycopy(encrypted_data, 0, TLS_ENCRYPTED_DATA, pos, encrypted_data.length);
        pos += encrypted_data.length;

        // The MAC covers the bytes from offset 5 up to the MAC (key id length, key id, ciphertext
        // length and ciphertext), which is the span decryptMessage verifies.
        byte[] EVP_sign_payload = new byte[3  + this.keyId.length + encrypted_data.length];
        System.arraycopy(TLS_ENCRYPTED_DATA, 5, EVP_sign_payload, 0, EVP_sign_payload.length);

        byte[] HMAC_SHA1 = hmac(sendMacKey, EVP_sign_payload);
        System.arraycopy(HMAC_SHA1, 0, TLS_ENCRYPTED_DATA, pos, 0x14);

        // recordLength excludes the 5-byte header, so the header can only be written once this is
        // known.
        int recordLength = pos + 0x14 - 5;

        TLS_ENCRYPTED_DATA[0] = 0x03;
        TLS_ENCRYPTED_DATA[1] = 0x02;
        TLS_ENCRYPTED_DATA[2] = 0x00;
        TLS_ENCRYPTED_DATA[3] = (byte)(recordLength >> 8 & 0xff);
        TLS_ENCRYPTED_DATA[4] = (byte)(recordLength >> 0 & 0xff);

        return TLS_ENCRYPTED_DATA;
    }
}
