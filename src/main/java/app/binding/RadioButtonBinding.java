/*
 * Base type for the item_email_select_list layout, with static helpers that inflate the layout or
 * bind an existing view through the default data binding component. Its constructor also receives
 * the layout's RadioButton from a subclass.
 */
package app.binding;

import android.view.View;
import android.widget.RadioButton;

import androidx.databinding.ViewDataBinding;

public abstract class RadioButtonBinding extends ViewDataBinding {

    public RadioButtonBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RadioButton mailRadioButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @androidx.annotation.NonNull
    public static RadioButtonBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<RadioButtonBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.item_email_select_list, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static RadioButtonBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // Returns an unattached root by passing a null parent and false.
        return inflate(inflater, null, false);
    }

    public static RadioButtonBinding bind(@androidx.annotation.NonNull android.view.View view) {
        // Binds a view already inflated from item_email_select_list rather than inflating it
        // again.
        return (RadioButtonBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.item_email_select_list);
    }
}
