/*
 * Produces pseudo-random bytes by hashing a per-instance counter together with a seed drawn from
 * SecureRandom at construction. generate fills its result from as many nextBlock calls as needed,
 * and each call digests the counter prefix and the seed into block and then advances counter, so
 * successive blocks come from different counter values.
 */
package com.dalleria.oms.auth.utility.crypto;

import java.security.SecureRandom;

public class RandomBlockGenerator {
    /**
     * Static, so setting it changes every instance: generate then returns byteCount ASCII '0'
     * bytes and never touches counter.
     */
    public static boolean fixedMode = false;
    
    public int blockSize = 20;
    public byte seedData[] = new byte[blockSize];
    public byte block[] = new byte[blockSize];
    public short counter = 0;
    
    
    public RandomBlockGenerator() {
        new SecureRandom().nextBytes(seedData);
    }

    public RandomBlockGenerator(short index) {
        this();
        this.counter = index;
    }

    public void nextBlock() {
        byte temp[] = new byte[10];
        // The four nibbles of counter become uppercase hex digits, so 0x1A2F gives '1', 'A', '2',
        // 'F'; the masks keep each nibble in 0–15 even after the short counter wraps negative.
        temp[0] = (byte) ((counter >> 12) & 0xf);
        temp[1] = (byte) ((counter >> 8) & 0xf);
        temp[2] = (byte) ((counter >> 4) & 0xf);
        temp[3] = (byte) (counter & 0xf);
        temp[0] += (temp[0] < 10)  ? '0' : ('A' - 10);
        temp[1] += (temp[1] < 10)  ? '0' : ('A' - 10);
        temp[2] += (temp[2] < 10)  ? '0' : ('A' - 10);
        temp[3] += (temp[3] < 10)  ? '0' : ('A' - 10);
        temp[4] = 14;
        temp[5] = 2;
        temp[6] = 5;
        temp[7] = 10;
        temp[8] = 12;
        temp[9] = 13;

        Sha1Digest sha1 = new Sha1Digest();
        sha1.update(temp, 0, temp.length);
        sha1.update(seedData, 0, seedData.length);
        sha1.digest(block, 0);
        counter++;
    }

    public byte[] generate(int byteCount) {
         byte[] result;
         int toCopy;
         int outPos;

         if (fixedMode) {
             result = new byte[byteCount];
             for (int i = 0; i < result.length; ++i) {
                 result[i] = '0';
             }
             return result;
         }
         outPos = 0;
         result = new byte[byteCount];

         // The test is strictly greater, so exactly blockSize bytes take the tail branch; 45 bytes
         // take two full blocks, then 5 bytes of a third.
         while (byteCount > blockSize) {
             nextBlock();
             toCopy = blockSize;
             System.arraycopy(block, 0, result, outPos, toCopy);
             outPos += toCopy;
             byteCount -= toCopy;
         }
         if (byteCount > 0) {
             nextBlock();
             toCopy = byteCount;
             System.arraycopy(block, 0, result, outPos, toCopy);
         }
         return result;
    }
}
