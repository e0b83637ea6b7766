/*
 * Evaluates one of three built-ins chosen by the constructor's kind. Kind 0 removes and returns
 * the first element of an array argument. Kind 1 looks up a property on a target value, with
 * special handling for arrays and strings. Every other kind returns whether its single argument is
 * an ArrayValue.
 */
package app.analytics;

import java.util.List;
import java.util.Objects;

public final class BuiltinFunction extends BaseFunction {
   /**
    * Fixed for the instance's lifetime; 0 and 1 select the first two cases, and any other value
    * reaches the default array test.
    */
   public final int kind;

   public BuiltinFunction(int kind) {
      this.kind = kind;
   }

   @Override
   public final Value evaluate(EvalContext context, Value... args) {
      switch (this.kind) {
         case 0: {
            Objects.requireNonNull(args, "null reference");
            com.google.android.gms.common.internal.f_2.a(args.length == 1);
            com.google.android.gms.common.internal.f_2.a(args[0] instanceof ArrayValue);
            Value undefined = ValueConstants.UNDEFINED;
            List elements = ((ArrayValue)args[0]).elements;
            // The removal changes the caller's array in place, so repeated calls take elements
            // front to back; an empty list yields UNDEFINED instead of throwing.
            return !elements.isEmpty() ? (Value)elements.remove(0) : undefined;
         }
         case 1: {
            com.google.android.gms.common.internal.f_2.a(args.length == 2);
            Value target = args[0];
            Value key = args[1];
            boolean isString = target instanceof StringValue;
            com.google.android.gms.common.internal.f_2.a(isString || !ValueUtil.isPrimitive(target));
            com.google.android.gms.common.internal.f_2.a(!ValueUtil.isNullish(target));
            com.google.android.gms.common.internal.f_2.a(!ValueUtil.isNullish(key));
            String property = androidx.appcompat.widget.m_2.e(key);
            if (target instanceof ArrayValue) {
               ArrayValue array = (ArrayValue)target;
               // "length" is checked before any index parsing and reports the current size, e.g.
               // three elements give 3.0.
               if ("length".equals(property)) {
                  return new NumberValue((double)array.elements.size());
               }
               double index = androidx.appcompat.widget.m_2.c(key);
               if (index == Math.floor(index)) {
                  int i = (int)index;
                  // An index is used only when the property string equals the decimal form of the
                  // truncated integer; any other key skips element lookup and falls through to
                  // getProperty.
                  if (property.equals(Integer.toString(i))) {
                     Value element = array.elementAt(i);
                     // An UNDEFINED element is not returned here, so the lookup continues to
                     // target.getProperty.
                     if (element != ValueConstants.UNDEFINED) {
                        return element;
                     }
                  }
               }
            } else if (isString) {
               StringValue string = (StringValue)target;
               if (!"length".equals(property)) {
                  double index = androidx.appcompat.widget.m_2.c(key);
                  if (index == Math.floor(index)) {
                     int i = (int)index;
                     if (property.equals(Integer.toString(i))) {
                        // Out-of-range indices, including negatives, give UNDEFINED; for "ab",
                        // index 1 gives "b".
                        return i >= 0 && i < string.value.length() ? new StringValue(String.valueOf(string.value.charAt(i)))
                              : ValueConstants.UNDEFINED;
                     }
                  }
                  // On strings, any property other than length or a valid index gives UNDEFINED
                  // and never reaches getProperty.
                  return ValueConstants.UNDEFINED;
               }
               return new NumberValue((double)string.value.length());
            }
            // Non-array, non-string targets, and arrays whose index lookup found nothing, use the
            // value's own property lookup.
            return target.getProperty(property);
         }
         default:
            com.google.android.gms.common.internal.f_2.a(args.length == 1);
            return new BooleanValue(args[0] instanceof ArrayValue);
      }
   }
}
