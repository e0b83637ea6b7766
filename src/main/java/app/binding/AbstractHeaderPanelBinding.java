/*
 * Gives typed access to the fragment_email_select layout, which is split into top, middle and
 * bottom LinearLayouts plus a header view. leftPanel and rightPanel are binding objects rather
 * than views, so their inner views are reached through those bindings. A subclass supplies all six
 * values to the constructor, which stores them in final fields. The static methods inflate the
 * layout or bind an existing view of it using the default binding component.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.HeaderView;

public abstract class AbstractHeaderPanelBinding extends ViewDataBinding {
    public static final int version = 0;

    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final HeaderView headerView;
    @NonNull
    public final SmartInputBinding leftPanel;
    @NonNull
    public final LinearLayout middleLayout;
    @NonNull
    public final PasscodeRootBaseBinding rightPanel;
    @NonNull
    public final LinearLayout topLayout;

    /**
     * Arguments arrive in layout order, top to bottom, which differs from the order the fields are
     * declared in; a subclass must pass them in this order.
     */
    public AbstractHeaderPanelBinding(Object bindingComponent, View view, int localFieldCount,
                                      LinearLayout topLayout, HeaderView headerView, LinearLayout middleLayout,
                                      SmartInputBinding leftPanel, PasscodeRootBaseBinding rightPanel, LinearLayout bottomLayout) {
        super(bindingComponent, view, localFieldCount);
        this.topLayout = topLayout;
        this.headerView = headerView;
        this.middleLayout = middleLayout;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.bottomLayout = bottomLayout;
    }

    /**
     * Inflates fragment_email_select and returns the typed binding.
     */
    @androidx.annotation.NonNull
    public static AbstractHeaderPanelBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<AbstractHeaderPanelBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.fragment_email_select, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static AbstractHeaderPanelBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Valid only for views inflated from fragment_email_select.
     */
    public static AbstractHeaderPanelBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return (AbstractHeaderPanelBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.fragment_email_select);
    }
}
