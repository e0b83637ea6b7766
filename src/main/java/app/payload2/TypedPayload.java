/*
 * Pairs an integer type tag with a byte array, storing the array reference as given.
 */
package app.payload2;

public final class TypedPayload {
    public final int type;
    public final byte[] payload;

    public TypedPayload(int type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }
}
