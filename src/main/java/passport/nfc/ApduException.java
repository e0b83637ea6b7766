/*
 * An IOException that carries the card response which caused a failure, and can also carry the
 * command that was sent. getMessage adds both to the text, so a log shows what went out and what
 * came back. detectType reads getStatusWord to tell an expected rejection from a real error.
 */
package passport.nfc;

import java.io.IOException;
import java.util.Locale;

import apdu.ApduResponse;

public class ApduException extends IOException {
    public CommandApdu command;
    public ApduResponse response;

    public ApduException(String message, ApduResponse response) {
        super(message);
        this.response = response;
    }

    public ApduException(String message, ApduResponse response, CommandApdu command) {
        super(message);
        this.response = response;
        this.command = command;
    }

    public int getStatusWord() {
        return response.getStatusWord();
    }

    @Override
    public String getMessage() {
        // Only the three-argument constructor sets command. Exceptions built with the two-argument
        // one leave the CMD part out.
        if (command != null)
            return String.format(Locale.US, "%s: %s CMD=%s", super.getMessage(), response.toString(), command.toString());

        return String.format(Locale.US, "%s: %s", super.getMessage(), response.toString());
    }
}
