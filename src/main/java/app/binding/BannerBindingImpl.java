/*
 * Concrete binding for fragment_deregister_complete with no binding expressions. The ids for the
 * header, the banner image and the close button get slots 1 to 3, and mapBindings fills a
 * four-slot array with the root LinearLayout in slot 0. The private constructor casts the slots
 * into the base constructor's arguments. invalidateAll, executeBindings and hasPendingBindings
 * share the dirtyFlags word under the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.HeaderView;
import jp.co.cyvatro.sbiauth.R;

public class BannerBindingImpl extends AbstractBannerBinding {

    // Maps view ids to their index in the bindings array
    @Nullable
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    public long dirtyFlags = -1L;

    static {
        viewIndexes.put(R.id.header_view, 1);
        viewIndexes.put(R.id.bannerView, 2);
        viewIndexes.put(R.id.close_btn, 3);
    }

    public BannerBindingImpl(@Nullable DataBindingComponent bindingComponent,
                             @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIndexes));
    }

    private BannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[2], (FrameLayout) bindings[3],
                (HeaderView) bindings[1]);
        ((LinearLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Marks the binding dirty and asks the library to schedule executeBindings rather than
        // running it here.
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

    /**
     * The lock covers only the flag write; requestRebind is called after the lock is released.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

}
