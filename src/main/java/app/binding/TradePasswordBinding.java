/*
 * Maps four views under a LinearLayout root onto SmartInputBinding. viewIndexes assigns slots 1–4,
 * mapBindings fills a five-slot array with the root at slot 0, and the private constructor casts
 * and forwards the views. Pending rebind state lives in dirtyFlags under the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.cyvatro.sbiauth.R;

public class TradePasswordBinding extends SmartInputBinding  {
    @Nullable
    public final static SparseIntArray viewIndexes = new SparseIntArray();
    static {
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.edittextCl, 1);
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.trade_pwd_et, 2);
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.pwd_eye_btn, 3);
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.send_btn, 4);
    }

    // non-zero while a rebind is pending
    public long dirtyFlags = -1;
    public TradePasswordBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIndexes));
    }
    private TradePasswordBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order, not slot order: edittextCl (1),
        // pwd_eye_btn (3), send_btn (4), then trade_pwd_et (2) as the EditText.
        super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.ImageButton) bindings[3]
        , (jp.co.cyvatro.auth.module.common.view.smart.ArrowButton) bindings[4]
        , (android.widget.EditText) bindings[2]
        );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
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
            // Clearing the flag is the whole binding pass; no view values are set here.
            this.dirtyFlags = 0;
        }
    }

}
