/*
 * Concrete binding for item_list_license with no binding expressions. The rootFl, nameTv and
 * dividerV ids map to slots 1 to 3, and mapBindings fills a four-slot array with the root
 * FrameLayout in slot 0. The private constructor casts the slots for the base constructor.
 * dirtyFlags under the instance lock tracks pending work for the three overrides.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.smart.SmartTextView;
import jp.co.cyvatro.sbiauth.R;

public class ItemNameBindingImpl extends AbstractItemNameBinding {

    // Maps view ids to their index in the bindings array
    @Nullable
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    public long dirtyFlags = -1L;

    static {
        viewIndexes.put(R.id.rootFl, 1);
        viewIndexes.put(R.id.nameTv, 2);
        viewIndexes.put(R.id.dividerV, 3);
    }

    public ItemNameBindingImpl(@Nullable DataBindingComponent bindingComponent,
                               @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIndexes));
    }

    private ItemNameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (View) bindings[3], (SmartTextView) bindings[2],
                (FrameLayout) bindings[1]);
        ((FrameLayout) bindings[0]).setTag(null);
        // Storing this binding under R.id.dataBinding means a later bind on the same view finds it
        // instead of mapping the tree again.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

}
