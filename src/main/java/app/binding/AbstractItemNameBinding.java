package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.smart.SmartTextView;

/**
 * Keeps no view fields of its own; callers reach the layout only through the root view given to
 * ViewDataBinding.
 */
public abstract class AbstractItemNameBinding extends ViewDataBinding {
    public AbstractItemNameBinding(Object bindingComponent, View view, int localFieldCount,
                                   View dividerV, SmartTextView nameTv, FrameLayout rootFl) {
        super(bindingComponent, view, localFieldCount);
    }
}
