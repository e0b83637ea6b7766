package app.binding;

/**
 * Base binding with a single FrameLayout field.
 */
public abstract class AbstractFrameBinding2 extends androidx.databinding.ViewDataBinding {
    // views
    @androidx.annotation.NonNull
    public final android.widget.FrameLayout frameLayout;

    public AbstractFrameBinding2(Object _localFieldObject, android.view.View _root, int _localFieldCount, android.widget.FrameLayout frameLayout) {
        super(_localFieldObject, _root, _localFieldCount);
        this.frameLayout = frameLayout;
    }
}
