/*
 * A checked exception, not an IOException, that externalAuthenticate throws when the card answers
 * with status 0x6300.
 */
package passport.nfc;

import java.util.Locale;

public class ReaderException extends Exception {

    public ReaderException(String message) {
        super(message);
    }

    @Override
    public String toString() {
        String s = String.format(Locale.US, super.toString());
        return String.format(Locale.US, s);
    }
}
