/*
 * Connects an icon ImageView and two TextViews in a LinearLayout by passing them to the
 * constructor of AbstractTextItemBinding. sViewsWithIds lists iconIv, nameTv and timeTv against
 * slots 1–3, mapBindings fills a four-slot array, and the private constructor passes slots 1, 2
 * and 3 in that order. dirtyFlags marks a pending rebind; invalidateAll sets it and
 * executeBindings clears it.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.cyvatro.sbiauth.R;

public class IconNameTimeBinding extends AbstractTextItemBinding  {
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(jp.co.cyvatro.sbiauth.R.id.iconIv, 1);
        sViewsWithIds.put(jp.co.cyvatro.sbiauth.R.id.nameTv, 2);
        sViewsWithIds.put(jp.co.cyvatro.sbiauth.R.id.timeTv, 3);
    }
    // non-zero while a rebind is pending
    public long dirtyFlags = -1;
    public IconNameTimeBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private IconNameTimeBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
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
        // The binding pass sets no view properties; it only clears the pending flag, so
        // hasPendingBindings turns false.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

}
