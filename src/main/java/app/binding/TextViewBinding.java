package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base for a layout that exposes one text view, which the subclass supplies from its mapped view
 * array.
 */
public abstract class TextViewBinding extends ViewDataBinding {

@NonNull
    public final TextView textView;

    public TextViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView textView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

    public static final int rootIndex = 0;

}
