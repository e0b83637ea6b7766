/*
 * Concrete binding for fragment_authcode_input that locates its views by id and evaluates no
 * binding expressions. The public constructor runs mapBindings over the view tree into a six-slot
 * array, with the root in slot 0 and the five ids in slots 1 to 5. The private constructor then
 * casts those slots into the base-class fields. A single dirtyFlags word, read and written under
 * the instance lock, tracks whether a rebind is pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.HeaderView;
import jp.co.cyvatro.auth.module.common.view.smart.ArrowButton;
import jp.co.cyvatro.auth.module.common.view.smart.SmartTextView;
import jp.co.cyvatro.sbiauth.R;

public class AuthCodeBindingImpl extends AbstractAuthCodeBinding {

    // Maps view ids to their index in the bindings array
    @Nullable
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    public long dirtyFlags = -1L;

    static {
        viewIndexes.put(R.id.header_view, 1);
        viewIndexes.put(R.id.content_view, 2);
        viewIndexes.put(R.id.auth_code_et, 3);
        viewIndexes.put(R.id.confirm_btn, 4);
        viewIndexes.put(R.id.auth_code_help_link_tv, 5);
    }

    public AuthCodeBindingImpl(@Nullable DataBindingComponent bindingComponent,
                               @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, viewIndexes));
    }

    private AuthCodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (EditText) bindings[3], (SmartTextView) bindings[5],
                (ArrowButton) bindings[4], (LinearLayout) bindings[2], (HeaderView) bindings[1],
                (LinearLayout) bindings[0]);
        // rootView is slot 0, the root itself. Clearing its plain tag removes the layout marker
        // that mapBindings used, and the R.id.dataBinding tag lets DataBindingUtil.getBinding
        // return this object for root.
        rootView.setTag(null);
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
