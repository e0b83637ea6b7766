/*
 * Concrete binding for activity_approve_code_input that evaluates no binding expressions. Five ids
 * map to slots 1 to 5, and mapBindings fills a six-slot array with the root LinearLayout in slot
 * 0. The private constructor casts each slot into the base field of the matching type. The three
 * overrides share dirtyFlags under the instance lock to track whether executeBindings is still
 * due.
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

import jp.co.cyvatro.auth.module.common.view.AutoFitEditText;
import jp.co.cyvatro.auth.module.common.view.HeaderView;
import jp.co.cyvatro.auth.module.common.view.smart.ArrowButton;
import jp.co.cyvatro.sbiauth.R;

public class InputCodeBindingImpl extends AbstractInputCodeBinding {

    // Maps view ids to their index in the bindings array
    @Nullable
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    public long dirtyFlags = -1L;

    static {
        viewIndexes.put(R.id.header_view, 1);
        viewIndexes.put(R.id.contentView, 2);
        viewIndexes.put(R.id.inputCodeEt, 3);
        viewIndexes.put(R.id.confirmAb, 4);
        viewIndexes.put(R.id.goBackScanQrCodeTv, 5);
    }

    public InputCodeBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                @NonNull View root) {
        // For example, R.id.confirmAb maps to 4, so mapBindings stores that button at bindings[4],
        // which the private constructor passes as confirmAb.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, viewIndexes));
    }

    private InputCodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ArrowButton) bindings[4], (LinearLayout) bindings[2],
                (TextView) bindings[5], (HeaderView) bindings[1], (AutoFitEditText) bindings[3],
                (LinearLayout) bindings[0]);
        rootView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    /**
     * Nothing is bound from data, so running bindings reduces to clearing dirtyFlags;
     * hasPendingBindings then returns false.
     */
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
