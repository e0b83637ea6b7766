/*
 * Script Function with two zero-argument built-ins chosen by the constructor. The no-argument
 * constructor captures Build.BRAND and returns it as a StringValue. The Context constructor keeps
 * the AdvertiserDataPoller from getInstance and reports whether ad tracking is not limited. Both
 * branches pass a non-null, empty argument-array check to f_2.a.
 */
package app.analytics;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.common.internal.f_2;

public final class PlatformInfoFunction implements Function {
    public final int kind;
    public final Object source;

    public PlatformInfoFunction() {
        this.kind = 1;
        this.source = Build.BRAND;
    }

    public PlatformInfoFunction(Context context) {
        this.kind = 0;
        this.source = AdvertiserDataPoller.getInstance(context);
    }

    @Override
    public final Value call(EvalContext evalContext, Value... valueArr) {
        boolean check = true;
        switch (this.kind) {
            case 0:
                boolean noArgs;
                boolean argsPresent = valueArr != null;
                f_2.a(argsPresent);
                if (valueArr.length == 0) {
                    noArgs = true;
                } else {
                    noArgs = false;
                }
                f_2.a(noArgs);
                Object booleanDefault = BooleanValue.DEFAULT;
                // Info is loaded when absent and refreshed otherwise; the age test that follows
                // can still clear it.
                if (((AdvertiserDataPoller) this.source).info == null) {
                    ((AdvertiserDataPoller) this.source).loadInfo();
                } else {
                    ((AdvertiserDataPoller) this.source).refreshInfo();
                }
                // Cached info older than one hour is discarded
                if (System.currentTimeMillis() - ((AdvertiserDataPoller) this.source).lastUpdateMs > 3600000L) {
                    ((AdvertiserDataPoller) this.source).info = null;
                }
                AdvertiserDataPoller advertiserDataPoller = (AdvertiserDataPoller) this.source;
                if (advertiserDataPoller.info != null) {
                    check = advertiserDataPoller.info.limitAdTracking;
                }
                // check stays true when info is null, so missing or expired info gives false.
                // Present info gives the inverse of limitAdTracking: limitAdTracking true yields
                // false.
                return new BooleanValue(!check);
            default:
                f_2.a(valueArr != null);
                if (valueArr.length != 0) {
                    check = false;
                }
                f_2.a(check);
                Object stringDefault = StringValue.DEFAULT;
                return new StringValue((String) this.source);
        }
    }
}
