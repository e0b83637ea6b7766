package app.binding;

/**
 * Base for list rows. The constructor takes the divider, the icon and two text views, in that
 * order.
 */
public abstract class AbstractListItemBinding extends androidx.databinding.ViewDataBinding {

    public AbstractListItemBinding(Object _localFieldObject, android.view.View _root, int _localFieldCount, android.view.View dividerV, android.widget.ImageView iconIv, android.widget.TextView nameTv, android.widget.TextView timeTv) {
        super(_localFieldObject, _root, _localFieldCount);
    }
}
