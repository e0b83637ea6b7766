/*
 * When the class is initialized, inserts SpongyCastle's BouncyCastleProvider at provider position
 * 1, the most preferred slot, since insertProviderAt counts from 1.
 */
package crypto2;

import java.security.Security;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class CryptoProviderInstaller {

    public static final int providerPosition = 0;

    static {
        Security.insertProviderAt(new BouncyCastleProvider(), providerPosition + 1);
    }
}
