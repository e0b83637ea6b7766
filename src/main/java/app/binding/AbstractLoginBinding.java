/*
 * Base binding for the fragment_user_login layout. It keeps final references to the content
 * container, header, login arrow button, the two text inputs, the password toggle button and the
 * root LinearLayout. A subclass supplies the views in the constructor's order. The static inflate
 * overloads create a new tree, while bind reuses an existing one, each through the default
 * data-binding component. Callers read the typed fields directly, so they need no id lookups or
 * casts for these views.
 */
package app.binding;

public abstract class AbstractLoginBinding extends androidx.databinding.ViewDataBinding {
    // views
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentView;
    @androidx.annotation.NonNull
    public final jp.co.cyvatro.auth.module.common.view.HeaderView headerView;
    @androidx.annotation.NonNull
    public final jp.co.cyvatro.auth.module.common.view.smart.ArrowButton loginButton;
    @androidx.annotation.NonNull
    public final android.widget.EditText passwordEdit;
    @androidx.annotation.NonNull
    public final android.widget.ImageButton passwordToggleButton;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout rootLayout;
    @androidx.annotation.NonNull
    public final android.widget.EditText usernameEdit;

    /**
     * The argument list follows the subclass's order, which interleaves stored and unstored views.
     * When changing it, match each assignment to its parameter by name, not by position.
     * ViewDataBinding receives the first three arguments before any field is set.
     */
    public AbstractLoginBinding(Object _localFieldObject, android.view.View _root, int _localFieldCount, androidx.constraintlayout.widget.ConstraintLayout contentView, androidx.constraintlayout.widget.ConstraintLayout editTextLayout, jp.co.cyvatro.auth.module.common.view.HeaderView headerView, jp.co.cyvatro.auth.module.common.view.smart.ArrowButton loginButton, android.widget.ImageView loginIcon, android.widget.EditText passwordEdit, android.widget.ImageButton passwordToggleButton, jp.co.cyvatro.auth.module.common.view.smart.SmartTextView passwordTip, android.widget.LinearLayout rootLayout, android.widget.EditText usernameEdit, jp.co.cyvatro.auth.module.common.view.smart.SmartTextView usernameTip) {
        super(_localFieldObject, _root, _localFieldCount);
        this.contentView = contentView;
        this.headerView = headerView;
        this.loginButton = loginButton;
        this.passwordEdit = passwordEdit;
        this.passwordToggleButton = passwordToggleButton;
        this.rootLayout = rootLayout;
        this.usernameEdit = usernameEdit;
    }

    /**
     * Inflates fragment_user_login. With attachToRoot true the tree joins root. With false, root
     * may be null and only supplies layout parameters.
     */
    @androidx.annotation.NonNull
    public static AbstractLoginBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<AbstractLoginBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.fragment_user_login, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Delegates to the three-argument form with a null parent and false, so the returned tree has
     * no parent.
     */
    @androidx.annotation.NonNull
    public static AbstractLoginBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view must be the root of an inflated fragment_user_login tree. The component-built
     * binding is cast to this type, so a view from another layout will not produce it.
     */
    public static AbstractLoginBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return (AbstractLoginBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.fragment_user_login);
    }
}
