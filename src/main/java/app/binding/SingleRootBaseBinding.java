/*
 * Base binding for the item_approve_history_title layout that holds no view fields. Its static
 * methods inflate that layout or bind an existing view of it with the library's default component.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SingleRootBaseBinding extends ViewDataBinding {

    public SingleRootBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @androidx.annotation.NonNull
    public static SingleRootBaseBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<SingleRootBaseBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.item_approve_history_title, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static SingleRootBaseBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // Shortcut for inflate with a null parent and attachToRoot set to false.
        return inflate(inflater, null, false);
    }

    public static SingleRootBaseBinding bind(@androidx.annotation.NonNull android.view.View view) {
        // Resolves the binding for this layout id and narrows it with a cast.
        return (SingleRootBaseBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.item_approve_history_title);
    }
}
