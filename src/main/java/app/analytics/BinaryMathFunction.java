/*
 * Two two-argument built-ins chosen by kind. Kind 0 wraps m_2.g of both arguments in a
 * BooleanValue. Other kinds negate m_2.c of the second argument and pass that with the first
 * argument to m_2.d.
 */
package app.analytics;

import androidx.appcompat.widget.m_2;

import com.google.android.gms.common.internal.f_2;

public final class BinaryMathFunction extends BaseFunction {
    public final int kind;

    public BinaryMathFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Value evaluate(EvalContext evalContext, Value... valueArr) {
        switch (this.kind) {
            case 0:
                f_2.a(valueArr.length == 2);
                return new BooleanValue(m_2.g(valueArr[0], valueArr[1]));
            default:
                f_2.a(valueArr.length == 2);
                NumberValue negated = new NumberValue(-m_2.c(valueArr[1]));
                return new NumberValue(m_2.d(valueArr[0], negated));
        }
    }
}
