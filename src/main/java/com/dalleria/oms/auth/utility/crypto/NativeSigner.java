/*
 * Signs a message with key material kept in a per-id file. Each signing method reads the file and
 * decrypts it with the caller's credential through CipherTlvCodec. It then passes the envelope's
 * signature bytes to a KSNative call and cuts the 512-byte output buffer down to modLen bytes.
 * signAsString wraps sign and Base64-encodes the result. signOther differs from sign only in which
 * pair of native calls it uses and in not logging.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.priretec.fido.sw.asm.api.BuilderUtil;
import com.dalleria.oms.asm.context.CustomCmdsContext;
import com.dalleria.oms.auth.message.DbTextDecoder;
import com.priretec.fido.uaf.util.Base64Helper;

public class NativeSigner{
    /**
     * Base64 output uses only ASCII characters, so the platform default charset used by new String
     * does not change it.
     */
    public static String signAsString(byte[] message, String id, byte[] credential, int modLen, boolean useHash) throws Exception{

        final byte[] signature = sign(message, id, credential, modLen, useHash);
        final byte[] b64e = Base64Helper.encodeBytes(signature);

        return new String(b64e);
    }

    public static byte[] sign(byte[] message, String id, byte[] credential, int modLen, boolean useHash) throws Exception {

        // The key file path is the id followed by a decoded suffix, so each id has its own file.
        byte[] file_buf = CryptoUtils.readFile(BuilderUtil.insert(0, id)
                .append(CustomCmdsContext.decode("")).toString());

        final byte[] key = new CipherTlvCodec().decrypt(file_buf, credential).getSignature();
        // This is a fixed 512-byte buffer: a modLen above 512 makes the arraycopy below throw.
        byte[] signature = new byte[512];
        int result;

        // useHash selects the WithHash native variant; both variants get the message, the key,
        // their lengths and modLen.
        result = useHash ? KSNative.nativePkcs1SignWithHash(signature, message, message.length, key, key.length, modLen)
                : KSNative.nativePkcs1Sign(signature, message, message.length, key, key.length, modLen);

        // Only a negative return counts as an error, and its code is appended to the exception
        // text; a non-negative value is not used as the signature length.
        if(result < 0) {
            throw new Exception(new StringBuilder().insert(0, DbTextDecoder.decode("")).append(result).toString());
        }
        DebugLog.log(CustomCmdsContext.decode(""));

        // The result is always exactly modLen bytes, e.g. modLen 256 keeps bytes 0..255 of the
        // buffer.
        final byte[] finSignature = new byte[modLen];
        System.arraycopy(signature, 0, finSignature, 0, modLen);

        return finSignature;
    }

    public static byte[] signOther(byte[] message, String id, byte[] credential, int modLen, boolean useHash) throws Exception {

        final byte[] file_buf = CryptoUtils.readFile(BuilderUtil.insert(0, id)
                .append(CustomCmdsContext.decode("")).toString());

        final byte[] key = new CipherTlvCodec().decrypt(file_buf, credential).getSignature();
        int result_len;

        final byte[] signature = new byte[512];
        result_len = useHash ? KSNative.nativePkcs1SignOtherWithHash(signature, message, message.length, key, key.length, modLen)
                : KSNative.nativePkcs1SignOther(signature, message, message.length, key, key.length, modLen);

        if(result_len < 0) {
            throw new Exception(new StringBuilder().insert(0, DbTextDecoder.decode("")).append(result_len).toString());
        }
        final byte[] finSignature = new byte[modLen];
        System.arraycopy(signature, 0, finSignature, 0, modLen);

        return finSignature;
    }

}
