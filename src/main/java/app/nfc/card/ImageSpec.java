/*
 * Pairs an image path with an ImageType; the path starts empty, the type starts as imageTypeMN,
 * and NfcForegroundSetup keeps one as its session.
 */
package app.nfc.card;

import org.jetbrains.annotations.NotNull;

public final class ImageSpec {
    @NotNull
    public String imagePath = "";
    @NotNull
    public ImageType imageType = ImageType.imageTypeMN;

    @NotNull
    public final String getImagePath() {
        return imagePath;
    }

    public final void setImageType(@NotNull ImageType imageType) {
        this.imageType = imageType;
    }
}
