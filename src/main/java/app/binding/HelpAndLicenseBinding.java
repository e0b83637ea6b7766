/*
 * Wires a header and four frames into HeaderFrameBinding. Five view IDs are listed against slots
 * 1–5, mapBindings collects them into a six-slot array whose slot 0 is the root LinearLayout, and
 * the private constructor hands them on in the parent's parameter order. Rebind state lives in
 * dirtyFlags, which invalidateAll raises and executeBindings lowers under the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.cyvatro.sbiauth.R;

public class HelpAndLicenseBinding extends HeaderFrameBinding  {
    @Nullable
    public final static SparseIntArray viewIndexes = new SparseIntArray();
    static {
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.header_view, 1);
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.private_data_policy, 2);
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.recommend_environment, 3);
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.help_desk, 4);
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.licenseFl, 5);
    }

    // non-zero while a rebind is pending
    public long dirtyFlags = -1;
    public HelpAndLicenseBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, viewIndexes));
    }
    private HelpAndLicenseBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // The argument order differs from the slot order: help_desk (slot 4) becomes
        // helpDeskFrame, licenseFl (slot 5) becomes licenseFrame, private_data_policy (slot 2)
        // becomes privateDataFrame and recommend_environment (slot 3) becomes recommendFrame.
        super(bindingComponent, root, 0
        , (jp.co.cyvatro.auth.module.common.view.HeaderView) bindings[1]
        , (android.widget.FrameLayout) bindings[4]
        , (android.widget.FrameLayout) bindings[5]
        , (android.widget.FrameLayout) bindings[2]
        , (android.widget.FrameLayout) bindings[3]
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
            this.dirtyFlags = 0;
        }
    }

}
