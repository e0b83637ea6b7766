package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base for layouts that expose no child views, only the root.
 */
public abstract class SingleRootBaseBinding extends ViewDataBinding {

    public SingleRootBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
