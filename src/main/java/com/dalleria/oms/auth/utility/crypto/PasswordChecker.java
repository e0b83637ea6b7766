/*
 * Adds password rules and envelope handling to CipherTlvCodec. changePassword first runs
 * validatePassword's ordered checks on the new password. It then reads the key file, decrypts it
 * with the current credential and writes it back encrypted under the new password.
 * verifyCredential and verifyPassword only test whether decrypt returns an envelope. openSession
 * also keeps that envelope in currentResult, which getCurrentResult hands out and refuses while it
 * is null. The check helpers return a negative value on failure and 1 on a pass; the public
 * methods return 0 on success and a negative code on failure.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.priretec.fido.sw.asm.api.BuilderUtil;
import com.dalleria.oms.asm.command.Extension;
import com.dalleria.oms.asm.context.CustomChallengeContext;

public class PasswordChecker extends CipherTlvCodec {

    public static final String defaultPrefix = "";
    public static final String defaultSuffix = "";
    public static final String systemProperty = System.getProperty(Extension.decode(""));

    public CipherEnvelope2 lastResult;
    public CipherEnvelope2 currentResult = null;

    /**
     * Fails only when the whole pin is one ascending or one descending run.
     */
    private int checkSequential(byte[] pin, int length) {
        if(checkAscending(pin, length) < 0)
            return -1;

        if(checkDescending(pin, length) < 0)
            return -1;

        return 1;
    }

    /**
     * Each byte must be the previous one minus one, with '9' allowed after '0'. "109" returns -1,
     * while "3201" returns 1 at the first break. Letters are treated the same way, so "cba" also
     * counts as descending, and a one-byte pin returns -1.
     */
    private int checkDescending(byte[] pin, int length) {

        for(int i=1;i<length;i++) {
            if((pin[i] == 0x39 && pin[i-1] == 0x30) || (pin[i] == (pin[i-1] - 1))) {

            }else{
                return 1;
            }
        }
        return -1;
    }

    /**
     * Counts ASCII 'a'..'z'.
     */
    private int countLowercase(byte[] pin, int length) {

        int result = 0;

        for(int i=0;i<length;i++) {
            if(pin[i] >= 0x61 && pin[i] <= 0x7a) {
                result++;
            }
        }

        return result;
    }

    /**
     * Returns -1 when every byte equals the first, so a one-byte pin fails. It reads pin[0], so an
     * empty array throws.
     */
    private int checkAllSame(byte[] pin, int length) {

        int tmpD = pin[0];

        for(int i=1;i<length;i++) {
            if(pin[i] != tmpD)
                return 1;
        }

        return -1;
    }

    /**
     * Counts ASCII '0'..'9'.
     */
    private int countDigits(byte[] pin, int length) {

        int digits = 0;
        for(int i=0;i<length;i++) {
            if(pin[i] >= 0x30 && pin[i] <= 0x39) {
                digits++;
            }
        }

        return digits;
    }

    /**
     * Works like checkDescending in the upward direction, with '0' allowed after '9': "7890"
     * returns -1.
     */
    private int checkAscending(byte[] pin, int length) {
        for(int i=1;i<length;i++) {
            if((pin[i] == 0x30 && pin[i-1] == 0x39) || (pin[i] == (pin[i-1] + 1))) {

            }else{
                return 1;
            }
        }
        return -1;
    }

    /**
     * Decrypts under key, then encrypts the recovered signature bytes under secret, carrying over
     * getHash() from the old envelope. Returns null when decrypt returns null.
     */
    private byte[] decryptWithSession(byte[] encryptedData, byte[] key, byte[] secret) throws CryptoException {

        final CipherEnvelope2 dec_message = decrypt(encryptedData, key);

        if(dec_message == null) {
            return null;
        }
        return encryptMessage(dec_message.getSignature(), secret, dec_message.getHash());
    }

    /**
     * Counts ASCII 'A'..'Z'.
     */
    private int countUppercase(byte[] pin, int length) {

        int result = 0;

        for(int i=0;i<length;i++) {
            if(pin[i] >= 0x41 && pin[i] <= 0x5a) {

                result++;
            }
        }

        return result;
    }

    /**
     * Counts adjacent equal digit pairs anywhere in the pin, and up to two pairs pass. "1123344"
     * has 11, 33 and 44, which makes three pairs and returns -1; a run "111" counts as two pairs.
     */
    private int checkRepeatedDigits(byte[] pin, int length) {

        int n=0;
        DebugLog.log(CustomChallengeContext.decode("") + pin.length + Extension.decode("") + length + CustomChallengeContext.decode(""));

        for(int i=0;i<length-1;i++)
            if(pin[i] >= '0' && pin[i] <= '9' && pin[i+1] >= '0' && pin[i+1] <= '9' && pin[i] == pin[i+1])
                n++;

        if(n > 2)
            return -1;

        return 1;
    }

    /**
     * Returns -1 when any byte is not an ASCII digit or letter, found by comparing the sum of the
     * three counts with length.
     */
    private int checkAllowedChars(byte[] pin, int length) {

        int count = countDigits(pin, length);
        count = count + countUppercase(pin, length);
        count = count + countLowercase(pin, length);

        if(count != length)
            return -1;

        return 1;
    }

    /**
     * Returns -1 with no digit and -2 with no letter of either case; validatePassword maps both to
     * -404.
     */
    private int checkLetterAndDigit(byte[] pin, int length) {

        final int digits = countDigits(pin, length);
        final int uppercase = countUppercase(pin, length);
        final int lowercase = countLowercase(pin, length);

        if(digits == 0) {
            return -1;
        }

        if(uppercase == 0 && lowercase == 0) {
            return -2;
        }

        return 1;
    }

    /**
     * Only even lengths can fail. It returns -1 when the pin is made of doubled characters, such
     * as "aabb11", where bytes 0-1, 2-3 and so on are equal.
     */
    private int checkPairs(byte[] pin, int length) {

        if((length % 2) != 0) {
            return 1;
        }

        for(int i=0;i<length;i+=2) {
            if(pin[i] != pin[i+1]) {
                return 1;
            }
        }

        return -1;
    }

    /**
     * The first failing check decides the code: -401 all same, -402 sequential, -403 pairs, -404
     * missing letter or digit, -405 too many repeated digit pairs. For example, "aa11bb" passes
     * the first two checks and returns -403.
     */
    private int validatePassword(byte[] pin, int length) {
        if(checkAllSame(pin, length) < 0)
            return -401;
        if(checkSequential(pin, length) < 0)
            return -402;
        if(checkPairs(pin, length) < 0)
            return -403;
        if(checkLetterAndDigit(pin, length) < 0)
            return -404;
        if(checkRepeatedDigits(pin, length) < 0)
            return -405;
        return 1;
    }

    /**
     * Returns -102 when the key file (key plus a decoded suffix) does not decrypt to an envelope
     * under credential, and 0 otherwise; the decrypted content is not kept.
     */
    public int verifyCredential(String key, byte[] credential) throws CryptoException {

        final String path = BuilderUtil.insert(0, key)
                .append(Extension.decode("")).toString();
        final byte[] file_buf = CryptoUtils.readFile(path);
        final CipherEnvelope2 dec_message = decrypt(file_buf, credential);
        if(dec_message == null) {
            return -102;
        }

        return 0;
    }

    public int changePassword(String key, byte[] credential, byte[] data) throws CryptoException {
        // Validation runs before any file access, so a rejected password leaves the file untouched
        // and returns its -40x code.
        int ret = validatePassword(data, data.length);

        if(ret < 0)
            return ret;

        final String path = BuilderUtil.insert(0, key)
                .append(CustomChallengeContext.decode("")).toString();
        final byte[] file_buf = CryptoUtils.readFile(path);

        DebugLog.log(Extension.decode(""), file_buf);

        // Decrypts with the current credential and re-encrypts under data, the new password.
        final byte[] enc_message = decryptWithSession(file_buf, credential, data);

        if(enc_message != null) {

            DebugLog.log(CustomChallengeContext.decode("") + path + Extension.decode(""));
            // Overwrites the same path only after re-encryption produced bytes; otherwise the
            // method falls through to -102.
            CryptoUtils.writeFile(path, enc_message, false);
            return 0;
        }else{
            DebugLog.log(CustomChallengeContext.decode(""));
        }

        return -102;
    }

    public int verifyPassword(byte[] file_buf, String pin) throws CryptoException {
        // The pin is converted with the platform default charset.
        final CipherEnvelope2 dec_message = decrypt(file_buf, pin.getBytes());
        if(dec_message == null) {
            return -102;
        }

        return 0;
    }

    /**
     * The value is set only by openSession (also reached through decryptData), and this throws
     * until one has succeeded.
     */
    public CipherEnvelope2 getCurrentResult() throws CryptoException {
        if(currentResult == null) {
            throw new CryptoException(Extension.decode(""));
        }
        return currentResult;
    }

    public byte[] decryptData(byte[] data, String cvm) throws CryptoException {

        return openSession(data, cvm.getBytes());
    }

    /**
     * currentResult changes only on success; a failed decrypt returns null and keeps the previous
     * envelope.
     */
    public byte[] openSession(byte[] loadedData, byte[] decryptedData) throws CryptoException {

        final CipherEnvelope2 dec_message = decrypt(loadedData, decryptedData);
        if(dec_message == null) {
            return null;
        }
        currentResult = dec_message;

        return dec_message.getSignature();
    }
}
