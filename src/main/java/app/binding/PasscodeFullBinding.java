/*
 * Maps five views of a LinearLayout screen onto the fields of PasscodeBinding. viewIndexes assigns
 * slots 1–5, and mapBindings fills a six-slot array with the root in slot 0. The private
 * constructor then casts each slot to the type its parameter expects. dirtyFlags, guarded by the
 * instance lock, records whether a rebind is pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.cyvatro.sbiauth.R;

public class PasscodeFullBinding extends PasscodeBinding  {
    @Nullable
    public final static SparseIntArray viewIndexes = new SparseIntArray();
    static {
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.header_view, 1);
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.biometrics_passcode_btn, 2);
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.passcode_btn, 3);
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.deregister_ll, 4);
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.deregister_btn, 5);
    }

    // non-zero while a rebind is pending
    public long dirtyFlags = -1;
    public PasscodeFullBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, viewIndexes));
    }
    private PasscodeFullBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Slots are passed out of order to match the parent's parameters: biometrics_passcode_btn
        // (2) and passcode_btn (3) become the two ArrowButtons, deregister_btn (5) becomes the
        // FrameLayout and deregister_ll (4) becomes the LinearLayout.
        super(bindingComponent, root, 0
        , (jp.co.cyvatro.auth.module.common.view.smart.ArrowButton) bindings[2]
        , (android.widget.FrameLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[4]
        , (jp.co.cyvatro.auth.module.common.view.HeaderView) bindings[1]
        , (jp.co.cyvatro.auth.module.common.view.smart.ArrowButton) bindings[3]
        );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Sets the flag to 1 and schedules the first binding pass.
        invalidateAll();

    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1L;
        }
        super.requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

}
