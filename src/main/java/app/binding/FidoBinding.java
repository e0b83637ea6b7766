/*
 * Binds the views of a NestedScrollView layout to the fields of SmartCardBinding. A static table
 * maps six view IDs to slots 1–6, the public constructor has mapBindings fill an array with those
 * views, and the private constructor casts each slot into the parent's parameters. dirtyFlags
 * records whether a rebind is pending: invalidateAll sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports it, each under the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.cyvatro.sbiauth.R;

public class FidoBinding extends SmartCardBinding  {
    @Nullable
    public final static SparseIntArray viewIndexes = new SparseIntArray();
    static {
 // Slot numbers must match the indexes the private constructor reads; for example fido_set_btn
 // goes to slot 4, which becomes fidoSetButton.
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.fido_image_iv, 1);
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.fido_guide_tv, 2);
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.fido_guide_link_tv, 3);
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.fido_set_btn, 4);
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.account_guide_link_cv, 5);
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.account_guide_link_btn, 6);
    }

    // non-zero while a rebind is pending
    public long dirtyFlags = -1;
    public FidoBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the array size: the root at slot 0 plus the six mapped IDs in slots 1–6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, viewIndexes));
    }
    private FidoBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[6]
        , (androidx.cardview.widget.CardView) bindings[5]
        , (jp.co.cyvatro.auth.module.common.view.smart.SmartTextView) bindings[3]
        , (jp.co.cyvatro.auth.module.common.view.smart.SmartTextView) bindings[2]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
        , (jp.co.cyvatro.auth.module.common.view.smart.ArrowButton) bindings[4]
        );
        ((androidx.core.widget.NestedScrollView) bindings[0]).setTag(null);
        // Stores this binding on the root under the dataBinding key, so the library can find it
        // from the view later.
        root.setTag(R.id.dataBinding, this);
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
