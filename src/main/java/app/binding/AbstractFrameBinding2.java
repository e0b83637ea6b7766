/*
 * Base binding for the activity_register layout that exposes a single FrameLayout and static
 * inflate and bind entry points using the default data-binding component.
 */
package app.binding;

public abstract class AbstractFrameBinding2 extends androidx.databinding.ViewDataBinding {
    // views
    @androidx.annotation.NonNull
    public final android.widget.FrameLayout frameLayout;

    /**
     * Hands the root and counts to ViewDataBinding and keeps the one view in a final field.
     */
    public AbstractFrameBinding2(Object _localFieldObject, android.view.View _root, int _localFieldCount, android.widget.FrameLayout frameLayout) {
        super(_localFieldObject, _root, _localFieldCount);
        this.frameLayout = frameLayout;
    }

    /**
     * Inflates activity_register. Root may be null when attachToRoot is false, and then it only
     * supplies layout parameters.
     */
    @androidx.annotation.NonNull
    public static AbstractFrameBinding2 inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<AbstractFrameBinding2>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.activity_register, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and leaves the tree detached.
     */
    @androidx.annotation.NonNull
    public static AbstractFrameBinding2 inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Binds an existing activity_register root view, and the result is cast to this type.
     */
    public static AbstractFrameBinding2 bind(@androidx.annotation.NonNull android.view.View view) {
        return (AbstractFrameBinding2) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.activity_register);
    }
}
