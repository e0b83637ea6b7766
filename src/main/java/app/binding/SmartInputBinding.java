/*
 * Gives typed access to tradePasswordEdit, passwordEyeButton and the sendButton ArrowButton from
 * the item_email_select_list_footer layout. Static helpers inflate that layout or bind an existing
 * view with the default binding component. Subclasses locate four views, including a
 * ConstraintLayout, and hand them to the constructor in parameter order.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.smart.ArrowButton;

public abstract class SmartInputBinding extends ViewDataBinding {

@NonNull
    public final ImageButton passwordEyeButton;

@NonNull
    public final ArrowButton sendButton;

@NonNull
    public final EditText tradePasswordEdit;

    public SmartInputBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout edittextCl
        , ImageButton passwordEyeButton
        , ArrowButton sendButton
        , EditText tradePasswordEdit
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.passwordEyeButton = passwordEyeButton;
        this.sendButton = sendButton;
        this.tradePasswordEdit = tradePasswordEdit;
    }

    @androidx.annotation.NonNull
    public static SmartInputBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<SmartInputBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.item_email_select_list_footer, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static SmartInputBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // Inflates unattached: parent null, attachToRoot false.
        return inflate(inflater, null, false);
    }

    public static SmartInputBinding bind(@androidx.annotation.NonNull android.view.View view) {
        // Binds an existing view of this layout rather than inflating, using the library's mapping
        // for the layout id.
        return (SmartInputBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.item_email_select_list_footer);
    }
}
