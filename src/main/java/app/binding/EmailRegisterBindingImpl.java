/*
 * Concrete binding for fragment_email_register with no binding expressions. It maps the header to
 * slot 1 and the register button to slot 2, while the root LinearLayout takes slot 0. The private
 * constructor casts these slots into the base class, tags the root so DataBindingUtil can find
 * this binding, and calls invalidateAll. dirtyFlags, read and written under the instance lock,
 * tells hasPendingBindings whether executeBindings has run since the last invalidation.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.HeaderView;
import jp.co.cyvatro.auth.module.common.view.smart.ArrowButton;
import jp.co.cyvatro.sbiauth.R;

public class EmailRegisterBindingImpl extends AbstractEmailRegisterBinding {

    // Maps view ids to their index in the bindings array
    @Nullable
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    public long dirtyFlags = -1L;

    static {
        viewIndexes.put(R.id.header_view, 1);
        viewIndexes.put(R.id.email_register_btn, 2);
    }

    public EmailRegisterBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                    @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, viewIndexes));
    }

    private EmailRegisterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ArrowButton) bindings[2], (HeaderView) bindings[1]);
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

    /**
     * Returns true from construction until the first executeBindings, and again after each
     * invalidateAll.
     */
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
