/*
 * Comparator that orders two values by calling the evaluator's function with them and reading the
 * number it returns.
 */
package app.analytics;

import java.util.Comparator;

public final class ValueComparator implements Comparator {

    public ValueComparator(Interpreter2 evaluator, EvalContext evalContext) {
        this.evaluator = evaluator;
        this.evalContext = evalContext;
    }

    @Override
    public final int compare(Object object, Object other) {
        int i = 1;
        // Null values sort after all others.
        if (object == null) {
            return (other == null) ? 0 : i;
        } else if (other == null) {
            return -i;
        }

        Value result = evaluator.function.invoke(evalContext, (Value)object, (Value)other);

        com.google.android.gms.common.internal.f_2.j(result instanceof NumberValue);
        // The numeric result is truncated toward zero, so 0.7 compares as equal and -1.5 as -1.
        return (int)((NumberValue)result).value.doubleValue();
    }

    public final Interpreter2 evaluator;
    public final EvalContext evalContext;
}
