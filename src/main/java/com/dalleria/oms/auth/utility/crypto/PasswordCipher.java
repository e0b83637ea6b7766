/*
 * Encrypts and decrypts byte arrays through AesCipher under a 16-byte key derived from a password
 * and salt, padding so that each added byte holds the pad count. encrypt and decryptChecked derive
 * the key with pbkdf2 and use iv as it stands. encryptAndWipe and decrypt use deriveKeyMaterial,
 * which also replaces iv according to mode. iv is thus shared state: the pbkdf2 paths read
 * whatever the constructor or the last deriveKeyMaterial call left, and encryptAndWipe zeroes that
 * array after use.
 */
package com.dalleria.oms.auth.utility.crypto;

public class PasswordCipher
{
  public static final int ALG_4 = 4;
  public static final int ALG_13 = 13;
  public static final int ALG_15 = 15;
  public static final int ALG_3 = 3;
  public static final int ALG_12 = 12;
  public byte[] iv;
  /**
   * deriveKeyMaterial accepts only 4 and 15 and throws for any other value.
   */
  public int mode;

  public PasswordCipher()
  {
    this.mode = 15;
  }

  public PasswordCipher(byte[] paramArrayOfByte)
  {
    this.mode = 4;
    this.iv = new byte[16];
    // Copies the first 16 bytes, so the argument must hold at least 16 or arraycopy throws.
    System.arraycopy(paramArrayOfByte, 0, this.iv, 0, this.iv.length);
  }

  public byte[] decryptChecked(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3, int paramInt)
    throws CryptoException
  {
    DebugLog.log(DebugLog.decode(""), paramArrayOfByte1);
    DebugLog.log(DebugLog.decode(""), paramArrayOfByte3);
    DebugLog.log(new StringBuilder().insert(0, StringDecoder.decode("")).append(paramInt).toString());
    byte[] arrayOfByte1 = pbkdf2(paramArrayOfByte2, paramArrayOfByte3, paramInt, 16);
    byte[] arrayOfByte2 = this.iv;
    byte[] arrayOfByte3 = new AesCipher().decrypt(paramArrayOfByte1, arrayOfByte2, arrayOfByte1);
    int i = 0xFF & arrayOfByte3[(arrayOfByte3.length - 1)];
    // Accepts only plaintext whose first byte is 48 and whose last n bytes all equal n, n being
    // the last byte; for example, 32 bytes ending in four 4s return the first 28. A failed check
    // logs and returns null.
    if (arrayOfByte3[0] == 48)
    {
      for (int j = 0; ; j++)
      {
        if (j >= i)
        {
          int k = arrayOfByte3.length - i;
          byte[] arrayOfByte4 = new byte[k];
          System.arraycopy(arrayOfByte3, 0, arrayOfByte4, 0, k);
          return arrayOfByte4;
        }
        if (arrayOfByte3[(arrayOfByte3.length - 1 - j)] != (byte)i)
        {
          break;
        }
      }
    }
    DebugLog.log(DebugLog.decode(""), StringDecoder.decode(""));
    return null;
  }

  public byte[] decryptDefault(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3)
    throws CryptoException
  {
    int i = 1024;
    return decrypt(paramArrayOfByte1, paramArrayOfByte2, paramArrayOfByte3, i);
  }

  public byte[] decrypt(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3, int paramInt)
    throws CryptoException
  {
    // Must run before iv is read, because deriveKeyMaterial replaces it.
    byte[] arrayOfByte1 = deriveKeyMaterial(paramArrayOfByte2, paramArrayOfByte3, paramInt, 16);
    byte[] arrayOfByte2 = this.iv;
    arrayOfByte2 = new AesCipher().decrypt(paramArrayOfByte1, arrayOfByte2, arrayOfByte1);
    int i = 0xFF & arrayOfByte2[(arrayOfByte2.length - 1)];
    // Same checks as decryptChecked, but failures return null without logging; a last byte of 0
    // passes and returns every byte.
    if (arrayOfByte2[0] != 48)
    {
      return null;
    }
    for (int j = 0; j < i; j++)
    {
      if (arrayOfByte2[(arrayOfByte2.length - 1 - j)] != (byte)i)
      {
        return null;
      }
    }
    int j = arrayOfByte2.length - i;
    byte[] arrayOfByte3 = new byte[j];
    System.arraycopy(arrayOfByte2, 0, arrayOfByte3, 0, arrayOfByte3.length);
    return arrayOfByte3;
  }

  public byte[] encryptAndWipe(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3, int paramInt)
    throws CryptoException
  {
    byte[] arrayOfByte1 = deriveKeyMaterial(paramArrayOfByte2, paramArrayOfByte3, paramInt, 16);
    byte[] arrayOfByte2 = this.iv;
    // The pad length is 1 to 16, never 0: 20 bytes get twelve 12s (32 total), and 32 bytes get a
    // full block of sixteen 16s.
    int i = 16 - paramArrayOfByte1.length % 16;
    byte[] arrayOfByte3 = new byte[paramArrayOfByte1.length + i];
    System.arraycopy(paramArrayOfByte1, 0, arrayOfByte3, 0, paramArrayOfByte1.length);
    for (int j = 0; j < i; )
    {
      int k = paramArrayOfByte1.length + j;
      arrayOfByte3[k] = (byte)i;
      j++;
    }
    byte[] arrayOfByte4 = new AesCipher().encrypt(arrayOfByte3, arrayOfByte2, arrayOfByte1);
    DebugLog.log(DebugLog.decode(""), arrayOfByte2);
    DebugLog.log(StringDecoder.decode(""), paramArrayOfByte3);
    DebugLog.log(new StringBuilder().insert(0, DebugLog.decode("")).append(paramInt).toString());
    // Zeroes the derived key, the instance's iv array and the caller's salt in place. The caller
    // must not reuse that salt, and later pbkdf2-based calls on this instance read the zeroed IV.
    int m = arrayOfByte1.length;
    for (int n = 0; n < m; n++)
    {
      arrayOfByte1[n] = 0;
    }
    int i1 = arrayOfByte2.length;
    for (int i2 = 0; i2 < i1; i2++)
    {
      arrayOfByte2[i2] = 0;
    }
    int i3 = paramArrayOfByte3.length;
    for (int i4 = 0; i4 < i3; i4++)
    {
      paramArrayOfByte3[i4] = 0;
    }
    DebugLog.log(StringDecoder.decode(""), arrayOfByte1);
    DebugLog.log(DebugLog.decode(""), arrayOfByte2);
    DebugLog.log(StringDecoder.decode(""), paramArrayOfByte3);
    DebugLog.log(new StringBuilder().insert(0, DebugLog.decode("")).append(0).toString());
    return arrayOfByte4;
  }

  public byte[] encryptDefault(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3)
    throws CryptoException
  {
    int i = 1024;
    return encryptAndWipe(paramArrayOfByte1, paramArrayOfByte2, paramArrayOfByte3, i);
  }

  public byte[] encrypt(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3, int paramInt)
    throws CryptoException
  {
    // Unlike encryptAndWipe, this path wipes nothing and leaves iv untouched.
    byte[] arrayOfByte1 = pbkdf2(paramArrayOfByte2, paramArrayOfByte3, paramInt, 16);
    byte[] arrayOfByte2 = this.iv;
    int i = 16 - paramArrayOfByte1.length % 16;
    byte[] arrayOfByte3 = new byte[paramArrayOfByte1.length + i];
    System.arraycopy(paramArrayOfByte1, 0, arrayOfByte3, 0, paramArrayOfByte1.length);
    for (int j = 0; j < i; j++)
      arrayOfByte3[(paramArrayOfByte1.length + j)] = (byte)i;
    byte[] arrayOfByte4 = new AesCipher().encrypt(arrayOfByte3, arrayOfByte2, arrayOfByte1);
    return arrayOfByte4;
  }

  public int getMode()
  {
    return this.mode;
  }

  public void setMode(int paramInt)
  {
    this.mode = paramInt;
  }

  public byte[] deriveKeyMaterial(byte[] inputData, byte[] salt, int iterations, int length)
    throws CryptoException
  {
    // Log derivation parameters
    DebugLog.log(DebugLog.decode(""));
    DebugLog.log(DebugLog.decode(""), salt);
    DebugLog.log(new StringBuilder().insert(0, StringDecoder.decode("")).append(iterations).toString());

    // Check constraints on output length per mode
    if ((length > 20 && mode == 4) || (length > 20 && mode == 15)) {
      throw new CryptoException(DebugLog.decode(""));
    }

    byte[] derived;

    if (mode == 4 || mode == 15) {
      // Combine input data and salt
      byte[] combined = new byte[inputData.length + salt.length];
      System.arraycopy(inputData, 0, combined, 0, inputData.length);
      System.arraycopy(salt, 0, combined, inputData.length, salt.length);

      // Initialize SHA-1 digest
      Sha1Digest sha1 = new Sha1Digest();
      // Hashes input followed by salt once, then rehashes the result iterations - 1 more times; a
      // count of 1 or less leaves the single hash.
      byte[] hash = sha1.digest(combined);

      // Iteratively hash to reach desired iterations
      for (int i = 1; i < iterations; i++) {
        hash = sha1.digest(hash);
      }

      // Copy desired portion of the hash to output
      derived = new byte[length];
      // With length 16 the key is hash bytes 0-15; with 20 it also takes bytes 16-19, which mode
      // 15 reuses for the IV.
      System.arraycopy(hash, 0, derived, 0, length);

      // Derive IV based on mode
      if (mode == 4) {
        this.iv = new byte[16];
        // Mode 4 ignores password and salt for the IV and takes the first 16 bytes of a decoded
        // string's default-charset bytes.
        System.arraycopy(DebugLog.decode("").getBytes(), 0, this.iv, 0, 16);
      }
      else if (mode == 15) {
        // Mode 15 hashes bytes 16-19 of the final hash and keeps the first 16 bytes of that second
        // hash as the IV.
        byte[] slice = new byte[4];
        System.arraycopy(hash, 16, slice, 0, 4);
        hash = sha1.digest(slice);
        this.iv = new byte[16];
        System.arraycopy(hash, 0, this.iv, 0, 16);
      }
      else {
        throw new CryptoException(StringDecoder.decode(""));
      }
    }
    else {
      throw new CryptoException(StringDecoder.decode(""));
    }

    // Additional debug info
    DebugLog.log(DebugLog.decode(""));
    return derived;
  }


  public byte[] pbkdf2(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt1, int paramInt2)
  {
    // Each pass builds one 20-byte block: the HMAC over salt plus a big-endian block counter
    // starting at 1, XORed with each further HMAC in the chain. Length 16 needs one block, and
    // length 40 needs two.
    byte[] destArray = new byte[paramInt2];
    byte[] count = new byte[4];
    byte[] digest = new byte[20];
    int blockIndex = 1;
    int destPos = 0;
    int remaining = paramInt2;

    while (remaining > 0) {
      count[0] = (byte) (blockIndex >>> 24);
      count[1] = (byte) (blockIndex >>> 16);
      count[2] = (byte) (blockIndex >>> 8);
      count[3] = (byte) blockIndex;

      // Passwords beyond 64 bytes contribute only their first 64, because HmacSha1 truncates its
      // key.
      HmacSha1 hmacSha1 = new HmacSha1(paramArrayOfByte1);
      hmacSha1.update(paramArrayOfByte2);
      hmacSha1.update(count);

      byte[] current = hmacSha1.digest();
      System.arraycopy(current, 0, digest, 0, 20);

      for (int iteration = 2; iteration <= paramInt1; iteration++) {
        hmacSha1 = new HmacSha1(paramArrayOfByte1);
        hmacSha1.update(current);
        System.arraycopy(hmacSha1.digest(), 0, current, 0, 20);

        for (int j = 0; j < 20; j++) {
          digest[j] ^= current[j];
        }
      }

      blockIndex++;

      // The final block is cut to what is still needed; a length of 0 returns an empty array.
      if (remaining < 20) {
        System.arraycopy(digest, 0, destArray, destPos, remaining);
        destPos += remaining;
        remaining = 0;
      } else {
        System.arraycopy(digest, 0, destArray, destPos, 20);
        remaining -= 20;
        destPos += 20;
      }
    }
    return destArray;
  }

}
