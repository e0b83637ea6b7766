/*
 * Concrete binding that fills AbstractBannerIndexBinding. A static id table gives each view a
 * slot, mapBindings collects the tree into an array by slot, and the private constructor passes
 * the slots, including the root, to the base class. No variables or observed fields exist, so
 * mDirtyFlags only signals a pending rebind: invalidateAll sets it, executeBindings clears it, and
 * hasPendingBindings checks it.
 */
package app.binding;

import android.view.View;

import androidx.annotation.Nullable;

import jp.co.cyvatro.sbiauth.R;

public class BannerIndexBinding extends AbstractBannerIndexBinding {
    /**
     * Ids take slots 1 to 7, and slot 0 is the root. For example, historyCv maps to 7 and becomes
     * the historyCard argument.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Every bit is set until the constructor's invalidateAll replaces the value with 0x1.
     */
    public long mDirtyFlags = -1;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.headerV, 1);
        sViewsWithIds.put(R.id.bannerView, 2);
        sViewsWithIds.put(R.id.indexV0, 3);
        sViewsWithIds.put(R.id.indexV1, 4);
        sViewsWithIds.put(R.id.scanCodeCv, 5);
        sViewsWithIds.put(R.id.inputCodeAb, 6);
        sViewsWithIds.put(R.id.historyCv, 7);
    }

    public BannerIndexBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Size 8 is the root plus seven ids. There are no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    /**
     * Slot 0, the root, must be a LinearLayout because it is passed as rootLayout. That is why the
     * tag is then cleared through the field rather than a cast.
     */
    private BannerIndexBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.zhpan.bannerview.BannerViewPager) bindings[2]
                , (jp.co.cyvatro.auth.module.common.view.HeaderView) bindings[1]
                , (androidx.cardview.widget.CardView) bindings[7]
                , (android.view.View) bindings[3]
                , (android.view.View) bindings[4]
                , (jp.co.cyvatro.auth.module.common.view.smart.ArrowButton) bindings[6]
                , (android.widget.LinearLayout) bindings[0]
                , (androidx.cardview.widget.CardView) bindings[5]
        );
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the initial rebind once the root tag points back to this binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Synchronized so that dirty-flag writes and reads stay consistent between threads.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A nonzero value means a rebind is still pending after invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No variables exist, so every id is rejected with false.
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
     * Only resets the flags, because no binding expressions write to the views.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
