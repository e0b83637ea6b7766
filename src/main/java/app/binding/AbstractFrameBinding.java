/*
 * Binding base for the activity_home layout, exposing a single FrameLayout named container. The
 * constructor stores that view. The static methods inflate activity_home or recover the binding of
 * a view already built from it, each through DataBindingUtil's default component.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractFrameBinding extends ViewDataBinding {
    public static final int version = 0;

    @NonNull
    public final FrameLayout container;

    public AbstractFrameBinding(Object bindingComponent, View view, int localFieldCount,
                                FrameLayout container) {
        super(bindingComponent, view, localFieldCount);
        this.container = container;
    }

    /**
     * Inflates activity_home. The view is attached to root only when root is non-null and
     * attachToRoot is true.
     */
    @androidx.annotation.NonNull
    public static AbstractFrameBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<AbstractFrameBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.activity_home, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static AbstractFrameBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The cast is valid only for a view whose layout is activity_home.
     */
    public static AbstractFrameBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return (AbstractFrameBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.activity_home);
    }
}
