/*
 * Base binding for the item_approve_history_lasted layout. It forwards only the root and counts to
 * ViewDataBinding and provides static inflate and bind entry points through the default
 * data-binding component.
 */
package app.binding;

public abstract class AbstractTextItemBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Only the first three arguments go to ViewDataBinding. The class declares no fields for the
     * view arguments.
     */
    public AbstractTextItemBinding(Object _localFieldObject, android.view.View _root, int _localFieldCount, android.widget.ImageView iconIv, android.widget.TextView nameTv, android.widget.TextView timeTv) {
        super(_localFieldObject, _root, _localFieldCount);
    }

    /**
     * Inflates item_approve_history_lasted. When attachToRoot is false, root may be null and only
     * supplies layout parameters.
     */
    @androidx.annotation.NonNull
    public static AbstractTextItemBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<AbstractTextItemBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.item_approve_history_lasted, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching.
     */
    @androidx.annotation.NonNull
    public static AbstractTextItemBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Binds the root of an existing item_approve_history_lasted tree and casts the result to this
     * type.
     */
    public static AbstractTextItemBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return (AbstractTextItemBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.item_approve_history_lasted);
    }
}
