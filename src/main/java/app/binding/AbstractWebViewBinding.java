package app.binding;

/**
 * Base binding holding the header, the root LinearLayout and the WebView of a page screen.
 */
public abstract class AbstractWebViewBinding extends androidx.databinding.ViewDataBinding {
    // views
    @androidx.annotation.NonNull
    public final jp.co.cyvatro.auth.module.common.view.HeaderView headerView;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout rootLayout;
    @androidx.annotation.NonNull
    public final android.webkit.WebView webView;

    /**
     * Each field is final and assigned only here.
     */
    public AbstractWebViewBinding(Object _localFieldObject, android.view.View _root, int _localFieldCount, jp.co.cyvatro.auth.module.common.view.HeaderView headerView, android.widget.LinearLayout rootLayout, android.webkit.WebView webView) {
        super(_localFieldObject, _root, _localFieldCount);
        this.headerView = headerView;
        this.rootLayout = rootLayout;
        this.webView = webView;
    }
}
