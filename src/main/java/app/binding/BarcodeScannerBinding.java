/*
 * Concrete binding for a one-view layout: the root FrameLayout in slot 0 and a scanner view in
 * slot 1. mapBindings fills the array from the id table, and the private constructor passes the
 * scanner view to the base class. With no variables or observed fields, mDirtyFlags only marks a
 * rebind as pending between invalidateAll and executeBindings.
 */
package app.binding;

import android.view.View;

import androidx.annotation.Nullable;

import jp.co.cyvatro.sbiauth.R;

public class BarcodeScannerBinding extends AbstractBarcodeScanBinding {
    /**
     * A single id maps to slot 1, and slot 0 is the root.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    public long mDirtyFlags = -1;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.zxing_barcode_scanner, 1);
    }

    public BarcodeScannerBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Size 2 is the root plus one id. No includes are passed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    /**
     * The cast requires slot 1 to be the scanner view type and the root to be a FrameLayout.
     */
    private BarcodeScannerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (jp.co.cyvatro.auth.module.auth.view.DecoratedBarcodeCustomerView) bindings[1]
        );
        ((android.widget.FrameLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Triggers the first rebind after the root is linked to this binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps flag changes visible between invalidating and executing threads.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work while the flags are nonzero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the flags. There are no expressions to evaluate.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
