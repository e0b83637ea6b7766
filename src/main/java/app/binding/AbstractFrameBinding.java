package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds one FrameLayout, container, which stays final and non-null after construction.
 */
public abstract class AbstractFrameBinding extends ViewDataBinding {
    public static final int version = 0;

    @NonNull
    public final FrameLayout container;

    public AbstractFrameBinding(Object bindingComponent, View view, int localFieldCount,
                                FrameLayout container) {
        super(bindingComponent, view, localFieldCount);
        this.container = container;
    }
}
