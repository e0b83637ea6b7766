/*
 * Base binding for the activity_license_detail layout, holding final references to a header view,
 * the root LinearLayout and a WebView. A subclass fills them from the mapped tree. The static
 * inflate overloads create a new tree from that layout, and bind wraps an existing one, both via
 * the default data-binding component.
 */
package app.binding;

public abstract class AbstractWebViewBinding extends androidx.databinding.ViewDataBinding {
    // views
    @androidx.annotation.NonNull
    public final jp.co.cyvatro.auth.module.common.view.HeaderView headerView;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout rootLayout;
    @androidx.annotation.NonNull
    public final android.webkit.WebView webView;

    /**
     * Forwards the base arguments to ViewDataBinding and then stores each of the three views
     * exactly once.
     */
    public AbstractWebViewBinding(Object _localFieldObject, android.view.View _root, int _localFieldCount, jp.co.cyvatro.auth.module.common.view.HeaderView headerView, android.widget.LinearLayout rootLayout, android.webkit.WebView webView) {
        super(_localFieldObject, _root, _localFieldCount);
        this.headerView = headerView;
        this.rootLayout = rootLayout;
        this.webView = webView;
    }

    /**
     * Inflates activity_license_detail. With attachToRoot false the tree is not added to root, and
     * root may be null.
     */
    @androidx.annotation.NonNull
    public static AbstractWebViewBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<AbstractWebViewBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.activity_license_detail, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Same as the three-argument form with a null parent and no attachment.
     */
    @androidx.annotation.NonNull
    public static AbstractWebViewBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Expects the root view of an inflated activity_license_detail tree, since the binding
     * returned is cast to this type.
     */
    public static AbstractWebViewBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return (AbstractWebViewBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.activity_license_detail);
    }
}
