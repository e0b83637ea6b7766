/*
 * Gives typed access to the views of the view_arrow_button layout: a ConstraintLayout at its root,
 * a CardView inside it and an AutoFitTextView. The constructor stores the three views passed by a
 * subclass. The static factories inflate view_arrow_button or bind an existing view from it
 * through the default binding component.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.AutoFitTextView;

public abstract class AbstractCardTextBinding extends ViewDataBinding {

    @NonNull
    public final CardView cardView;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final AutoFitTextView textView;

    /**
     * Parameter order is rootLayout, cardView, textView, and a subclass must follow it when it
     * casts the views it has located.
     */
    public AbstractCardTextBinding(Object bindingComponent, View view, int localFieldCount,
                                   ConstraintLayout rootLayout, CardView cardView,
                                   AutoFitTextView textView) {
        super(bindingComponent, view, localFieldCount);
        this.rootLayout = rootLayout;
        this.cardView = cardView;
        this.textView = textView;
    }

    /**
     * Inflates view_arrow_button, attaching to root only when root is non-null and attachToRoot is
     * true.
     */
    @androidx.annotation.NonNull
    public static AbstractCardTextBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<AbstractCardTextBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.view_arrow_button, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static AbstractCardTextBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Recovers the binding for a view from view_arrow_button by casting the library result to this
     * type.
     */
    public static AbstractCardTextBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return (AbstractCardTextBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.view_arrow_button);
    }
}
