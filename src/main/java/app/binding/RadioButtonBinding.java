package app.binding;

import android.view.View;
import android.widget.RadioButton;

import androidx.databinding.ViewDataBinding;

/**
 * Base for a layout holding one radio button, which its subclass supplies.
 */
public abstract class RadioButtonBinding extends ViewDataBinding {

    public RadioButtonBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RadioButton mailRadioButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
