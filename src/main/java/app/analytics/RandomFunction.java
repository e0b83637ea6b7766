package app.analytics;

/**
 * Builtin returning a random whole number between an optional minimum and maximum, which default
 * to 0 and Integer.MAX_VALUE.
 */
public final class RandomFunction extends BaseFunction {
    public static final NumberValue zero = new NumberValue(0.0);
    public static final NumberValue intMax = new NumberValue((double) Integer.MAX_VALUE);

    public static final boolean isValidNumber(Value<?> value) {
        // A NaN number counts as invalid, so it falls back to the defaults.
        return (value instanceof NumberValue) && (!Double.isNaN(((NumberValue) value).value.doubleValue()));
    }

    @Override
    public final Value evaluate(EvalContext context, Value... args) {
        int len = args.length;
        Value min = len > 0 ? args[0] : RandomFunction.zero;
        Value max = len > 1 ? args[1] : RandomFunction.intMax;

        double minVal = 0.0;
        double maxVal = Integer.MAX_VALUE;
        // Both bounds must be non-NaN numbers and pass the helper check; otherwise both defaults
        // apply together.
        if (RandomFunction.isValidNumber(min) && RandomFunction.isValidNumber(max)) {
            if (androidx.appcompat.widget.m_2.g(min, max)) {
                minVal = ((NumberValue) min).value.doubleValue();
                maxVal = ((NumberValue) max).value.doubleValue();
            }
        }
        // For example, min 1 and max 3 scale Math.random into [1,3), which rounding turns into 1,
        // 2 or 3.
        return new NumberValue((double) Math.round((Math.random() * (maxVal - minVal)) + minVal));
    }
}
