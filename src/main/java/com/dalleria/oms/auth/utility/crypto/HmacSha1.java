package com.dalleria.oms.auth.utility.crypto;

public class HmacSha1
{
  public static final int BLOCK_SIZE = 64;
  public byte[] key;
  public Sha1Digest innerHash;
  public int keyLength;

  public HmacSha1(byte[] keyBytes) {
    this.key = new byte[BLOCK_SIZE];
    this.keyLength = keyBytes.length > BLOCK_SIZE ? BLOCK_SIZE : keyBytes.length;
    System.arraycopy(keyBytes, 0, this.key, 0, this.keyLength);

    byte[] inPad = new byte[BLOCK_SIZE];
    for (int i = 0; i < BLOCK_SIZE; i++) {
      inPad[i] = (byte) (this.key[i] ^ 0x36);
    }

    this.innerHash = new Sha1Digest();
    this.innerHash.update(inPad, 0, BLOCK_SIZE);
  }

  public void update(byte[] paramArrayOfByte)
  {
    int i = 0;
    int j = paramArrayOfByte.length;
    this.innerHash.update(paramArrayOfByte, i, j);
  }

  public byte[] digest()
  {
    byte[] arrayOfByte1 = new byte[20];
    this.innerHash.digest(arrayOfByte1, 0);
    int i = 64;
    byte[] arrayOfByte2 = new byte[i];
    for (int j = 0; ; j++)
    {
      if (j >= 64)
      {
        Sha1Digest localSha1 = new Sha1Digest();
        localSha1.update(arrayOfByte2, 0, 64);
        localSha1.update(arrayOfByte1, 0, 20);
        byte[] arrayOfByte3 = new byte[20];
        localSha1.digest(arrayOfByte3, 0);
        return arrayOfByte3;
      }
      arrayOfByte2[j] = (byte)(0x5C ^ this.key[j]);
    }
  }
}
