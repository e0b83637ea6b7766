/*
 * Loads signing material from a directory or explicit file paths and wraps the inherited
 * operations encryptTimed, signData and decryptMessage with file reading, Base64 conversion and
 * packet framing. The key-loading constructors decrypt a private key file with a password through
 * PasswordChecker and install the result with setSymmetricKey. They are guarded by the static
 * initialized flag, so after the first successful load later constructions skip loading. The
 * path-based methods read signCert.der and signPri.key from the given directory. The
 * String-returning variants Base64-encode results, while the decryptToText variants Base64-decode
 * results and build a String.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.priretec.fido.sw.asm.api.StringBuilders;
import com.dalleria.oms.asm.command.RegisterOut;
import com.dalleria.oms.asm.context.CustomChallengeContext;
import com.priretec.fido.uaf.util.Base64Helper;

public class SignedPayloadCipher extends CryptoSession
{
  public static final String certFileName = "signCert.der";
  public static final String privateKeyFileName = "signPri.key";
  public static final String pathSeparator = System.getProperty(RegisterOut.decodeString(""));
  /**
   * Static, so once any constructor has loaded a key, every later key-loading constructor returns
   * at once without reading files.
   */
  public static boolean initialized = false;

  public SignedPayloadCipher()
  {
  }

  public SignedPayloadCipher(String paramString1, String paramString2)
    throws CryptoException
  {
    if (initialized)
      return;
    // Reads the file named signPri.key under the given directory and decrypts it with the second
    // argument; a null result throws CryptoException and leaves initialized false, so a later
    // construction tries again.
    byte[] arrayOfByte1 = CryptoUtils.readFile(StringBuilders.insert(0, paramString1).append(pathSeparator).append("signPri.key").toString());
    byte[] arrayOfByte2 = new PasswordChecker().decryptData(arrayOfByte1, paramString2);
    if (arrayOfByte2 == null)
      throw new CryptoException(CustomChallengeContext.decode(""));
    setSymmetricKey(arrayOfByte2);
    initialized = true;
  }

  public SignedPayloadCipher(String paramString1, String paramString2, String paramString3)
    throws CryptoException
  {
    if (initialized)
      return;
    // Reads the key file from the full path in the second argument and decrypts it with the third.
    byte[] arrayOfByte1 = CryptoUtils.readFile(paramString2);
    byte[] arrayOfByte2 = new PasswordChecker().decryptData(arrayOfByte1, paramString3);
    if (arrayOfByte2 == null)
      throw new CryptoException(RegisterOut.decodeString(""));
    setSymmetricKey(arrayOfByte2);
    initialized = true;
  }

  public String decryptFromPath(byte[] paramArrayOfByte, String paramString1, String paramString2)
    throws CryptoException
  {
    // Returns Base64 text of the bytes that encryptTimed produces by way of decryptBytesFromPath.
    byte[] arrayOfByte = decryptBytesFromPath(paramArrayOfByte, paramString1, paramString2);
    return Base64Helper.encode(arrayOfByte);
  }

  public String decryptFromPathWithPassword(byte[] paramArrayOfByte, String paramString1, String paramString2, String paramString3)
    throws CryptoException
  {
    byte[] arrayOfByte = decryptBytesWithPassword(paramArrayOfByte, paramString1, paramString2, paramString3);
    return Base64Helper.encode(arrayOfByte);
  }

  public String decryptWithKeys(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
    throws CryptoException
  {
    // Returns Base64 text of signData's output.
    byte[] arrayOfByte = signData(paramArrayOfByte1, paramArrayOfByte2);
    return Base64Helper.encode(arrayOfByte);
  }

  public String decryptWithKeyData(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3, String paramString)
    throws CryptoException
  {
    byte[] arrayOfByte = decryptBytesWithKeyData(paramArrayOfByte1, paramArrayOfByte2, paramArrayOfByte3, paramString);
    return Base64Helper.encode(arrayOfByte);
  }

  public byte[] decodeBase64Payload(String paramString)
    throws CryptoException
  {
    // A null decode result is rejected by validatePayload with CryptoException.
    byte[] arrayOfByte1 = Base64Helper.decode(paramString);
    byte[] arrayOfByte2 = validatePayload(arrayOfByte1);
    return arrayOfByte2;
  }

  public byte[] decodeRaw(byte[] paramArrayOfByte)
    throws CryptoException
  {
    byte[] arrayOfByte1 = validatePayload(Base64Helper.decodeBytes(paramArrayOfByte));
    return arrayOfByte1;
  }

  public byte[] decryptBytesFromPath(byte[] paramArrayOfByte, String paramString1, String paramString2)
    throws CryptoException
  {
    // Builds both paths from the directory and the fixed file names, then passes the payload,
    // certificate bytes, key bytes and password to encryptTimed.
    byte[] arrayOfByte1 = CryptoUtils.readFile(StringBuilders.insert(0, paramString1).append(RegisterOut.decodeString("")).append("signCert.der").toString());
    byte[] arrayOfByte2 = CryptoUtils.readFile(StringBuilders.insert(0, paramString1).append(CustomChallengeContext.decode("")).append("signPri.key").toString());
    return encryptTimed(paramArrayOfByte, arrayOfByte1, arrayOfByte2, paramString2);
  }

  public byte[] decryptBytesWithKeyData(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3, String paramString)
    throws CryptoException
  {
    return encryptTimed(paramArrayOfByte1, paramArrayOfByte2, paramArrayOfByte3, paramString);
  }

  public byte[] decryptBytesWithPassword(byte[] paramArrayOfByte, String paramString1, String paramString2, String paramString3)
    throws CryptoException
  {
    byte[] arrayOfByte1 = CryptoUtils.readFile(paramString1);
    byte[] arrayOfByte2 = CryptoUtils.readFile(paramString2);
    return encryptTimed(paramArrayOfByte, arrayOfByte1, arrayOfByte2, paramString3);
  }

  public byte[] decryptRaw(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
    throws CryptoException
  {
    return signData(paramArrayOfByte1, paramArrayOfByte2);
  }

  public byte[] signWithPaths(byte[] paramArrayOfByte, String paramString1, String paramString2)
    throws CryptoException
  {
    // Passes null as the last argument, which buildPacket hands on to PayloadSigner.sign.
    return 
        signWithPathsAndPassword(paramArrayOfByte, paramString1, paramString2, null);
  }

  public byte[] signWithPathsAndPassword(byte[] paramArrayOfByte, String paramString1, String paramString2, String paramString3)
    throws CryptoException
  {
    byte[] arrayOfByte1 = CryptoUtils.readFile(StringBuilders.insert(0, paramString1).append(CustomChallengeContext.decode("")).append("signCert.der").toString());
    byte[] arrayOfByte2 = CryptoUtils.readFile(StringBuilders.insert(0, paramString1).append(RegisterOut.decodeString("")).append("signPri.key").toString());
    return buildPacket(paramArrayOfByte, arrayOfByte1, arrayOfByte2, paramString2, paramString3);
  }

  public byte[] validatePayload(byte[] paramArrayOfByte)
    throws CryptoException
  {
    if (paramArrayOfByte == null)
      throw new CryptoException(CustomChallengeContext.decode(""));
    // Null input throws before decryptMessage is reached.
    byte[] arrayOfByte = decryptMessage(paramArrayOfByte);
    return arrayOfByte;
  }

  // Layout: 0x01, 2-byte length + payload, 2-byte length + signature
  public byte[] buildPacket(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3, String paramString, String paramString3)
    throws CryptoException
  {
    // The key file is decrypted with the password, and the decrypted form is read back through
    // getCurrentResult. It is stored in the inherited info field, replacing any earlier value, and
    // then used to sign the payload.
    PayloadSigner localPayloadSigner = new PayloadSigner();
    PasswordChecker localPasswordChecker = new PasswordChecker();
    localPasswordChecker.decryptData(paramArrayOfByte3, paramString);
    this.info = localPasswordChecker.getCurrentResult();
    byte[] arrayOfByte1 = localPayloadSigner.sign(paramArrayOfByte1, this.info, paramString3);
    // The total is 5 + payload + signature bytes; for example, a 10-byte payload and a 70-byte
    // signature give 85 bytes, with the payload at 3-12, the signature length at 13-14 and the
    // signature at 15-84.
    int i = 1 + 2 + (2 + paramArrayOfByte1.length) + arrayOfByte1.length;
    byte[] arrayOfByte2 = new byte[i];
    int j = 0;
    arrayOfByte2[j] = 1;
    int k = 1;
    // Lengths are written big-endian in two bytes, so only values up to 65535 are kept whole.
    arrayOfByte2[k] = (byte)(0xFF & paramArrayOfByte1.length >>> 8);
    int m = k + 1;
    arrayOfByte2[m] = (byte)(0xFF & paramArrayOfByte1.length);
    int i1 = m + 1;
    System.arraycopy(paramArrayOfByte1, 0, arrayOfByte2, i1, paramArrayOfByte1.length);
    int i2 = i1 + paramArrayOfByte1.length;
    arrayOfByte2[i2] = (byte)(0xFF & arrayOfByte1.length >>> 8);
    arrayOfByte2[(i2 + 1)] = (byte)(0xFF & arrayOfByte1.length);
    int i3 = i2 + 1 + 1;
    System.arraycopy(arrayOfByte1, 0, arrayOfByte2, i3, arrayOfByte1.length);
    return arrayOfByte2;
  }

  public String decryptToText(byte[] paramArrayOfByte, String paramString1, String paramString2)
    throws CryptoException
  {
    byte[] arrayOfByte1 = decryptBytesFromPath(paramArrayOfByte, paramString1, paramString2);
    // The encryptTimed result is Base64-decoded, and new String then reads it in the platform
    // default charset.
    byte[] arrayOfByte2 = Base64Helper.decodeBytes(arrayOfByte1);
    String str = new String(arrayOfByte2);
    return str;
  }

  public String decryptToTextWithPassword(byte[] paramArrayOfByte, String paramString1, String paramString2, String paramString3)
    throws CryptoException
  {
    byte[] arrayOfByte1 = decryptBytesWithPassword(paramArrayOfByte, paramString1, paramString2, paramString3);
    byte[] arrayOfByte2 = Base64Helper.decodeBytes(arrayOfByte1);
    String str = new String(arrayOfByte2);
    return str;
  }

  public String decryptToTextWithKeys(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
    throws CryptoException
  {
    // signData's output goes through the same Base64 decode and default-charset String conversion.
    byte[] arrayOfByte1 = signData(paramArrayOfByte1, paramArrayOfByte2);
    byte[] arrayOfByte2 = Base64Helper.decodeBytes(arrayOfByte1);
    String str = new String(arrayOfByte2);
    return str;
  }

  public String decryptToTextWithKeyData(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3, String paramString)
    throws CryptoException
  {
    byte[] arrayOfByte1 = decryptBytesWithKeyData(paramArrayOfByte1, paramArrayOfByte2, paramArrayOfByte3, paramString);
    byte[] arrayOfByte2 = Base64Helper.decodeBytes(arrayOfByte1);
    String str = new String(arrayOfByte2);
    return str;
  }
}
