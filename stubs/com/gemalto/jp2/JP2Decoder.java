// Stand-in for com.gemalto.jp2.JP2Decoder (the JPEG 2000 decoder of jp2-android, which no
// registry here serves). It hands the bytes on to the JPEG 2000 reader of jai-imageio-jpeg2000
// through javax.imageio, which the JVM under Robolectric has, and copies the pixels into a Bitmap.
package com.gemalto.jp2;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class JP2Decoder {
    private final byte[] data;

    public JP2Decoder(byte[] data) {
        this.data = data;
    }

    /** The decoded image, or null when the bytes are no JPEG 2000 image. */
    public Bitmap decode() {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            ImageIO.scanForPlugins();
            Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("jpeg2000");
            if (!readers.hasNext())
                return null;
            ImageReader reader = readers.next();
            reader.setInput(in);
            BufferedImage image = reader.read(0);
            reader.dispose();
            int w = image.getWidth(), h = image.getHeight();
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
