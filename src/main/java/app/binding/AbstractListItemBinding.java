/*
 * Base binding for the item_approve_history layout. Its constructor only passes the root and
 * counts to ViewDataBinding, and it offers static inflate and bind entry points through the
 * default data-binding component.
 */
package app.binding;

public abstract class AbstractListItemBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Only the first three arguments are forwarded to ViewDataBinding. The class declares no view
     * fields to hold the others.
     */
    public AbstractListItemBinding(Object _localFieldObject, android.view.View _root, int _localFieldCount, android.view.View dividerV, android.widget.ImageView iconIv, android.widget.TextView nameTv, android.widget.TextView timeTv) {
        super(_localFieldObject, _root, _localFieldCount);
    }

    /**
     * Inflates item_approve_history. When attachToRoot is false, root may be null and only
     * supplies layout parameters.
     */
    @androidx.annotation.NonNull
    public static AbstractListItemBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<AbstractListItemBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.item_approve_history, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching.
     */
    @androidx.annotation.NonNull
    public static AbstractListItemBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Binds the root of an already inflated item_approve_history tree and casts the result to this
     * type.
     */
    public static AbstractListItemBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return (AbstractListItemBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.item_approve_history);
    }
}
