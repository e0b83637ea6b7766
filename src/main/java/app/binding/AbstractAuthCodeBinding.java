/*
 * Gives typed access to the views of fragment_authcode_input: the code entry field, the help link
 * text, the confirm button, the content container, the header and the root layout. Subclasses
 * locate these views and pass them to the constructor, which stores them in final fields. Static
 * inflate and bind methods create or recover the binding through DataBindingUtil's default
 * component.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.HeaderView;
import jp.co.cyvatro.auth.module.common.view.smart.ArrowButton;
import jp.co.cyvatro.auth.module.common.view.smart.SmartTextView;

public abstract class AbstractAuthCodeBinding extends ViewDataBinding {
    public static final int version = 0;

    @NonNull
    public final EditText authCodeEt;
    @NonNull
    public final SmartTextView authCodeHelpLinkTv;
    @NonNull
    public final ArrowButton confirmBtn;
    @NonNull
    public final LinearLayout contentView;
    @NonNull
    public final HeaderView headerView;
    @NonNull
    public final LinearLayout rootView;

    public AbstractAuthCodeBinding(Object bindingComponent, View view, int localFieldCount,
                                   EditText authCodeEt, SmartTextView authCodeHelpLinkTv,
                                   ArrowButton confirmBtn, LinearLayout contentView,
                                   HeaderView headerView, LinearLayout rootView) {
        super(bindingComponent, view, localFieldCount);
        this.authCodeEt = authCodeEt;
        this.authCodeHelpLinkTv = authCodeHelpLinkTv;
        this.confirmBtn = confirmBtn;
        this.contentView = contentView;
        this.headerView = headerView;
        this.rootView = rootView;
    }

    /**
     * Inflates fragment_authcode_input. When root is non-null it supplies layout parameters, and
     * the view is added to root only if attachToRoot is true.
     */
    @androidx.annotation.NonNull
    public static AbstractAuthCodeBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<AbstractAuthCodeBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.fragment_authcode_input, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Shorthand with no parent and no attach, so the returned root view has no layout parameters
     * until a caller adds it to a container.
     */
    @androidx.annotation.NonNull
    public static AbstractAuthCodeBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Looks up or creates the binding for a view inflated from fragment_authcode_input and casts
     * it to this type.
     */
    public static AbstractAuthCodeBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return (AbstractAuthCodeBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.fragment_authcode_input);
    }
}
