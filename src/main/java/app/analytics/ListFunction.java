/*
 * Builtin that copies its arguments, in order, into a new ArrayValue list. With no arguments, it
 * returns an empty list.
 */
package app.analytics;

import java.util.ArrayList;

public final class ListFunction implements BuiltinFunction {
    @Override
    public final Value invoke(EvalContext evalContext, Value... values) {
        com.google.android.gms.common.internal.f_2.a(values != null);
        final ArrayList list = new ArrayList(values.length);
        for (final Value value : values) {
            list.add(value);
        }
        return new ArrayValue(list);
    }

    public ListFunction() {
        super();
    }
}
