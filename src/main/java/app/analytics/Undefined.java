/*
 * Stateless operand; INSTANCE gives callers one shared object to reuse.
 */
package app.analytics;

public final class Undefined implements Operand {
    public static final Undefined INSTANCE = new Undefined();

    public Undefined() {
        super();
    }
}
