package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.AutoFitEditText;
import jp.co.cyvatro.auth.module.common.view.HeaderView;
import jp.co.cyvatro.auth.module.common.view.smart.ArrowButton;

/**
 * One final, non-null reference per widget of the input code layout, each fixed once the
 * constructor has run.
 */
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
     * contentView and rootView are both LinearLayouts, so swapping them compiles; callers must
     * keep this order so each field gets its own view.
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
}
