/*
 * Base binding for the activity_license_info layout, holding final references to a header view and
 * a RecyclerView. A subclass fills them from the inflated tree. The static inflate overloads build
 * a new tree from that layout and bind wraps an existing one, both through the default
 * data-binding component.
 */
package app.binding;

public abstract class AbstractLicenseBinding extends androidx.databinding.ViewDataBinding {
    // views
    @androidx.annotation.NonNull
    public final jp.co.cyvatro.auth.module.common.view.HeaderView headerView;
    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * Forwards the base arguments to ViewDataBinding and stores the two views once. Neither field
     * can be reassigned later.
     */
    public AbstractLicenseBinding(Object _localFieldObject, android.view.View _root, int _localFieldCount, jp.co.cyvatro.auth.module.common.view.HeaderView headerView, androidx.recyclerview.widget.RecyclerView recyclerView) {
        super(_localFieldObject, _root, _localFieldCount);
        this.headerView = headerView;
        this.recyclerView = recyclerView;
    }

    /**
     * Inflates activity_license_info. With attachToRoot false the tree stays detached, and root
     * only contributes layout parameters.
     */
    @androidx.annotation.NonNull
    public static AbstractLicenseBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<AbstractLicenseBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.activity_license_info, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Convenience form that passes a null parent and no attachment.
     */
    @androidx.annotation.NonNull
    public static AbstractLicenseBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Expects the root view of an inflated activity_license_info tree, because the binding
     * returned is cast to this type.
     */
    public static AbstractLicenseBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return (AbstractLicenseBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.activity_license_info);
    }
}
