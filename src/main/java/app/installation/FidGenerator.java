package app.installation;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public class FidGenerator {
  private static final int FID_SIZE_IN_BYTES = 17;

  public static final byte versionMask = Byte.parseByte("01110000", 2);
  public static final byte lowerMask = Byte.parseByte("00001111", 2);

  @NonNull
  public String generateFid() {
    UUID uuid = UUID.randomUUID();
    ByteBuffer buffer = ByteBuffer.wrap(new byte[FID_SIZE_IN_BYTES]);
    buffer.putLong(uuid.getMostSignificantBits());
    buffer.putLong(uuid.getLeastSignificantBits());

    // 16 UUID bytes plus a spare 17th. 17 bytes are 136 bits, which is 23 Base64 characters.
    // Keeping 22 (132 bits) drops the last 4 bits of byte 16.
    byte[] input = buffer.array();
    // Keep the original first byte in the spare last slot.
    input[16] = input[0];

    // Keep the low four bits of the first byte and set the prefix bits.
    input[0] = (byte) ((input[0] & lowerMask) | versionMask);

    return new String(
        Base64.encode(input, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE), Charset.defaultCharset())
          .substring(0, 22);
  }
}
