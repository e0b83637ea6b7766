/*
 * Concrete binding for view_header with no binding expressions: its root ConstraintLayout sits in
 * slot 0, and the leftIv, titleTv and rightIv ids map to slots 1 to 3. The private constructor
 * casts those slots into the base fields, tags the root for DataBindingUtil and calls
 * invalidateAll. dirtyFlags, guarded by the instance lock, records whether executeBindings is
 * still pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.AutoFitTextView;
import jp.co.cyvatro.sbiauth.R;

public class TitleBarBindingImpl extends AbstractTitleBarBinding {

    // Maps view ids to their index in the bindings array
    @Nullable
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    public long dirtyFlags = -1L;

    static {
        viewIndexes.put(R.id.leftIv, 1);
        viewIndexes.put(R.id.titleTv, 2);
        viewIndexes.put(R.id.rightIv, 3);
    }

    public TitleBarBindingImpl(@Nullable DataBindingComponent bindingComponent,
                               @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIndexes));
    }

    private TitleBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // rightIv is slot 3 and titleTv is slot 2, yet the base constructor takes rightIv first,
        // so reordering either list means updating these casts.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (ImageView) bindings[1],
                (ImageView) bindings[3], (AutoFitTextView) bindings[2]);
        rootLayout.setTag(null);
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
