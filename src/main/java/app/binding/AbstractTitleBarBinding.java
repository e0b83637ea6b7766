/*
 * Gives typed access to the view_header layout: its root ConstraintLayout, a left and a right
 * ImageView, and an AutoFitTextView title. A subclass hands these views to the constructor, which
 * assigns them to final fields. The static methods inflate view_header or return the binding of a
 * view already made from it through the default binding component.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.AutoFitTextView;

public abstract class AbstractTitleBarBinding extends ViewDataBinding {

    @NonNull
    public final ImageView leftIv;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView rightIv;
    @NonNull
    public final AutoFitTextView titleTv;

    /**
     * The two ImageView parameters are adjacent, so a subclass that swaps leftIv and rightIv still
     * compiles but reverses the two views.
     */
    public AbstractTitleBarBinding(Object bindingComponent, View view, int localFieldCount,
                                   ConstraintLayout rootLayout, ImageView leftIv, ImageView rightIv,
                                   AutoFitTextView titleTv) {
        super(bindingComponent, view, localFieldCount);
        this.rootLayout = rootLayout;
        this.leftIv = leftIv;
        this.rightIv = rightIv;
        this.titleTv = titleTv;
    }

    @androidx.annotation.NonNull
    public static AbstractTitleBarBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<AbstractTitleBarBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.view_header, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static AbstractTitleBarBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The cast is valid only for a view inflated from view_header.
     */
    public static AbstractTitleBarBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return (AbstractTitleBarBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.view_header);
    }
}
