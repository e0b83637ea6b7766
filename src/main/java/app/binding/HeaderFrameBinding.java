/*
 * Holds typed references to a header view and four frame layouts from the activity_system_info
 * layout. Static entry points inflate that layout, or bind an existing view of it, through the
 * data binding library's default component. Subclasses pass views they have already located into
 * the constructor, and because the fields are final each reference stays fixed for the binding's
 * life.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.HeaderView;

public abstract class HeaderFrameBinding extends ViewDataBinding {

@NonNull
    public final HeaderView headerView;

@NonNull
    public final FrameLayout helpDeskFrame;

@NonNull
    public final FrameLayout licenseFrame;

@NonNull
    public final FrameLayout privateDataFrame;

@NonNull
    public final FrameLayout recommendFrame;

    public HeaderFrameBinding(Object _bindingComponent, View _root, int _localFieldCount
        , HeaderView headerView
        , FrameLayout helpDeskFrame
        , FrameLayout licenseFrame
        , FrameLayout privateDataFrame
        , FrameLayout recommendFrame
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerView = headerView;
        this.helpDeskFrame = helpDeskFrame;
        this.licenseFrame = licenseFrame;
        this.privateDataFrame = privateDataFrame;
        this.recommendFrame = recommendFrame;
    }

    /**
     * Slot of the layout's root view in the array that view mapping fills.
     */
    public static final int rootIndex = 0;

    @androidx.annotation.NonNull
    public static HeaderFrameBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<HeaderFrameBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.activity_system_info, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static HeaderFrameBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // Inflates without a parent and without attaching, so the caller must add the returned
        // root to a view hierarchy.
        return inflate(inflater, null, false);
    }

    public static HeaderFrameBinding bind(@androidx.annotation.NonNull android.view.View view) {
        // Looks up the binding for this layout id with the default component instead of inflating
        // anything.
        return (HeaderFrameBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.activity_system_info);
    }
}
