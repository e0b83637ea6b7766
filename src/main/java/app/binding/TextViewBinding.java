/*
 * Exposes one TextView from the activity_splash layout as a final field. Static helpers inflate
 * that layout or bind an existing view of it through the default binding component.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TextViewBinding extends ViewDataBinding {

@NonNull
    public final TextView textView;

    public TextViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView textView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

    /**
     * Index of the layout root in a subclass's mapped view array.
     */
    public static final int rootIndex = 0;

    @androidx.annotation.NonNull
    public static TextViewBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<TextViewBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.activity_splash, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static TextViewBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // No parent and attachToRoot false, so the caller attaches the returned root.
        return inflate(inflater, null, false);
    }

    public static TextViewBinding bind(@androidx.annotation.NonNull android.view.View view) {
        // Wraps an already inflated view instead of creating one.
        return (TextViewBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.activity_splash);
    }
}
