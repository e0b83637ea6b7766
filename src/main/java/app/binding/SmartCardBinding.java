/*
 * Holds final references to an account guide FrameLayout and CardView, a guide link text view and
 * an arrow button from the fragment_auth_register layout. Static helpers inflate that layout or
 * bind an existing view with the default binding component. A subclass finds six views and passes
 * them to the constructor in parameter order.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.smart.ArrowButton;
import jp.co.cyvatro.auth.module.common.view.smart.SmartTextView;

public abstract class SmartCardBinding extends ViewDataBinding {

@NonNull
    public final FrameLayout accountGuideFrame;

@NonNull
    public final CardView accountGuideCard;

@NonNull
    public final SmartTextView guideLinkTv;

@NonNull
    public final ArrowButton fidoSetButton;

    public SmartCardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout accountGuideFrame
        , CardView accountGuideCard
        , SmartTextView guideLinkTv
        , SmartTextView fidoGuideTv
        , AppCompatImageView fidoImageIv
        , ArrowButton fidoSetButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountGuideFrame = accountGuideFrame;
        this.accountGuideCard = accountGuideCard;
        this.guideLinkTv = guideLinkTv;
        this.fidoSetButton = fidoSetButton;
    }

    /**
     * The layout root sits at this index of the mapped view array.
     */
    public static final int rootIndex = 0;

    @androidx.annotation.NonNull
    public static SmartCardBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<SmartCardBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.fragment_auth_register, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static SmartCardBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // Passes a null parent and attachToRoot false, so nothing is attached.
        return inflate(inflater, null, false);
    }

    public static SmartCardBinding bind(@androidx.annotation.NonNull android.view.View view) {
        // Looks up the binding for an already inflated view by this layout id instead of
        // inflating.
        return (SmartCardBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.fragment_auth_register);
    }
}
