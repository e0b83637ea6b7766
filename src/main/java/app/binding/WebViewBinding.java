/*
 * Concrete binding that fills AbstractWebViewBinding. A two-entry id table gives the header and
 * WebView slots 1 and 2, mapBindings collects them with the root at slot 0, and the private
 * constructor passes all three. The dirty flags only record a pending rebind, because the layout
 * declares no variables or observed fields.
 */
package app.binding;

import android.view.View;

import androidx.annotation.Nullable;

import jp.co.cyvatro.sbiauth.R;

public class WebViewBinding extends AbstractWebViewBinding {
    /**
     * header_view maps to slot 1 and webView to slot 2.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    /**
     * All bits start set. The constructor's invalidateAll replaces this with 0x1.
     */
    public long mDirtyFlags = -1;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header_view, 1);
        sViewsWithIds.put(R.id.webView, 2);
    }

    public WebViewBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Size 3 is the root plus two ids. No includes are passed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    /**
     * The root in slot 0 must be a LinearLayout because it is passed as rootLayout, and slot 2
     * must be a WebView.
     */
    private WebViewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (jp.co.cyvatro.auth.module.common.view.HeaderView) bindings[1]
                , (android.widget.LinearLayout) bindings[0]
                , (android.webkit.WebView) bindings[2]
        );
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the first rebind after the root tag links the view to this binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Synchronized so that flag writes are seen by other threads.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work while the flags are nonzero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the flags, since no expressions write to the views.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
