/*
 * Holds typed references to the views of the activity_approve layout and offers static factories
 * that inflate that layout or bind to a view already inflated from it. The constructor takes the
 * views a subclass has located and stores each one in a final field. Callers then read the header,
 * message block, logo, app name, time, approval code, confirm button and cancel text directly.
 * Every factory goes through ViewDataBinding and DataBindingUtil with the default binding
 * component, and the library picks the concrete binding class registered for this layout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.AutoFitTextView;
import jp.co.cyvatro.auth.module.common.view.HeaderView;
import jp.co.cyvatro.auth.module.common.view.smart.ArrowButton;

public abstract class AbstractApproveConfirmBinding extends ViewDataBinding {
    public static final int version = 0;

    @NonNull
    public final TextView appNameTv;
    @NonNull
    public final TextView approveCancelTv;
    @NonNull
    public final AutoFitTextView approveCodeTv;
    @NonNull
    public final ArrowButton approveConfirmAb;
    @NonNull
    public final HeaderView headerView;
    @NonNull
    public final ImageView logoIv;
    @NonNull
    public final LinearLayout messageLl;
    @NonNull
    public final TextView timeTv;

    /**
     * Hands the component, root view and count of observed fields to ViewDataBinding first, then
     * fills each field once. Three parameters are TextView, so a caller that swaps appNameTv,
     * approveCancelTv and timeTv still compiles but wires the wrong views.
     */
    public AbstractApproveConfirmBinding(Object bindingComponent, View view, int localFieldCount,
                                         TextView appNameTv, TextView approveCancelTv,
                                         AutoFitTextView approveCodeTv, ArrowButton approveConfirmAb,
                                         HeaderView headerView, ImageView logoIv,
                                         LinearLayout messageLl, TextView timeTv) {
        super(bindingComponent, view, localFieldCount);
        this.appNameTv = appNameTv;
        this.approveCancelTv = approveCancelTv;
        this.approveCodeTv = approveCodeTv;
        this.approveConfirmAb = approveConfirmAb;
        this.headerView = headerView;
        this.logoIv = logoIv;
        this.messageLl = messageLl;
        this.timeTv = timeTv;
    }

    @androidx.annotation.NonNull
    public static AbstractApproveConfirmBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<AbstractApproveConfirmBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.activity_approve, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static AbstractApproveConfirmBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Only valid for a view whose layout is activity_approve, because the library's
     * ViewDataBinding result is cast to this type.
     */
    public static AbstractApproveConfirmBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return (AbstractApproveConfirmBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.activity_approve);
    }
}
