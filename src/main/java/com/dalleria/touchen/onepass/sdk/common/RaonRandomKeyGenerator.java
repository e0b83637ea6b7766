package com.dalleria.touchen.onepass.sdk.common;

import java.security.SecureRandom;

/** Random keys for pending requests. */
public class RaonRandomKeyGenerator {
    private final SecureRandom random = new SecureRandom();

    /** A key of 16 decimal digits. */
    public String nextNumberKey() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }
}
