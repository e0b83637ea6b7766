/*
 * Concrete binding that fills AbstractLoginBinding. A ten-entry id table assigns slots 1 to 10,
 * mapBindings collects the views into an array with the root at slot 0, and the private
 * constructor passes eleven of them in the base class's parameter order. No variables or observed
 * fields exist, so the dirty flags only record whether a rebind is pending: invalidateAll sets
 * them, executeBindings clears them, and hasPendingBindings reports them.
 */
package app.binding;

import android.view.View;

import androidx.annotation.Nullable;

import jp.co.cyvatro.sbiauth.R;

public class LoginBinding extends AbstractLoginBinding {
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    /**
     * All bits start set until the constructor's invalidateAll replaces the value with 0x1.
     */
    public long mDirtyFlags = -1;

    static {
        // Slots follow table order. For example, pwd_et maps to 7, so bindings[7] becomes the
        // passwordEdit argument, and login_btn maps to 10 for loginButton.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header_view, 1);
        sViewsWithIds.put(R.id.contentView, 2);
        sViewsWithIds.put(R.id.login_iv, 3);
        sViewsWithIds.put(R.id.edittext_cl, 4);
        sViewsWithIds.put(R.id.username_et, 5);
        sViewsWithIds.put(R.id.username_tv, 6);
        sViewsWithIds.put(R.id.pwd_et, 7);
        sViewsWithIds.put(R.id.pwd_eye_btn, 8);
        sViewsWithIds.put(R.id.pwd_tv, 9);
        sViewsWithIds.put(R.id.login_btn, 10);
    }

    public LoginBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Size 11 is the root plus ten ids. No includes are passed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    /**
     * Argument order must match the base constructor exactly, because each position is cast to a
     * specific view type. A mismatch fails with ClassCastException at construction.
     */
    private LoginBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
                , (jp.co.cyvatro.auth.module.common.view.HeaderView) bindings[1]
                , (jp.co.cyvatro.auth.module.common.view.smart.ArrowButton) bindings[10]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.EditText) bindings[7]
                , (android.widget.ImageButton) bindings[8]
                , (jp.co.cyvatro.auth.module.common.view.smart.SmartTextView) bindings[9]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.EditText) bindings[5]
                , (jp.co.cyvatro.auth.module.common.view.smart.SmartTextView) bindings[6]
        );
        // The root in slot 0 is the LinearLayout stored as rootLayout, so its tag is cleared
        // through that field.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the initial rebind after the root tag is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps flag changes visible across threads.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero flags mean a rebind is pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every variable id returns false because the layout declares none.
     */
    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only resets the flags, as there are no expressions to apply.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
