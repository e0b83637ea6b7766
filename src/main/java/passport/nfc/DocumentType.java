/*
 * Card kinds that PassportReader.detectType can report, each paired with a numeric code.
 */
package passport.nfc;

public enum DocumentType {
    UNKNOWN(0),
    IN(1),
    JUKI(2),
    DL(3),
    EP(4),
    RC(5);

    public final int code;

    DocumentType(int code) {
        this.code = code;
    }

}
