package app.binding;

/**
 * Base for text rows. The constructor takes the icon and two text views, in that order.
 */
public abstract class AbstractTextItemBinding extends androidx.databinding.ViewDataBinding {

    public AbstractTextItemBinding(Object _localFieldObject, android.view.View _root, int _localFieldCount, android.widget.ImageView iconIv, android.widget.TextView nameTv, android.widget.TextView timeTv) {
        super(_localFieldObject, _root, _localFieldCount);
    }
}
