/*
 * Binding base for the activity_approve_history_list layout, exposing a TextView named emptyTv, a
 * header view and a RecyclerView. Subclasses find these views and hand them to the constructor,
 * which records each one once. The static factories inflate the layout or bind an existing view
 * through DataBindingUtil's default component.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.cyvatro.auth.module.common.view.HeaderView;

public abstract class AbstractHistoryBinding extends ViewDataBinding {
    public static final int version = 0;

    @NonNull
    public final TextView emptyTv;
    @NonNull
    public final HeaderView headerView;
    @NonNull
    public final RecyclerView historyRv;

    /**
     * Stores emptyTv, headerView and historyRv after ViewDataBinding has recorded the root. The
     * fields are final, so these views cannot be replaced later.
     */
    public AbstractHistoryBinding(Object bindingComponent, View view, int localFieldCount,
                                  TextView emptyTv, HeaderView headerView, RecyclerView historyRv) {
        super(bindingComponent, view, localFieldCount);
        this.emptyTv = emptyTv;
        this.headerView = headerView;
        this.historyRv = historyRv;
    }

    /**
     * Inflates activity_approve_history_list. A null root leaves the view without parent layout
     * parameters.
     */
    @androidx.annotation.NonNull
    public static AbstractHistoryBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.ViewDataBinding.<AbstractHistoryBinding>inflateInternal(inflater,
                jp.co.cyvatro.sbiauth.R.layout.activity_approve_history_list, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static AbstractHistoryBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AbstractHistoryBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return (AbstractHistoryBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
                jp.co.cyvatro.sbiauth.R.layout.activity_approve_history_list);
    }
}
