package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.HeaderView;

public abstract class AbstractBannerBinding extends ViewDataBinding {
    public static final int version = 0;

    /**
     * The only view this binding keeps as a field. It is final, non-null and set once in the
     * constructor.
     */
    @NonNull
    public final FrameLayout closeBtn;

    public AbstractBannerBinding(Object bindingComponent, View view, int localFieldCount,
                                 ImageView bannerView, FrameLayout closeBtn, HeaderView headerView) {
        super(bindingComponent, view, localFieldCount);
        this.closeBtn = closeBtn;
    }
}
