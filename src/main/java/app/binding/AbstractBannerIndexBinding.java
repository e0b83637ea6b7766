/*
 * Base binding for the fragment_home layout, exposing eight final view references: a pager, a
 * header, two cards, an arrow button, two plain views and the root LinearLayout. Subclasses supply
 * these views from a mapped tree. The static inflate methods create a fresh tree from
 * fragment_home, while bind reuses an existing one, each through the default data-binding
 * component. Because rootLayout is one of the fields, callers can reach the top of the tree
 * without calling getRoot and casting.
 */
package app.binding;

public abstract class AbstractBannerIndexBinding extends androidx.databinding.ViewDataBinding {
    // views
    @androidx.annotation.NonNull
    public final com.zhpan.bannerview.BannerViewPager bannerView;
    @androidx.annotation.NonNull
    public final jp.co.cyvatro.auth.module.common.view.HeaderView headerView;
    @androidx.annotation.NonNull
    public final androidx.cardview.widget.CardView historyCard;
    @androidx.annotation.NonNull
    public final android.view.View indexV0;
    @androidx.annotation.NonNull
    public final android.view.View indexV1;
    @androidx.annotation.NonNull
    public final jp.co.cyvatro.auth.module.common.view.smart.ArrowButton inputCodeButton;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout rootLayout;
    @androidx.annotation.NonNull
    public final androidx.cardview.widget.CardView scanCodeCard;

    /**
     * Passes the base arguments to ViewDataBinding first, as Java requires, and only then assigns
     * the eight final fields. Each field is set exactly once here.
     */
    public AbstractBannerIndexBinding(Object _localFieldObject, android.view.View _root, int _localFieldCount, com.zhpan.bannerview.BannerViewPager bannerView, jp.co.cyvatro.auth.module.common.view.HeaderView headerView, androidx.cardview.widget.CardView historyCard, android.view.View indexV0, android.view.View indexV1, jp.co.cyvatro.auth.module.common.view.smart.ArrowButton inputCodeButton, android.widget.LinearLayout rootLayout, androidx.cardview.widget.CardView scanCodeCard) {
        super(_localFieldObject, _root, _localFieldCount);
        this.bannerView = bannerView;
        this.headerView = headerView;
        this.historyCard = historyCard;
        this.indexV0 = indexV0;
        this.indexV1 = indexV1;
        this.inputCodeButton = inputCodeButton;
        this.rootLayout = rootLayout;
        this.scanCodeCard = scanCodeCard;
    }

    /**
     * Inflates fragment_home and binds it. With attachToRoot false the returned tree is not added
     * to root, and root may be null.
     */
    @androidx.annotation.NonNull
    public static AbstractBannerIndexBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<AbstractBannerIndexBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.fragment_home, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Same as the three-argument form with a null parent and no attachment.
     */
    @androidx.annotation.NonNull
    public static AbstractBannerIndexBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Binds an already inflated fragment_home root. Passing a view from another layout will not
     * yield this binding type, so the cast depends on the caller passing the right root.
     */
    public static AbstractBannerIndexBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return (AbstractBannerIndexBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.fragment_home);
    }
}
