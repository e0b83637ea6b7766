/*
 * Three two-argument built-ins chosen by kind. Kind 0 negates m_2.i called with the arguments in
 * reverse order, kind 1 multiplies the m_2.c values of both arguments, and other kinds compare the
 * m_2.e strings of both with String.equals.
 */
package app.analytics;

import androidx.appcompat.widget.m_2;

import com.google.android.gms.common.internal.f_2;

public final class BinaryOperatorFunction extends BaseFunction {
    public final int kind;

    public BinaryOperatorFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Value evaluate(EvalContext evalContext, Value... valueArr) {
        boolean rightNegative = false;
        switch (this.kind) {
            case 0:
                f_2.a(valueArr.length == 2);
                return new BooleanValue(!m_2.i(valueArr[1], valueArr[0]));
            case 1:
                f_2.a(valueArr.length == 2);
                double left = m_2.c(valueArr[0]);
                double right = m_2.c(valueArr[1]);
                if (Double.isNaN(left) || Double.isNaN(right)) {
                    return new NumberValue(Double.NaN);
                }
                // Infinity times zero, in either order, has no defined size or sign, so it gives
                // NaN.
                if ((Double.isInfinite(left) && right == 0.0d) || (left == 0.0d && Double.isInfinite(right))) {
                    return new NumberValue(Double.NaN);
                }
                if (!Double.isInfinite(left) && !Double.isInfinite(right)) {
                    return new NumberValue(left * right);
                }
                // Infinite result: negative when exactly one factor is negative
                boolean leftNegative = Double.compare(left, 0.0d) < 0;
                if (Double.compare(right, 0.0d) < 0) {
                    rightNegative = true;
                }
                // Example: -Infinity times -3 sets both flags, so the XOR is false and the result
                // is +Infinity. Infinity times -2 gives -Infinity.
                return new NumberValue((leftNegative ^ rightNegative) ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY);
            default:
                f_2.a(valueArr.length == 2);
                String first = m_2.e(valueArr[0]);
                String second = m_2.e(valueArr[1]);
                return new BooleanValue(first.equals(second));
        }
    }
}
