/*
 * Implements three script built-ins in one class, and kind, fixed at construction, chooses the
 * branch. Kind 0 runs a callback over array elements until a result fails m_2.h, kind 1 returns a
 * type-name string, and any other kind splits a string into an ArrayValue. Each branch passes its
 * argument-count and type checks to f_2.a before casting the arguments.
 */
package app.analytics;

import androidx.appcompat.widget.m_2;

import com.google.android.gms.common.internal.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ArrayFunction extends BaseFunction {
    public final int kind;

    public ArrayFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Value evaluate(EvalContext evalContext, Value... valueArr) {
        boolean check = false;
        switch (this.kind) {
            case 0:
                Objects.requireNonNull(valueArr, "null reference");
                boolean validArgs = valueArr.length == 2;
                f_2.a(validArgs);
                if (valueArr[0] instanceof ArrayValue) {
                    validArgs = true;
                } else {
                    validArgs = false;
                }
                f_2.a(validArgs);
                if (valueArr[1] instanceof Interpreter2) {
                    check = true;
                }
                f_2.a(check);
                ArrayValue arrayValue = (ArrayValue) valueArr[0];
                Interpreter2 interpreter2 = (Interpreter2) valueArr[1];
                List elements = arrayValue.elements;
                int size = elements.size();
                boolean result = true;
                // The bound rechecks the live element count, so a callback that shrinks the array
                // ends the loop early. Elements added past the starting size are never visited,
                // and an empty array returns true.
                for (int i = 0; result && i < size && i < arrayValue.elements.size(); i++) {
                    // Indexes without an element are skipped. Every other element is passed to the
                    // callback with its index as a NumberValue and the array itself, and the first
                    // result for which m_2.h is false stops the loop.
                    if (arrayValue.hasElement(i)) {
                        result = m_2.h(interpreter2.function.call(evalContext, (Value) elements.get(i), new NumberValue((double) i), arrayValue));
                    }
                }
                return new BooleanValue(result);
            case 1:
                boolean validArg;
                if (valueArr.length == 1) {
                    validArg = true;
                } else {
                    validArg = false;
                }
                f_2.a(validArg);
                if (!(valueArr[0] instanceof ObjectValue)) {
                    validArg = true;
                } else {
                    validArg = false;
                }
                f_2.a(validArg);
                if (!ValueChecks.isControlValue(valueArr[0])) {
                    check = true;
                }
                f_2.a(check);
                // ObjectValue arguments and values matched by ValueChecks.isControlValue fail the
                // checks above. For the rest, UNDEFINED is matched by identity, Interpreter2 maps
                // to "function", and anything left unmatched maps to "object".
                Value value = valueArr[0];
                String typeName;
                if (value == ValueConstants.UNDEFINED) {
                    typeName = "undefined";
                } else if (value instanceof BooleanValue) {
                    typeName = "boolean";
                } else if (value instanceof NumberValue) {
                    typeName = "number";
                } else if (value instanceof StringValue) {
                    typeName = "string";
                } else if (value instanceof Interpreter2) {
                    typeName = "function";
                } else {
                    typeName = "object";
                }
                return new StringValue(typeName);
            default:
                int count;
                boolean validCount;
                if (valueArr.length == 1) {
                    validCount = true;
                    count = 1;
                } else if (valueArr.length == 2) {
                    validCount = true;
                    count = 2;
                } else {
                    count = valueArr.length;
                    validCount = false;
                }
                f_2.a(validCount);
                if (valueArr[0] instanceof StringValue) {
                    check = true;
                }
                f_2.a(check);
                // With one argument the result is an array holding the original first argument
                // unchanged, not split pieces.
                List arrayList = new ArrayList();
                if (count == 1) {
                    arrayList.add(valueArr[0]);
                } else {
                    String str = ((StringValue) valueArr[0]).value;
                    String separator = m_2.e(valueArr[1]);
                    boolean emptySeparator = separator.equals("");
                    // String.split treats the separator as a regular expression. A non-empty
                    // separator uses limit -1 so that trailing empty pieces stay: "a,b," with ","
                    // gives ["a", "b", ""]. An empty separator uses limit 0, which drops trailing
                    // empty pieces.
                    String[] split = str.split(separator, true != emptySeparator ? -1 : 0);
                    // An empty separator yields single characters; skip a leading empty piece
                    int index = 0;
                    if (emptySeparator && split.length > 0 && split[0].equals("")) {
                        index = 1;
                    }
                    while (index < split.length) {
                        arrayList.add(new StringValue(split[index]));
                        index++;
                    }
                }
                return new ArrayValue(arrayList);
        }
    }
}
