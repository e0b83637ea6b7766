package app.analytics;

/** An operand the container's interpreter works on; Undefined is the one without a value. */
public interface Operand {
}
