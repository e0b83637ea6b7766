/*
 * Concrete binding that fills AbstractAuthTypeBinding from an inflated tree. A static table gives
 * each view id an array slot, mapBindings walks the tree into an array of those slots, and the
 * private constructor hands the slots to the base class by index. The layout has no variables or
 * observed fields, so the dirty flags only record whether a rebind is pending. invalidateAll sets
 * a bit and schedules work, executeBindings clears it, and hasPendingBindings reports it.
 */
package app.binding;

import android.view.View;

import androidx.annotation.Nullable;

import jp.co.cyvatro.sbiauth.R;

public class AuthTypeBinding extends AbstractAuthTypeBinding {
    /**
     * Maps view ids to slots 1 to 6, and slot 0 holds the root. For example, auth_type maps to 4,
     * so bindings[4] becomes the authType argument.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set. Field initializers run after super(), and the constructor's
     * invalidateAll then replaces this with 0x1.
     */
    public long mDirtyFlags = -1;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header_view, 1);
        sViewsWithIds.put(R.id.auth_type_cl, 2);
        sViewsWithIds.put(R.id.auth_type_change_tv, 3);
        sViewsWithIds.put(R.id.auth_type, 4);
        sViewsWithIds.put(R.id.change_device_link_tv, 5);
        sViewsWithIds.put(R.id.system_info_btn, 6);
    }

    public AuthTypeBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // The array size 7 is the root plus the six ids in the table. Includes are null because
        // the layout embeds no other bindings.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private AuthTypeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (jp.co.cyvatro.auth.module.common.view.AutoFitTextView) bindings[4]
                , (jp.co.cyvatro.auth.module.common.view.smart.SmartTextView) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
                , (jp.co.cyvatro.auth.module.common.view.smart.SmartTextView) bindings[5]
                , (jp.co.cyvatro.auth.module.common.view.HeaderView) bindings[1]
                , (jp.co.cyvatro.auth.module.common.view.smart.SmartTextView) bindings[6]
        );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        // Attaches this binding to the root view so the root can later be resolved back to it.
        // Before this, the root's plain tag is cleared.
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Synchronizing on this keeps writes to mDirtyFlags from one thread visible to
        // hasPendingBindings and executeBindings on another.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value means work is pending. That holds from invalidateAll until
            // executeBindings resets the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No variable ids exist, so every id is reported as not handled.
     */
    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        return false;
    }

    /**
     * Nothing is observed, so no field change can mark this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * With no binding expressions, the only work is clearing the flags so hasPendingBindings
     * returns false.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
