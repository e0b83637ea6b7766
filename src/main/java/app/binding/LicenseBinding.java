/*
 * Concrete binding that fills AbstractLicenseBinding. A two-entry id table assigns slots,
 * mapBindings collects the header and list into an array with the root at slot 0, and the private
 * constructor passes them on. No variables or observed fields exist, so the dirty flags only mark
 * a pending rebind, set by invalidateAll and cleared by executeBindings.
 */
package app.binding;

import android.view.View;

import androidx.annotation.Nullable;

import jp.co.cyvatro.sbiauth.R;

public class LicenseBinding extends AbstractLicenseBinding {
    /**
     * header_view maps to slot 1 and license_rv to slot 2, and the latter becomes the recyclerView
     * argument.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    /**
     * All bits start set. The constructor's invalidateAll replaces this with 0x1.
     */
    public long mDirtyFlags = -1;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header_view, 1);
        sViewsWithIds.put(R.id.license_rv, 2);
    }

    public LicenseBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Size 3 is the root plus two ids. No includes are passed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    /**
     * The root in slot 0 must be a ConstraintLayout, and its plain tag is cleared before the
     * binding is attached with setRootTag.
     */
    private LicenseBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (jp.co.cyvatro.auth.module.common.view.HeaderView) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Schedules the first rebind once construction is complete.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps the flag consistent between threads that invalidate and threads that
        // execute.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero flags mean a rebind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No variables are declared, so each id is rejected.
     */
    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only clears the flags, since there are no expressions to evaluate.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
