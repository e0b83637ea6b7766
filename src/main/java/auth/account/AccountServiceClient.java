package auth.account;

import android.os.IBinder;
import android.os.IInterface;

import common.ApiAvailability;

public class AccountServiceClient<T extends IInterface>
extends com.google.android.gms.common.internal.c_2<T>
{
    @Override
    public T o(IBinder iBinder) {
        // These throw NullPointerException whenever called, so subclasses must override them.
        throw null;
    }

    @Override
    public String t() {
        throw null;
    }

    @Override
    public String u() {
        throw null;
    }

    @Override
    public void v(int code, T service) {
        throw null;
    }

    @Override
    public int e() {
        // Reports ApiAvailability.VERSION_CODE.
        return ApiAvailability.VERSION_CODE;
    }

    protected AccountServiceClient() {
        super(null, null, 0, null, null, null);
    }
}
