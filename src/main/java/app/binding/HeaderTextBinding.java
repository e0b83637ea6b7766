/*
 * Gives typed access to a detail TextView and a HeaderView from the activity_system_info_detail
 * layout. Static helpers inflate that layout or bind an already inflated view of it using the
 * default binding component. A subclass locates the two views and hands them to the constructor,
 * which stores them in final fields.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.HeaderView;

public abstract class HeaderTextBinding extends ViewDataBinding {

@NonNull
    public final TextView detailText;

@NonNull
    public final HeaderView headerView;

    public HeaderTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView detailText
        , HeaderView headerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.detailText = detailText;
        this.headerView = headerView;
    }

    /**
     * The mapped view array keeps the layout root at this index.
     */
    public static final int rootIndex = 0;

    @androidx.annotation.NonNull
    public static HeaderTextBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<HeaderTextBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.activity_system_info_detail, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static HeaderTextBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // Same as the three-argument form with a null parent and attachToRoot set to false.
        return inflate(inflater, null, false);
    }

    public static HeaderTextBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return (HeaderTextBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.activity_system_info_detail);
    }
}
