/*
 * Exposes two arrow buttons, a deregister frame and layout, and a header view from the
 * fragment_auth_select layout as final fields. Static inflate and bind helpers go through the data
 * binding library's default component. Subclasses find the views and pass them to the constructor
 * in parameter order, and a swapped argument still compiles when the types match, as with the two
 * ArrowButtons.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.HeaderView;
import jp.co.cyvatro.auth.module.common.view.smart.ArrowButton;

public abstract class PasscodeBinding extends ViewDataBinding {

@NonNull
    public final ArrowButton biometricsPasscodeButton;

@NonNull
    public final FrameLayout deregisterFrame;

@NonNull
    public final LinearLayout deregisterLayout;

@NonNull
    public final HeaderView headerView;

@NonNull
    public final ArrowButton passcodeButton;

    public PasscodeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ArrowButton biometricsPasscodeButton
        , FrameLayout deregisterFrame
        , LinearLayout deregisterLayout
        , HeaderView headerView
        , ArrowButton passcodeButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.biometricsPasscodeButton = biometricsPasscodeButton;
        this.deregisterFrame = deregisterFrame;
        this.deregisterLayout = deregisterLayout;
        this.headerView = headerView;
        this.passcodeButton = passcodeButton;
    }

    /**
     * Position of the layout root in the view array a subclass maps.
     */
    public static final int rootIndex = 0;

    @androidx.annotation.NonNull
    public static PasscodeBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<PasscodeBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.fragment_auth_select, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static PasscodeBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // Passes a null parent and attachToRoot false, so the inflated root is returned
        // unattached.
        return inflate(inflater, null, false);
    }

    public static PasscodeBinding bind(@androidx.annotation.NonNull android.view.View view) {
        // Binds a view that already exists instead of inflating a new one, using the
        // fragment_auth_select layout id.
        return (PasscodeBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.fragment_auth_select);
    }
}
