package app.config;

public class BooleanOption extends c6.c_2 {
    public BooleanOption(boolean flag) {
        // Forwards the flag with a fixed second argument of 1.
        super(flag, 1);
    }
}
