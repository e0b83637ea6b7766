/*
 * Concrete binding for activity_approve that finds its views by id and has no binding expressions
 * to evaluate. viewIndexes gives each id an array slot. The public constructor has
 * ViewDataBinding.mapBindings fill a nine-slot array from the view tree, and the private
 * constructor casts each slot into the matching base-class field. dirtyFlags, guarded by the
 * instance lock, is the only state: invalidateAll sets it and schedules a rebind, executeBindings
 * clears it, and hasPendingBindings reports whether it is non-zero.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.AutoFitTextView;
import jp.co.cyvatro.auth.module.common.view.HeaderView;
import jp.co.cyvatro.auth.module.common.view.smart.ArrowButton;
import jp.co.cyvatro.sbiauth.R;

public class ApproveConfirmBindingImpl extends AbstractApproveConfirmBinding {

    // Maps view ids to their index in the bindings array
    @Nullable
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    /**
     * Starts with every bit set, so the binding counts as pending before the constructor's
     * invalidateAll runs.
     */
    public long dirtyFlags = -1L;

    static {
        // Slot 0 is left for the root view, which mapBindings fills itself, so ids start at 1.
        viewIndexes.put(R.id.header_view, 1);
        viewIndexes.put(R.id.messageLl, 2);
        viewIndexes.put(R.id.logoIv, 3);
        viewIndexes.put(R.id.appNameTv, 4);
        viewIndexes.put(R.id.timeTv, 5);
        viewIndexes.put(R.id.approveCodeTv, 6);
        viewIndexes.put(R.id.approveConfirmAb, 7);
        viewIndexes.put(R.id.approveCancelTv, 8);
    }

    public ApproveConfirmBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                     @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, viewIndexes));
    }

    /**
     * Casts follow viewIndexes: for example, slot 4 becomes appNameTv and slot 8 becomes
     * approveCancelTv.
     */
    private ApproveConfirmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[4], (TextView) bindings[8],
                (AutoFitTextView) bindings[6], (ArrowButton) bindings[7], (HeaderView) bindings[1],
                (ImageView) bindings[3], (LinearLayout) bindings[2], (TextView) bindings[5]);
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
