package auth.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Local binder side of an interface: registers itself under its descriptor, so
 * queryLocalInterface finds it in the same process.
 */
public class BaseStub extends Binder implements IInterface {
    public BaseStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
