/*
 * Wraps the zxing_capture layout; the only view exposed here is barcodeView, a
 * DecoratedBarcodeCustomerView. The constructor stores that view after ViewDataBinding records the
 * root. The static methods either inflate zxing_capture or look up the binding of a view inflated
 * from it, both through DataBindingUtil's default component.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.auth.view.DecoratedBarcodeCustomerView;

public abstract class AbstractBarcodeScanBinding extends ViewDataBinding {
    public static final int version = 0;

    @NonNull
    public final DecoratedBarcodeCustomerView barcodeView;

    public AbstractBarcodeScanBinding(Object bindingComponent, View view, int localFieldCount,
                                      DecoratedBarcodeCustomerView barcodeView) {
        super(bindingComponent, view, localFieldCount);
        this.barcodeView = barcodeView;
    }

    /**
     * Returns the binding of a freshly inflated zxing_capture. attachToRoot adds the view to root
     * only when root is not null.
     */
    @androidx.annotation.NonNull
    public static AbstractBarcodeScanBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<AbstractBarcodeScanBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.zxing_capture, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static AbstractBarcodeScanBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The cast holds only if the view was inflated from zxing_capture.
     */
    public static AbstractBarcodeScanBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return (AbstractBarcodeScanBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.zxing_capture);
    }
}
