/*
 * Converts a card-face image into PNG. A TLV wrapper, if present, is removed first. The TIFF
 * header then gives the byte order and the first IFD, ExifReader reads the tag values, and the
 * strip samples become opaque ARGB pixels for an Android Bitmap.
 */
package files;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import crypto.TlvEntry;
import crypto.TlvParser;

import exif.ExifReader;

/**
 * A card-face image as the card stores it (a TIFF image, bare or as the value of a one-byte-tag
 * TLV), turned into PNG. Uncompressed strips of 8-bit
 * grey or RGB samples are decoded; other compressions are refused.
 */
public class CardImage {
    public final byte[] bytes;

    public CardImage(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] toPng() throws IOException {
        byte[] bytes = this.bytes;
        // A TIFF starts with II or MM, so any other first byte means the image is wrapped in a
        // TLV, and the first entry's value is used. If no entry is found, the bytes are kept as
        // they are and fail the header check below.
        if (bytes.length > 0 && bytes[0] != 'I' && bytes[0] != 'M') {
            List<TlvEntry> entries = TlvParser.parseTlv(bytes, 0, 1, 1);
            if (!entries.isEmpty())
                bytes = entries.get(0).value;
        }
        // Both byte-order bytes must match, and 8 bytes are needed to hold the header and the
        // first-IFD offset.
        if (bytes.length < 8 || bytes[0] != bytes[1] || (bytes[0] != 'I' && bytes[0] != 'M'))
            throw new IOException("not a TIFF image");
        boolean little = bytes[0] == 'I';
        int ifd = ExifReader.readIntOrdered(new byte[]{bytes[4], bytes[5], bytes[6], bytes[7]}, 4, little);
        ExifReader tiff = new ExifReader(bytes, ifd, little);
        // TIFF compression 1 means uncompressed samples, the only form decoded here.
        if (tiff.getCompression() != 1)
            throw new IOException("unsupported TIFF compression " + tiff.getCompression());
        int width = number(tiff, 256);
        int height = number(tiff, 257);
        Object samplesTag = tiff.values.get(277);
        // SamplesPerPixel (277) defaults to 1, a grey image, when the tag is absent.
        int samples = samplesTag == null ? 1 : ((Number) samplesTag).intValue();
        long[] strips = tiff.toLongArray(tiff.values.get(273));
        long[] counts = tiff.toLongArray(tiff.values.get(279));
        ByteArrayOutputStream samplesOut = new ByteArrayOutputStream();
        // Strips are joined in order, and each offset and count indexes the whole TIFF buffer.
        for (int i = 0; i < strips.length; i++)
            samplesOut.write(bytes, (int) strips[i], (int) counts[i]);
        byte[] data = samplesOut.toByteArray();
        // For example, a 100x50 RGB image needs 15000 sample bytes; any extra bytes are ignored.
        if (data.length < width * height * samples)
            throw new IOException("TIFF strips are shorter than the image");
        int[] pixels = new int[width * height];
        // pos steps by samples per pixel. With 1 sample the grey value fills r, g and b; with 3 or
        // more, only the first three are read.
        for (int i = 0, pos = 0; i < pixels.length; i++, pos += samples) {
            int r = data[pos] & 0xFF;
            int g = samples >= 3 ? data[pos + 1] & 0xFF : r;
            int b = samples >= 3 ? data[pos + 2] & 0xFF : r;
            // Alpha is forced to 0xFF, so every pixel is opaque.
            pixels[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static int number(ExifReader tiff, int tag) throws IOException {
        Object value = tiff.values.get(tag);
        // A missing or non-numeric tag becomes an IOException that names the tag.
        if (!(value instanceof Number))
            throw new IOException("TIFF tag " + tag + " is missing");
        return ((Number) value).intValue();
    }
}
