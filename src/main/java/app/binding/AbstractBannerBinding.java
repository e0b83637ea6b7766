/*
 * Exposes the close button of the fragment_deregister_complete layout as the field closeBtn and
 * supplies factories that inflate the layout or bind an existing view of it. The constructor also
 * takes the banner image and the header view alongside the close button, and subclasses locate all
 * three before calling it.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.HeaderView;

public abstract class AbstractBannerBinding extends ViewDataBinding {
    public static final int version = 0;

    @NonNull
    public final FrameLayout closeBtn;

    public AbstractBannerBinding(Object bindingComponent, View view, int localFieldCount,
                                 ImageView bannerView, FrameLayout closeBtn, HeaderView headerView) {
        super(bindingComponent, view, localFieldCount);
        this.closeBtn = closeBtn;
    }

    /**
     * Inflates fragment_deregister_complete and returns its binding. With a null root the view
     * gets no parent layout parameters.
     */
    @androidx.annotation.NonNull
    public static AbstractBannerBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<AbstractBannerBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.fragment_deregister_complete, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Equivalent to passing a null root and false, leaving the caller to attach the returned view.
     */
    @androidx.annotation.NonNull
    public static AbstractBannerBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AbstractBannerBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return (AbstractBannerBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.fragment_deregister_complete);
    }
}
