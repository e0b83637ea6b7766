package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base for a layout with only its root view and no exposed children.
 */
public abstract class PasscodeRootBaseBinding extends ViewDataBinding {

    public PasscodeRootBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
