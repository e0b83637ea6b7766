/*
 * Concrete binding that builds AbstractBannerFrameBinding from an inflated tree. The id table
 * assigns slots, mapBindings fills an array by slot, and the private constructor passes chosen
 * slots to the base class. No variables or observed fields exist, so mDirtyFlags only tracks a
 * pending rebind between invalidateAll and executeBindings, and hasPendingBindings reads it.
 */
package app.binding;

import android.view.View;

import androidx.annotation.Nullable;

import jp.co.cyvatro.sbiauth.R;

public class BannerFrameBinding extends AbstractBannerFrameBinding {
    /**
     * Slot 0 is the root, and ids fill slots 1 to 5. For example, indexV1 maps to slot 4 and
     * becomes the base class's indexV1.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    /**
     * All bits start set. The constructor's invalidateAll replaces this with 0x1 before the object
     * is returned.
     */
    public long mDirtyFlags = -1;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header_view, 1);
        sViewsWithIds.put(R.id.bannerView, 2);
        sViewsWithIds.put(R.id.indexV0, 3);
        sViewsWithIds.put(R.id.indexV1, 4);
        sViewsWithIds.put(R.id.go_home_btn, 5);
    }

    public BannerFrameBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Size 6 is the root plus the five ids in the table. No included layouts are passed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    /**
     * Slot 5, the view registered as go_home_btn, is passed as the FrameLayout argument, so that
     * view must be a FrameLayout for the cast to succeed. The root in slot 0 must be a
     * LinearLayout.
     */
    private BannerFrameBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.zhpan.bannerview.BannerViewPager) bindings[2]
                , (android.widget.FrameLayout) bindings[5]
                , (jp.co.cyvatro.auth.module.common.view.HeaderView) bindings[1]
                , (android.view.View) bindings[3]
                , (android.view.View) bindings[4]
        );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Schedules the first rebind right after the root tag links the view to this binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps flag updates visible across threads that invalidate and threads that
        // execute bindings.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work until executeBindings resets the flags to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for every id because no variables are declared.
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
     * Clears the flags. There are no expressions to apply to views.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
