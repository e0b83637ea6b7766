package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.cyvatro.auth.module.common.view.HeaderView;

/**
 * Final, non-null references to emptyTv, the header and the historyRv list, each set once in the
 * constructor.
 */
public abstract class AbstractHistoryBinding extends ViewDataBinding {
    public static final int version = 0;

    @NonNull
    public final TextView emptyTv;
    @NonNull
    public final HeaderView headerView;
    @NonNull
    public final RecyclerView historyRv;

    public AbstractHistoryBinding(Object bindingComponent, View view, int localFieldCount,
                                  TextView emptyTv, HeaderView headerView, RecyclerView historyRv) {
        super(bindingComponent, view, localFieldCount);
        this.emptyTv = emptyTv;
        this.headerView = headerView;
        this.historyRv = historyRv;
    }
}
