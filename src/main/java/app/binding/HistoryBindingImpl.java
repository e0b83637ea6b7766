/*
 * Concrete binding for activity_approve_history_list with no binding expressions. The header,
 * historyRv and emptyTv ids take slots 1 to 3, and mapBindings fills a four-slot array whose slot
 * 0 is the root LinearLayout. The private constructor casts the slots in the order the base
 * constructor expects. dirtyFlags under the instance lock is the only mutable state shared by the
 * three overridden methods.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.cyvatro.auth.module.common.view.HeaderView;
import jp.co.cyvatro.sbiauth.R;

public class HistoryBindingImpl extends AbstractHistoryBinding {

    // Maps view ids to their index in the bindings array
    @Nullable
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    public long dirtyFlags = -1L;

    static {
        viewIndexes.put(R.id.header_view, 1);
        viewIndexes.put(R.id.historyRv, 2);
        viewIndexes.put(R.id.emptyTv, 3);
    }

    public HistoryBindingImpl(@Nullable DataBindingComponent bindingComponent,
                              @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIndexes));
    }

    private HistoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // emptyTv is slot 3 but the base constructor takes it first, so the casts follow the
        // parameter order, not the slot order.
        super(bindingComponent, root, 0, (TextView) bindings[3], (HeaderView) bindings[1],
                (RecyclerView) bindings[2]);
        ((LinearLayout) bindings[0]).setTag(null);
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
