/*
 * Base binding for the activity_setting layout that keeps final references to six of its views and
 * offers static ways to obtain an instance. The inflate overloads build a new view tree from that
 * layout, and bind wraps a tree that already exists. Both go through the default data-binding
 * component and return whichever subclass that component creates for the layout. Callers then
 * reach each view through the public fields instead of looking views up by id.
 */
package app.binding;

public abstract class AbstractAuthTypeBinding extends androidx.databinding.ViewDataBinding {
    // views
    @androidx.annotation.NonNull
    public final jp.co.cyvatro.auth.module.common.view.AutoFitTextView authType;
    @androidx.annotation.NonNull
    public final jp.co.cyvatro.auth.module.common.view.smart.SmartTextView authTypeChangeTv;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout authTypeCl;
    @androidx.annotation.NonNull
    public final jp.co.cyvatro.auth.module.common.view.smart.SmartTextView changeDeviceLinkTv;
    @androidx.annotation.NonNull
    public final jp.co.cyvatro.auth.module.common.view.HeaderView headerView;
    @androidx.annotation.NonNull
    public final jp.co.cyvatro.auth.module.common.view.smart.SmartTextView systemInfoButton;

    /**
     * The first three arguments go unchanged to ViewDataBinding, and each view argument is stored
     * once in a final field. A binding therefore keeps pointing at the same view objects for its
     * whole life.
     */
    public AbstractAuthTypeBinding(Object _localFieldObject, android.view.View _root, int _localFieldCount, jp.co.cyvatro.auth.module.common.view.AutoFitTextView authType, jp.co.cyvatro.auth.module.common.view.smart.SmartTextView authTypeChangeTv, androidx.constraintlayout.widget.ConstraintLayout authTypeCl, jp.co.cyvatro.auth.module.common.view.smart.SmartTextView changeDeviceLinkTv, jp.co.cyvatro.auth.module.common.view.HeaderView headerView, jp.co.cyvatro.auth.module.common.view.smart.SmartTextView systemInfoButton) {
        super(_localFieldObject, _root, _localFieldCount);
        this.authType = authType;
        this.authTypeChangeTv = authTypeChangeTv;
        this.authTypeCl = authTypeCl;
        this.changeDeviceLinkTv = changeDeviceLinkTv;
        this.headerView = headerView;
        this.systemInfoButton = systemInfoButton;
    }

    /**
     * Inflates activity_setting and binds the result. With attachToRoot true the new tree is added
     * to root. With false, root, which may be null, only supplies layout parameters and the tree
     * stays detached.
     */
    @androidx.annotation.NonNull
    public static AbstractAuthTypeBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<AbstractAuthTypeBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.activity_setting, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Shorthand for inflating with no parent and no attachment, so the returned tree gets no
     * parent layout parameters until it is added somewhere.
     */
    @androidx.annotation.NonNull
    public static AbstractAuthTypeBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Wraps a view that already exists instead of inflating one. The view must be the root of an
     * inflated activity_setting layout, because the result is cast to this type.
     */
    public static AbstractAuthTypeBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return (AbstractAuthTypeBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.activity_setting);
    }
}
