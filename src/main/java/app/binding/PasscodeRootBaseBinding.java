/*
 * Base binding for the item_email_select_list_header layout that keeps no view references. It
 * offers only static helpers that inflate the layout or bind an existing view through the default
 * binding component.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class PasscodeRootBaseBinding extends ViewDataBinding {

    public PasscodeRootBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @androidx.annotation.NonNull
    public static PasscodeRootBaseBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<PasscodeRootBaseBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.item_email_select_list_header, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static PasscodeRootBaseBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // Delegates with no parent and attachToRoot set to false.
        return inflate(inflater, null, false);
    }

    public static PasscodeRootBaseBinding bind(@androidx.annotation.NonNull android.view.View view) {
        // Returns the binding the library resolves for this layout id; the cast narrows it to this
        // type.
        return (PasscodeRootBaseBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.item_email_select_list_header);
    }
}
