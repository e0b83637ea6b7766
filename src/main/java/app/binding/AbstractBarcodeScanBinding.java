package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.auth.view.DecoratedBarcodeCustomerView;

/**
 * Holds one final, non-null field, the barcode view, set once in the constructor.
 */
public abstract class AbstractBarcodeScanBinding extends ViewDataBinding {
    public static final int version = 0;

    @NonNull
    public final DecoratedBarcodeCustomerView barcodeView;

    public AbstractBarcodeScanBinding(Object bindingComponent, View view, int localFieldCount,
                                      DecoratedBarcodeCustomerView barcodeView) {
        super(bindingComponent, view, localFieldCount);
        this.barcodeView = barcodeView;
    }
}
