/*
 * Concrete binding for the activity_register layout, whose only mapped view is its root
 * FrameLayout. mapBindings returns a one-slot array without an id table, and the dirty flags only
 * show whether a rebind is pending.
 */
package app.binding;

import android.view.View;

public class FrameBinding extends AbstractFrameBinding2 {
    public long mDirtyFlags = -1;

    public FrameBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Size 1 with no includes and no id table captures only the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    /**
     * The root in slot 0 must be a FrameLayout because it becomes the base class's frameLayout
     * field.
     */
    private FrameBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.FrameLayout) bindings[0]
        );
        this.frameLayout.setTag(null);
        setRootTag(root);
        // Schedules the initial rebind after the root tag is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Synchronized so that flag writes are visible to other threads.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work until executeBindings resets the flags.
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
     * Only clears the flags. No binding expressions exist.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
