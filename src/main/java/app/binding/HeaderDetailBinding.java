/*
 * Attaches a LinearLayout's header view and detail text view to HeaderTextBinding. The IDs
 * header_view and detail_tv map to slots 1 and 2, and mapBindings fills a three-slot array with
 * the root at slot 0. The private constructor then passes slot 2 as detailText and slot 1 as
 * headerView.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.cyvatro.sbiauth.R;

public class HeaderDetailBinding extends HeaderTextBinding  {
    @Nullable
    public final static SparseIntArray viewIndexes = new SparseIntArray();
    static {
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.header_view, 1);
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.detail_tv, 2);
    }

    // non-zero while a rebind is pending
    public long dirtyFlags = -1;
    public HeaderDetailBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIndexes));
    }
    private HeaderDetailBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (jp.co.cyvatro.auth.module.common.view.HeaderView) bindings[1]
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
            // The flag starts at -1 and invalidateAll sets it to 1, so it reads as pending until
            // executeBindings zeroes it.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

}
