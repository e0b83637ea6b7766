/*
 * Holds typed references to the register button and the header of the fragment_email_register
 * layout and provides static factories for it. A subclass finds both views and passes them to the
 * constructor, which assigns them after ViewDataBinding has stored the root view and binding
 * component. inflate creates a new view tree from the layout, while bind returns the binding for a
 * tree that already exists.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.HeaderView;
import jp.co.cyvatro.auth.module.common.view.smart.ArrowButton;

public abstract class AbstractEmailRegisterBinding extends ViewDataBinding {
    public static final int version = 0;

    @NonNull
    public final ArrowButton emailRegisterBtn;
    @NonNull
    public final HeaderView headerView;

    public AbstractEmailRegisterBinding(Object bindingComponent, View view, int localFieldCount,
                                        ArrowButton emailRegisterBtn, HeaderView headerView) {
        super(bindingComponent, view, localFieldCount);
        this.emailRegisterBtn = emailRegisterBtn;
        this.headerView = headerView;
    }

    /**
     * With attachToRoot false the caller must add the returned root view to a parent; root, if
     * given, still supplies layout parameters.
     */
    @androidx.annotation.NonNull
    public static AbstractEmailRegisterBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<AbstractEmailRegisterBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.fragment_email_register, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static AbstractEmailRegisterBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AbstractEmailRegisterBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return (AbstractEmailRegisterBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.fragment_email_register);
    }
}
