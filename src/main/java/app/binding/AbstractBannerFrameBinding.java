/*
 * Base binding for the fragment_register_complete layout that holds final references to a pager, a
 * frame and two plain views. A subclass maps the inflated tree into the constructor. The static
 * inflate overloads create a new tree from the layout, while bind attaches to one that is already
 * inflated, both using the default data-binding component.
 */
package app.binding;

public abstract class AbstractBannerFrameBinding extends androidx.databinding.ViewDataBinding {
    // views
    @androidx.annotation.NonNull
    public final com.zhpan.bannerview.BannerViewPager bannerView;
    @androidx.annotation.NonNull
    public final android.widget.FrameLayout frameLayout;
    @androidx.annotation.NonNull
    public final android.view.View indexV0;
    @androidx.annotation.NonNull
    public final android.view.View indexV1;

    /**
     * Forwards the root view and counts to ViewDataBinding, then fills the final view fields once.
     * The subclass decides which inflated view lands in each argument.
     */
    public AbstractBannerFrameBinding(Object _localFieldObject, android.view.View _root, int _localFieldCount, com.zhpan.bannerview.BannerViewPager bannerView, android.widget.FrameLayout frameLayout, jp.co.cyvatro.auth.module.common.view.HeaderView headerView, android.view.View indexV0, android.view.View indexV1) {
        super(_localFieldObject, _root, _localFieldCount);
        this.bannerView = bannerView;
        this.frameLayout = frameLayout;
        this.indexV0 = indexV0;
        this.indexV1 = indexV1;
    }

    /**
     * Inflates fragment_register_complete through inflateInternal. When attachToRoot is false,
     * root only provides layout parameters and may be null.
     */
    @androidx.annotation.NonNull
    public static AbstractBannerFrameBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<AbstractBannerFrameBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.fragment_register_complete, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Delegates with a null parent and attachToRoot false, so the returned tree is detached.
     */
    @androidx.annotation.NonNull
    public static AbstractBannerFrameBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view passed in must be the root of a fragment_register_complete tree. The cast to this
     * type depends on the component returning a binding built for that layout.
     */
    public static AbstractBannerFrameBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return (AbstractBannerFrameBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.fragment_register_complete);
    }
}
