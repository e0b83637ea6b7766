/*
 * Concrete binding for the item_approve_history layout. A four-entry id table puts the icon, name,
 * time and divider views in slots 1 to 4, and mapBindings fills an array with the root at slot 0.
 * The private constructor passes those slots to the base class. No variables or observed fields
 * exist, so mDirtyFlags only records whether a rebind is pending.
 */
package app.binding;

import android.view.View;

import androidx.annotation.Nullable;

import jp.co.cyvatro.sbiauth.R;

public class ListItemBinding extends AbstractListItemBinding {
    /**
     * Slots follow table order. For example, dividerV maps to 4, and bindings[4] is passed first
     * to the base constructor.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Starts with all bits set, then the constructor's invalidateAll replaces the value with 0x1.
     */
    public long mDirtyFlags = -1;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iconIv, 1);
        sViewsWithIds.put(R.id.nameTv, 2);
        sViewsWithIds.put(R.id.timeTv, 3);
        sViewsWithIds.put(R.id.dividerV, 4);
    }

    public ListItemBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Size 5 is the root plus four ids. No includes are passed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    /**
     * Slots are passed in the order 4, 1, 2, 3 to match the base parameters dividerV, iconIv,
     * nameTv and timeTv. The root in slot 0 must be a FrameLayout.
     */
    private ListItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.view.View) bindings[4], (android.widget.ImageView) bindings[1], (android.widget.TextView) bindings[2], (android.widget.TextView) bindings[3]);
        ((android.widget.FrameLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Schedules the first rebind after the root tag links the view to this binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Synchronized so that flag writes and reads agree across threads.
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

    /**
     * Rejects every variable id because none are declared.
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
     * Clears the flags. No expressions write to the views.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
