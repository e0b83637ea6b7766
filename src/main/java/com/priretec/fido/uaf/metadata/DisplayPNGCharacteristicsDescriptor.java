package com.priretec.fido.uaf.metadata;

/** UAF metadata: the PNG a transaction-confirmation display shows (IHDR fields and palette). */
public class DisplayPNGCharacteristicsDescriptor {
    private long width;
    private long height;
    private int bitDepth;
    private int colorType;
    private int compression;
    private int filter;
    private int interlace;
    private RgbPaletteEntry[] plte;

    public static class RgbPaletteEntry {
        private int r;
        private int g;
        private int b;
    }
}
