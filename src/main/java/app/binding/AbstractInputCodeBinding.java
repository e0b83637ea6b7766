/*
 * Provides typed references to the views of activity_approve_code_input: the confirm button, the
 * content container, the goBackScanQrCodeTv text, the header, the code entry field and the root
 * LinearLayout. The constructor receives these from a subclass and stores each in a final field.
 * Static inflate methods build the layout through ViewDataBinding.inflateInternal, and bind
 * returns the binding of a view already inflated from it; all of them use the default binding
 * component.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.AutoFitEditText;
import jp.co.cyvatro.auth.module.common.view.HeaderView;
import jp.co.cyvatro.auth.module.common.view.smart.ArrowButton;

public abstract class AbstractInputCodeBinding extends ViewDataBinding {
    public static final int version = 0;

    @NonNull
    public final ArrowButton confirmAb;
    @NonNull
    public final LinearLayout contentView;
    @NonNull
    public final TextView goBackScanQrCodeTv;
    @NonNull
    public final HeaderView headerView;
    @NonNull
    public final AutoFitEditText inputCodeEt;
    @NonNull
    public final LinearLayout rootView;

    /**
     * The two LinearLayout parameters sit at different positions, contentView second and rootView
     * last. Swapping them still compiles but binds the wrong views.
     */
    public AbstractInputCodeBinding(Object bindingComponent, View view, int localFieldCount,
                                    ArrowButton confirmAb, LinearLayout contentView,
                                    TextView goBackScanQrCodeTv, HeaderView headerView,
                                    AutoFitEditText inputCodeEt, LinearLayout rootView) {
        super(bindingComponent, view, localFieldCount);
        this.confirmAb = confirmAb;
        this.contentView = contentView;
        this.goBackScanQrCodeTv = goBackScanQrCodeTv;
        this.headerView = headerView;
        this.inputCodeEt = inputCodeEt;
        this.rootView = rootView;
    }

    /**
     * Inflates activity_approve_code_input, adding it to root only when attachToRoot is true.
     */
    @androidx.annotation.NonNull
    public static AbstractInputCodeBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<AbstractInputCodeBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.activity_approve_code_input, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static AbstractInputCodeBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Valid only for views from activity_approve_code_input, since the result is cast to this
     * type.
     */
    public static AbstractInputCodeBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return (AbstractInputCodeBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.activity_approve_code_input);
    }
}
