/*
 * Base binding for the item_list_license layout that declares no view fields of its own. The
 * constructor passes the component, root and field count to ViewDataBinding. The static methods
 * inflate item_list_license or bind an existing view from it.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.smart.SmartTextView;

public abstract class AbstractItemNameBinding extends ViewDataBinding {
    public AbstractItemNameBinding(Object bindingComponent, View view, int localFieldCount,
                                   View dividerV, SmartTextView nameTv, FrameLayout rootFl) {
        super(bindingComponent, view, localFieldCount);
    }

    /**
     * Inflates item_list_license. Passing a list's parent as root with attachToRoot false gives
     * the row that parent's layout parameters without attaching it.
     */
    @androidx.annotation.NonNull
    public static AbstractItemNameBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<AbstractItemNameBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.item_list_license, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static AbstractItemNameBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The cast holds only for views built from item_list_license.
     */
    public static AbstractItemNameBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return (AbstractItemNameBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.item_list_license);
    }
}
