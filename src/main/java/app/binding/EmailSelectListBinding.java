/*
 * Concrete binding that combines two included layout bindings with its own views. The static
 * include table places the header and footer item layouts inside slot 1, and the id table gives
 * header_view slot 4 and mail_list_container slot 5. The constructor registers both included
 * bindings as children. invalidateAll, hasPendingBindings and executeBindings each forward to
 * those children, always rightPanel first, so rebinding this object also rebinds the included
 * ones.
 */
package app.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.sbiauth.R;

public class EmailSelectListBinding extends AbstractHeaderPanelBinding {
    /**
     * Allocates six slots and declares that the view in slot 1 holds two includes.
     * item_email_select_list_header gets slot 2 and item_email_select_list_footer gets slot 3,
     * each paired with its layout id.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Adds the plain views with ids after the include slots, in slots 4 and 5.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    public long mDirtyFlags = -1;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1,
                new String[]{
                        "item_email_select_list_header", "item_email_select_list_footer"},
                new int[]{2, 3},
                new int[]{
                        R.layout.item_email_select_list_header, R.layout.item_email_select_list_footer});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header_view, 4);
        sViewsWithIds.put(R.id.mail_list_container, 5);
    }

    public EmailSelectListBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Size 6 covers the root, the include container, the two included bindings and the two id
        // views. Passing sIncludes makes slots 2 and 3 hold binding objects rather than views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    /**
     * The third argument to super is a local field count of 2. Slot 3 is cast to SmartInputBinding
     * and slot 2 to PasscodeRootBaseBinding, so each included layout must produce that binding
     * type.
     */
    private EmailSelectListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (android.widget.LinearLayout) bindings[1]
                , (jp.co.cyvatro.auth.module.common.view.HeaderView) bindings[4]
                , (android.widget.LinearLayout) bindings[5]
                , (SmartInputBinding) bindings[3]
                , (PasscodeRootBaseBinding) bindings[2]
                , (android.widget.LinearLayout) bindings[0]
        );
        this.topLayout.setTag(null);
        // Marks each included binding as contained by this one, so their rebind requests are
        // handled through this binding.
        setContainedBinding(this.leftPanel);
        setContainedBinding(this.rightPanel);
        this.bottomLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flag set is bit 2 (0x4), one position above the two bits that the local field
            // count of 2 would occupy.
            mDirtyFlags = 0x4L;
        }
        // Children are invalidated too, so one call marks the whole composed tree for rebinding.
        rightPanel.invalidateAll();
        leftPanel.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either included binding counts as pending for this one, even when its
        // own flags are zero.
        if (rightPanel.hasPendingBindings()) {
            return true;
        }
        if (leftPanel.hasPendingBindings()) {
            return true;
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
     * Clears its own flags, then runs any pending bindings of the two included layouts in the same
     * order used by invalidateAll.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(rightPanel);
        executeBindingsOn(leftPanel);
    }
}
