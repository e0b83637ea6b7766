/*
 * Computes an HMAC-shaped SHA-1 tag. The constructor feeds the key XORed with 0x36 into innerHash,
 * and update adds message bytes to it. digest then finishes the inner hash and hashes the key
 * XORed with 0x5C, followed by that 20-byte result.
 */
package com.dalleria.oms.auth.utility.crypto;

public class HmacSha1
{
  public static final int BLOCK_SIZE = 64;
  public byte[] key;
  public Sha1Digest innerHash;
  public int keyLength;

  public HmacSha1(byte[] keyBytes) {
    this.key = new byte[BLOCK_SIZE];
    // Keys longer than 64 bytes are cut to their first 64, and shorter keys stay zero-filled to 64
    // by the fresh array.
    this.keyLength = keyBytes.length > BLOCK_SIZE ? BLOCK_SIZE : keyBytes.length;
    System.arraycopy(keyBytes, 0, this.key, 0, this.keyLength);

    byte[] inPad = new byte[BLOCK_SIZE];
    for (int i = 0; i < BLOCK_SIZE; i++) {
      inPad[i] = (byte) (this.key[i] ^ 0x36);
    }

    this.innerHash = new Sha1Digest();
    this.innerHash.update(inPad, 0, BLOCK_SIZE);
  }

  public void update(byte[] data)
  {
    this.innerHash.update(data, 0, data.length);
  }

  public byte[] digest()
  {
    byte[] innerDigest = new byte[20];
    this.innerHash.digest(innerDigest, 0);
    byte[] outerPad = new byte[BLOCK_SIZE];
    for (int j = 0; ; j++)
    {
      if (j >= BLOCK_SIZE)
      {
        Sha1Digest outerHash = new Sha1Digest();
        outerHash.update(outerPad, 0, BLOCK_SIZE);
        outerHash.update(innerDigest, 0, 20);
        byte[] result = new byte[20];
        outerHash.digest(result, 0);
        return result;
      }
      outerPad[j] = (byte)(0x5C ^ this.key[j]);
    }
  }
}
