package app.binding;

/**
 * Base binding holding the header and the RecyclerView of the license screen.
 */
public abstract class AbstractLicenseBinding extends androidx.databinding.ViewDataBinding {
    // views
    @androidx.annotation.NonNull
    public final jp.co.cyvatro.auth.module.common.view.HeaderView headerView;
    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * Both fields are final and set only here.
     */
    public AbstractLicenseBinding(Object _localFieldObject, android.view.View _root, int _localFieldCount, jp.co.cyvatro.auth.module.common.view.HeaderView headerView, androidx.recyclerview.widget.RecyclerView recyclerView) {
        super(_localFieldObject, _root, _localFieldCount);
        this.headerView = headerView;
        this.recyclerView = recyclerView;
    }
}
