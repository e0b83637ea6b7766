/*
 * Parses and rebuilds a byte message made of nested tag-length-value blocks: an outer block
 * wrapping a status block and then, only when the status is zero, an assertion block and an
 * optional key-handle block. parse walks the bytes at fixed offsets, checking each tag and length
 * and filling a fresh instance through its setters. encode goes the other way: it sizes the buffer
 * with encodedLength, which first runs validate. Both directions share the same tag numbers and
 * layout, so a change to one must be mirrored in the other. matches compares two instances field
 * by field.
 */
package com.dalleria.oms.auth.message;

import com.dalleria.common.logger.OnePassLogger;
import com.dalleria.oms.asm.command.ASMResponse;
import com.dalleria.oms.auth.utility.ExecutorHelper;

import com.priretec.fido.uaf.auth.assertion.RegAssertion;
import com.priretec.fido.uaf.auth.assertion.RegAssertionDecoder;
import etri.fido.auth.common.AuthException;
import etri.fido.auth.utility.ByteHelper;
import etri.fido.auth.utility.TLVHelper;
import com.priretec.fido.uaf.util.FIDODebug;

import java.util.Arrays;

public class RegisterCmdResponse {
    private static final String logTag = "RegisterCmdResp";
    /**
     * Null until set, and validate rejects null. Zero marks success, which is the only case where
     * the assertion and key handle are read or written.
     */
    private Short status;
    private RegAssertion assertion;
    private byte[] keyHandle;
    /**
     * Exact bytes the assertion was decoded from in parse. encode ignores this field and
     * re-encodes the assertion instead.
     */
    private byte[] rawAssertion;

    public static RegisterCmdResponse parse(byte[] data)
            throws AuthException {
        OnePassLogger.d(logTag, ExecutorHelper.unscramble(""), ASMResponse.decodeString(""));

        try {
            RegisterCmdResponse response = new RegisterCmdResponse();
            if (data == null) {
                OnePassLogger.e(logTag, ExecutorHelper.unscramble(""), ASMResponse.decodeString(""));
                OnePassLogger.d(logTag, ExecutorHelper.unscramble(""), ASMResponse.decodeString(""));
                throw new AuthException();
            }
            // Each tag and each length is a two-byte field, so a block header takes four bytes.
            // The outer tag sits at offset 0 and its length at 2.
            if (TLVHelper.getTag(data, 0) != 13826) {
                OnePassLogger.e(logTag, ExecutorHelper.unscramble(""), ASMResponse.decodeString(""));
                OnePassLogger.d(logTag, ExecutorHelper.unscramble(""), ASMResponse.decodeString(""));
                throw new AuthException(ExecutorHelper.unscramble(""));
            }
            // The outer length counts everything after its own four-byte header, so a 150-byte
            // message must declare 146. Extra or missing bytes are rejected here.
            if (TLVHelper.getLength(data, 2) + 4 != data.length) {
                OnePassLogger.e(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
                OnePassLogger.d(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
                throw new AuthException(ASMResponse.decodeString(""));
            }
            if (TLVHelper.getTag(data, 4) != 10248) {
                OnePassLogger.e(logTag, ExecutorHelper.unscramble(""), ASMResponse.decodeString(""));
                OnePassLogger.d(logTag, ExecutorHelper.unscramble(""), ASMResponse.decodeString(""));
                throw new AuthException(ExecutorHelper.unscramble(""));
            }
            short length = TLVHelper.getLength(data, 6);
            // The status value must be exactly two bytes, read from offset 8.
            if (length != 2) {
                OnePassLogger.e(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
                OnePassLogger.d(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
                throw new AuthException(ASMResponse.decodeString(""));
            }
            short sStat = TLVHelper.getShortValue(data, 8);
            response.setStatus(Short.valueOf(sStat));

            // A non-zero status ends parsing with only the status set. Bytes after the status
            // block are left unread, though the outer length check has already tied them to the
            // total.
            if (sStat != 0) {
                OnePassLogger.w(logTag, ExecutorHelper.unscramble(""), ASMResponse.decodeString("") + sStat);
                OnePassLogger.d(logTag, ExecutorHelper.unscramble(""), ASMResponse.decodeString(""));
                return response;
            }
            // The offset works out to 2 + 4 + 4 = 10, covering the outer header, the status header
            // and the status value.
            int offset = length + 4 + 4;
            if (TLVHelper.getTag(data, offset) != 10255) {
                OnePassLogger.e(logTag, ExecutorHelper.unscramble(""), ASMResponse.decodeString(""));
                OnePassLogger.d(logTag, ExecutorHelper.unscramble(""), ASMResponse.decodeString(""));
                throw new AuthException(ExecutorHelper.unscramble(""));
            }
            // Assertion bytes start after their four-byte header, at 14. The copy is kept both
            // decoded and raw.
            byte[] tmp = ByteHelper.copyByteArray(data, offset + 4, TLVHelper.getLength(data, offset + 2));
            response.setAssertion(new RegAssertionDecoder().decode(tmp));
            response.setRawAssertion(tmp);

            // For a 100-byte assertion, next is 100 + 4 + 10 = 114, the first byte after the
            // assertion block.
            int next = tmp.length + 4 + offset;
            // Key handle block is optional
            if (next < data.length) {
                // Anything left after the assertion must be a key-handle block. With a 32-byte key
                // handle, next moves from 114 to 150.
                if (TLVHelper.getTag(data, next) != 10241) {
                    OnePassLogger.e(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
                    OnePassLogger.d(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
                    throw new AuthException(ASMResponse.decodeString(""));
                }
                short keyHandleLength = TLVHelper.getLength(data, next + 2);
                response.setKeyHandle(TLVHelper.getValue(data, next + 4, keyHandleLength));
                next += keyHandleLength + 4;
            }
            // Every byte must be consumed, so trailing data after the key handle, or a key-handle
            // length that stops short of the end, fails here.
            if (next != data.length) {
                OnePassLogger.e(logTag, ExecutorHelper.unscramble(""), ASMResponse.decodeString(""));
                OnePassLogger.d(logTag, ExecutorHelper.unscramble(""), ASMResponse.decodeString(""));
                throw new AuthException(ExecutorHelper.unscramble(""));
            }
            OnePassLogger.d(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
            return response;
        } catch (IndexOutOfBoundsException ioob) {
            // A declared length that runs past the array lands here and is reported as an
            // AuthException, so callers see one exception type for malformed input.
            OnePassLogger.e(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble("") + ioob.getMessage());
            OnePassLogger.e(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
            OnePassLogger.d(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
            throw new AuthException(ASMResponse.decodeString(""));
        }
    }

    /**
     * Computes the byte size encode will write: 10 for the outer header plus the status block,
     * then 4 plus the assertion length, then 4 plus the key-handle length when present. Sums are
     * held in short, so a total above 32767 wraps. validate runs first, so a null status, or a
     * zero status without an assertion, fails before any sizing.
     */
    private short encodedLength()
            throws AuthException, com.priretec.fido.uaf.auth.common.AuthException
    {
        OnePassLogger.d(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
        try
        {
            validate();
        } catch (AuthException e) {
            OnePassLogger.e(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble("") + e.getMessage());
            OnePassLogger.d(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
            throw e;
        }
        short nSize = 4;
        nSize = (short) (nSize + 2);
        nSize = (short) (nSize + 2);
        nSize = (short) (nSize + 2);
        if (status.shortValue() != 0)
        {
            OnePassLogger.w(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble("") + status);
            OnePassLogger.d(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
            return nSize;
        }
        nSize = (short) (nSize + 2);
        nSize = (short) (nSize + 2);
        // Relies on the assertion reporting the same length that encodeAssertion produces. encode
        // checks this afterwards.
        nSize = (short) (nSize + assertion.getEncodedLength());
        if (keyHandle != null)
        {
            nSize = (short) (nSize + 2);
            nSize = (short) (nSize + 2);
            nSize = (short) (nSize + keyHandle.length);
        }
        OnePassLogger.d(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));

        return nSize;
    }

    public RegAssertion getAssertion()
    {
        return assertion;
    }

    public Short getStatus()
    {
        return status;
    }

    public void setAssertion(RegAssertion assertion)
    {
        this.assertion = assertion;
    }

    public void setStatus(Short status)
    {
        this.status = status;

    }

    public void setKeyHandle(byte[] keyHandle)
    {
        this.keyHandle = keyHandle;
    }

    /**
     * Returns true or throws. A non-zero status is accepted without an assertion, while a zero
     * status requires one. The key handle is never checked.
     */
    public boolean validate()
            throws AuthException
    {
        OnePassLogger.d(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
        if (status == null)
        {

            OnePassLogger.e(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
            OnePassLogger.d(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
            throw new AuthException(ASMResponse.decodeString(""));
        }
        if (status.shortValue() != 0)
        {
            OnePassLogger.w(logTag, ExecutorHelper.unscramble(""), ASMResponse.decodeString("") + status);
            OnePassLogger.d(logTag, ExecutorHelper.unscramble(""), ASMResponse.decodeString(""));
        }
        else
        {
            if (assertion == null)
            {
                OnePassLogger.e(logTag, ExecutorHelper.unscramble(""), ASMResponse.decodeString(""));
                OnePassLogger.d(logTag, ExecutorHelper.unscramble(""), ASMResponse.decodeString(""));
                throw new AuthException(ExecutorHelper.unscramble(""));
            }
            OnePassLogger.d(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
        }

        return true;
    }

    /**
     * Returns false for a null argument or for any differing field. Status and key handle go
     * through FIDODebug.isEqual. When this side has an assertion, the comparison is delegated to
     * RegAssertion.matches. rawAssertion is not compared.
     */
    public boolean matches(RegisterCmdResponse other)
    {
        OnePassLogger.d(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));

        if (other != null)
        {
            if (!FIDODebug.isEqual(status, other.getStatus()))
            {
                OnePassLogger.w(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble("") + status);
                OnePassLogger.d(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
                return false;
            }
            if (assertion == null)
            {
                if (other.getAssertion() != null)
                {
                    OnePassLogger.w(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
                    OnePassLogger.d(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
                    return false;
                }
            }
            else if (!assertion.matches(other.getAssertion()))
            {
                OnePassLogger.w(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
                OnePassLogger.d(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
                return false;
            }
            // A key-handle difference skips this branch and reaches the shared false return below.
            if (FIDODebug.isEqual(keyHandle, other.getKeyHandle()))
            {
                OnePassLogger.d(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
                return true;
            }
        }
        OnePassLogger.w(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
        OnePassLogger.d(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));

        return false;
    }

    /**
     * Writes the same layout parse reads, with the header fields fixed at offsets 0, 2, 4, 6, 8,
     * 10 and 12 and the assertion bytes at 14. A checked AuthException or any other failure is
     * passed out unchanged through rethrow, so callers receive it even though the method declares
     * none.
     */
    public byte[] encode()
    {
        try
        {
            OnePassLogger.d(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
            try
            {
                short nSize = encodedLength();
                byte[] data = new byte[nSize];
                TLVHelper.setTag((short) 13826, data, 0);
                TLVHelper.setLength((short) (nSize - 4), data, 2);
                TLVHelper.setTag((short) 10248, data, 4);
                TLVHelper.setLength((short) 2, data, 6);
                TLVHelper.setShortValue(status, data, 8);
                // With a non-zero status, the buffer is exactly the 10 bytes counted by
                // encodedLength.
                if (status.shortValue() != 0) {
                    OnePassLogger.w(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble("") + status);
                    OnePassLogger.d(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
                    return data;
                }
                byte[] aucTmp = assertion.encodeAssertion();
                TLVHelper.setTag((short) 10255, data, 10);
                TLVHelper.setLength((short) aucTmp.length, data, 12);
                TLVHelper.setValue(aucTmp, data, 14);
                // Same position arithmetic as parse: 14 plus the assertion length gives the next
                // block's offset.
                int nPointer = aucTmp.length + 4 + 10;
                if (keyHandle != null) {
                    TLVHelper.setTag((short) 10241, data, nPointer);
                    TLVHelper.setLength((short) keyHandle.length, data, nPointer + 2);
                    TLVHelper.setValue(keyHandle, data, nPointer + 4);
                    nPointer += keyHandle.length + 4;
                }
                // Catches a disagreement between getEncodedLength and the bytes encodeAssertion
                // actually returned.
                if (nPointer != nSize) {
                    OnePassLogger.e(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
                    OnePassLogger.d(logTag, ASMResponse.decodeString(""), ExecutorHelper.unscramble(""));
                    throw new AuthException(ASMResponse.decodeString(""));
                }
                return data;
            } catch (IndexOutOfBoundsException ioob) {
                OnePassLogger.e(logTag, ExecutorHelper.unscramble(""), ASMResponse.decodeString("") + ioob.getMessage());
                OnePassLogger.e(logTag, ExecutorHelper.unscramble(""), ASMResponse.decodeString(""));
                OnePassLogger.d(logTag, ExecutorHelper.unscramble(""), ASMResponse.decodeString(""));
                throw new AuthException(ExecutorHelper.unscramble(""));
            }
        } catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    public byte[] getRawAssertion()
    {
        return rawAssertion;
    }

    public void setRawAssertion(byte[] rawAssertion)
    {
        this.rawAssertion = rawAssertion;
    }

    public byte[] getKeyHandle()
    {
        return keyHandle;
    }

    @Override
    public String toString() {
        // Arrays.toString prints a null array as null, so this works before the key handle or raw
        // bytes are set.
        return ExecutorHelper.unscramble("") + status
                + ASMResponse.decodeString("") + assertion + ExecutorHelper.unscramble("") + Arrays.toString(keyHandle)
                + ASMResponse.decodeString("") + Arrays.toString(rawAssertion) + ExecutorHelper.unscramble("");
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so no check happens and the original throwable propagates as
        // is. The declared RuntimeException return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
