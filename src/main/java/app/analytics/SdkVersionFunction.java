/*
 * Builtin that accepts no arguments and returns the device's API level, Build.VERSION.SDK_INT, as
 * a string value.
 */
package app.analytics;

import android.os.Build;

import app.util.Util2;

public final class SdkVersionFunction implements BuiltinFunction {
    @Override
    public final Value invoke(EvalContext evalContext, Value... values) {
        com.google.android.gms.common.internal.f_2.a(values != null);
        com.google.android.gms.common.internal.f_2.a(values.length == 0);
        return new StringValue(Util2.concat(0x10, "", Build.VERSION.SDK_INT));
    }

    public SdkVersionFunction() {
        super();
    }
}
