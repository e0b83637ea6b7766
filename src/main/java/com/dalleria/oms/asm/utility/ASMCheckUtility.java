/*
 * Checks passwords held as byte arrays of ASCII codes. Counters tally digits and Latin letters,
 * run scanners find ascending, descending or repeated neighbours, and each public check turns
 * those scans into a status. The int checks return 1 for acceptable input and a negative code when
 * a rule is hit, while the passwd_count family returns true when no run reaches the given length.
 * The int checks examine only the first size or length bytes, so those counts must not exceed the
 * array length.
 */
package com.dalleria.oms.asm.utility;

public class ASMCheckUtility {

    /**
     * Returns -1 when every byte is one less than its predecessor, with '0' followed by '9' also
     * counting as a step, e.g. "3210" or "109"; it returns 1 at the first break, and ranges of
     * length 0 or 1 give -1.
     */
    private static int checkDescending(byte[] key, int length) {
        for (int i = 1; i < length; i++) {
            if (key[i] == 57 && key[i - 1] == 48) {
            } else if (key[i] == (key[i - 1] - 1)) {
            } else {
                return 1;
            }
        }
        return -1;
    }

    private static int countLowercase(byte[] key, int length) {
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (key[i] >= 97 && key[i] <= 122) {
                count++;
            }
        }
        return count;
    }

    /**
     * Works like checkDescending in the other direction: "789" or "901" give -1 because '9' may
     * wrap to '0', and anything that breaks the run gives 1.
     */
    private static int checkAscending(byte[] key, int length) {
        for (int i = 1; i < length; i++) {
            if (key[i] == 48 && key[i - 1] == 57) {
            } else if (key[i] == (key[i - 1] + 1)) {
            } else {
                return 1;
            }
        }
        return -1;
    }

    private static int countDigits(byte[] key, int length) {
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (key[i] >= 48 && key[i] <= 57) {
                count++;
            }
        }
        return count;
    }

    private static int countUppercase(byte[] key, int length) {
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (key[i] >= 65 && key[i] <= 90) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns -400 for fewer than 8 bytes, -404 when digits or letters are missing, and 1
     * otherwise.
     */
    private int checkPasswordCombination(byte[] passwd, int size) {
        if (size < 8) {
            return -400;
        }
        if (checkEngNumCombi(passwd, size) < 0) {
            return -404;
        }
        return 1;
    }

    /**
     * Example: "abc123" gives 1, "abcdef" gives -1 for lacking a digit, and "123456" gives -2 for
     * lacking a letter; the digit test runs first, so an empty range yields -1.
     */
    public static int checkEngNumCombi(byte[] key, int size) {
        int digit = countDigits(key, size);
        int upper = countUppercase(key, size);
        int lower = countLowercase(key, size);
        if (digit == 0) return -1;
        if (upper == 0 && lower == 0) return -2;
        return 1;
    }

    /**
     * Returns -1 if the whole range is one unbroken ascending or descending run, e.g. "1234" or
     * "4321", and 1 for anything else such as "1243".
     */
    public static int checkSeq(byte[] key, int size) {
        int val1 = checkAscending(key, size);
        if (val1 < 0) return -1;

        int val2 = checkDescending(key, size);
        if (val2 < 0) return -1;

        return 1;
    }

    /**
     * Returns true only when neither passwd_count nor passwd_count_rv finds a run of seqOkCnt
     * bytes; both scans always run.
     */
    public static boolean checkSeqA(byte[] passwd, int seqOkCnt) {
        boolean valA = passwd_count(passwd, seqOkCnt);
        boolean valB = passwd_count_rv(passwd, seqOkCnt);
        if (!valB)
            return false;

        return valA;
    }

    /**
     * Returns -1 when all size bytes equal the first, which includes size 1; key[0] is read before
     * the loop, so an empty array throws.
     */
    public static int checkUni(byte[] key, int size) {
        byte original = key[0];
        for (int i = 1; i < size; i++) {
            if (key[i] != original) {
                return 1; // success
            }
        }
        return -1;    // fail
    }

    /**
     * Tracks the current run in which each byte is the previous plus one, and stops as soon as the
     * run reaches okCount, so false means such a run exists. Example with okCount 3: "xabc"
     * reaches a,b,c and returns false, while "abxab" never passes 2 and returns true. Because
     * count starts at 1, an okCount of 1 or less always returns false, and null input throws on
     * passwd.length.
     */
    public static boolean passwd_count(byte[] passwd, int okCount) {
        int count = 1; // 순차 패스워드 카운트

        for (int i = 0; i < passwd.length; ) {
            char tmp_char = (char) passwd[i]; // 현재 문자
            i++; // 다음 문자 비교를 위해

            // Stops on the last byte, which has no successor to compare with.
            if (i == passwd.length) break;

            if ((char) (tmp_char + 1) == (char) passwd[i])
                count++;
            else {
                count = 1; // 카운트 초기화
            }
            if (count >= okCount) break; // 에러
        }

        if (count < okCount) return true; // OK OK 고고땜빠
        return false;
    }

    /**
     * Runs the same scan as passwd_count but looks for each byte being one less than the last,
     * e.g. "cba"; null or empty input returns false instead of being scanned.
     */
    public static boolean passwd_count_rv(byte[] passwd, int okCount) {

        int count = 1;

        if (passwd == null || passwd.length <= 0) return false;

        for (int i = 0; i < passwd.length; ) {
            char tmp_char = (char) passwd[i]; // 현재 문자
            i++; // 다음 문자 비교를 위해

            if (i == passwd.length) break;

            if ((char) (tmp_char - 1) == (char) passwd[i])
                count++;
            else
                count = 1; // 카운트 초기화

            if (count >= okCount) break;
        }

        if (count < okCount) return true;
        return false;
    }

    /**
     * Runs the same scan for runs of identical bytes: with okCount 3, "aab" returns true and
     * "aaab" returns false.
     */
    public static boolean passwd_count_same(byte[] passwd, int okCount) {

        int count = 1; // 순차 패스워드 카운트

        if (passwd == null || passwd.length <= 0) return false;

        for (int i = 0; i < passwd.length; ) {
            char tmp_char = (char) passwd[i]; // 현재 문자
            i++; // 다음 문자 비교를 위해

            if (i == passwd.length) break;

            if (tmp_char == (char) passwd[i])
                count++;
            else
                count = 1; // 카운트 초기화

            if (count >= okCount) break; // 에러
        }

        if (count < okCount) return true; // OK OK 고고땜빠
        return false;
    }
}
