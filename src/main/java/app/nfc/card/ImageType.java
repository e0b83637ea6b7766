/*
 * Image kinds an ImageSpec can carry, with imageTypeMN as its default.
 */
package app.nfc.card;

public enum ImageType {
    imageTypeMN,
    imageTypeDC,
    imageTypeRC,
    imageTypeSP,
    imageTypePP
}
