package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.HeaderView;
import jp.co.cyvatro.auth.module.common.view.smart.ArrowButton;

/**
 * Keeps only the register button and header as final, non-null fields. Other views are reached
 * through the root.
 */
public abstract class AbstractEmailRegisterBinding extends ViewDataBinding {
    public static final int version = 0;

    @NonNull
    public final ArrowButton emailRegisterBtn;
    @NonNull
    public final HeaderView headerView;

    public AbstractEmailRegisterBinding(Object bindingComponent, View view, int localFieldCount,
                                        ArrowButton emailRegisterBtn, HeaderView headerView) {
        super(bindingComponent, view, localFieldCount);
        this.emailRegisterBtn = emailRegisterBtn;
        this.headerView = headerView;
    }
}
