/*
 * Static helpers for the crypto package: digit characters, day counts from six-digit ASCII dates,
 * byte comparison and length encoding, a small UTF-8 decoder, and whole-file read, write and
 * append. Every file helper catches I/O exceptions, prints the stack trace and returns normally,
 * closing its stream through closeQuietly in a finally block, so callers never receive an I/O
 * exception.
 */
package com.dalleria.oms.auth.utility.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CryptoUtils {

    /**
     * Digits 0–9 add 48 to reach '0'–'9' and 10–35 add 87 to reach lowercase 'a'–'z', so 11 in
     * radix 16 gives 'b'; a digit out of range or a radix outside 2–36 yields the NUL character
     * instead of an exception.
     */
    public static char digitChar(int numDigit, int radix) {
        if (numDigit >= radix || numDigit < 0 || radix < 2 || radix > 36) {
            return (char) 0;
        }
        if (numDigit < 10) {
            return (char) (numDigit + 48);
        }
        return (char) (numDigit + 87);
    }

    /**
     * Reads six ASCII digits as YYMMDD and sums year*365, the non-leap days before the month, the
     * day, year/4 and one more past February; "240315" gives 8760 + 59 + 15 + 6 + 1 = 8841. A
     * month outside 1–12 indexes past the table and throws.
     */
    public static int dateToDays(byte[] date) {
        int year = ((date[0] - 48) * 10) + (date[1] - 48);
        int month = ((date[2] - 48) * 10) + (date[3] - 48);
        int day = ((date[4] - 48) * 10) + (date[5] - 48);

        int days = (year * 365) + new int[]{0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334}[month - 1] + day;
        int leapYears = year / 4;
        if (month > 2) {
            leapYears++;
        }
        return days + leapYears;
    }

    public static int daysBetween(byte[] startDate, byte[] endDate) {
        return dateToDays(endDate) - dateToDays(startDate);
    }

    /**
     * A close failure is printed, not thrown, so the finally blocks calling it cannot replace an
     * exception already in flight.
     */
    public static void closeQuietly(FileInputStream fis) {
        try {
            if (fis != null) {
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void closeQuietly(FileOutputStream fos) {
        try {
            if (fos != null) {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public static void appendToFile(String fileName, byte[] buff) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName, true);
            fos.write(buff);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }       
    }
    
    /**
     * An out-of-range off or len makes write throw an unchecked exception that is not caught here,
     * though the finally still closes the stream.
     */
    public static void appendToFile(String fileName, byte[] buff, int off, int len) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName, true);
            fos.write(buff, off, len);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }       
    }   
    
    public static void writeFile(String fileName, byte[] buff, boolean append) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName, append);
            fos.write(buff);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }       
    }   
    

    /**
     * True for 0–31 and 127–159, so tab (9) and 0x85 count as control characters but space (32)
     * does not.
     */
    public static boolean isControlChar(char ch) {
        return (ch <= 159) && (ch <= 31 || ch >= 127);
    }

    public static boolean bytesEqual(byte[] b1, byte[] b2) {
        if (b1.length != b2.length) {
            return false;
        }
        for (int i = 0; i < b1.length; i++) {
            if (b1[i] != b2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Four big-endian bytes, so 258 gives {0, 0, 1, 2} and -1 gives four 0xFF bytes.
     */
    public static byte[] createBytes(int len) {
        return new byte[]{(byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len};
    }
    
    public static byte[] readFile(String path) {
        // The buffer is sized from the file length before opening, so a missing file yields an
        // empty array; after an open or read failure the buffer is still returned as it stands.
        byte[] buff = new byte[(int) new File(path).length()];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            fis.read(buff);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
        }
        return buff;
    }
    
    /**
     * Decodes the first ndx bytes as UTF-8 of one to three bytes per character, turning any other
     * lead byte into '?'; {0x41, 0xC3, 0xA9} gives 'A', then (0x03 << 6) + 0x29 = 0xE9.
     */
    public static char[] decodeUtf8(byte buff[], int ndx) {
        char temp[] = new char[2 * ndx + 2];
        int o_ndx = 0;

        for (int i = 0; i < ndx; ++i) {
            if ((buff[i] & 0x80) == 0) {
                temp[o_ndx++] = (char) buff[i];
                continue;
            }

            if ((buff[i] & 0xe0) == 0xc0) {
                char c;

                c = (char) ((((int) buff[i]) & 0x1f) << 6);
                c += (buff[++i] & 0x3f);
                temp[o_ndx++] = c;
                continue;
            }

            if ((buff[i] & 0xf0) == 0xe0) {
                char c;

                c = (char) ((((int) buff[i]) & 0xf) << 12);
                c += (((int) buff[i + 1]) & 0x3f) << 6;
                c += (buff[i + 2] & 0x3f);
                i += 2;
                temp[o_ndx++] = c;
                continue;
            }
            temp[o_ndx++] = '?';
        }
        // o_ndx passes the first zero before the copy, so the result ends with one NUL; the
        // example above returns {'A', 0xE9, 0}.
        temp[o_ndx++] = 0;
        temp[o_ndx] = 0;

        char decode_pin[] = new char[o_ndx];
        System.arraycopy(temp, 0, decode_pin, 0, o_ndx);

        return decode_pin;
    }
    
}
