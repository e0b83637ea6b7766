/*
 * Kinds of authentication a read can be tagged with; ReadState sets each of its three slots to
 * none at first.
 */
package app.nfc.card;

public enum AuthType {
    userCert,
    cardInfoInputAssist,
    mnPw2,
    digitalSign,
    pw1,
    pw2,
    passportFace,
    residenceCard,
    specialResident,
    none
}
