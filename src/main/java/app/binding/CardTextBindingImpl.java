/*
 * Concrete binding for view_arrow_button: its root ConstraintLayout is slot 0, and the CardView
 * and AutoFitTextView ids map to slots 1 and 2. mapBindings fills the three-slot array and the
 * private constructor casts it into the base fields. A dirtyFlags word under the instance lock
 * records whether executeBindings still has to run. No binding expressions exist, so executing
 * only clears that word.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.AutoFitTextView;
import jp.co.cyvatro.sbiauth.R;

public class CardTextBindingImpl extends AbstractCardTextBinding {

    // Maps view ids to their index in the bindings array
    @Nullable
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    public long dirtyFlags = -1L;

    static {
        viewIndexes.put(R.id.cardView, 1);
        viewIndexes.put(R.id.tv, 2);
    }

    public CardTextBindingImpl(@Nullable DataBindingComponent bindingComponent,
                               @NonNull View root) {
        // The count 3 must equal the highest slot in viewIndexes plus one; a smaller count would
        // leave no slot for tv.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, viewIndexes));
    }

    private CardTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (CardView) bindings[1],
                (AutoFitTextView) bindings[2]);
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
