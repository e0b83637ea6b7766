/*
 * Holds state shared by the base64 coders: process writes into output and stores how many bytes
 * are valid in outputLength.
 */
package com.dalleria.oms.asm.utility;

abstract class CoderBase {
    public byte[] output;
    public int outputLength;

    public abstract boolean process(byte[] input, int offset, int length, boolean finish);

    public abstract int maxOutputLength(int size);

    public CoderBase() {
    }
}
