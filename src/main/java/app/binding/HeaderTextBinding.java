package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.cyvatro.auth.module.common.view.HeaderView;

public abstract class HeaderTextBinding extends ViewDataBinding {

@NonNull
    public final TextView detailText;

@NonNull
    public final HeaderView headerView;

    /**
     * The detail text comes before the header here, the reverse of their slots in the subclass
     * table (2 and 1).
     */
    public HeaderTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView detailText
        , HeaderView headerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.detailText = detailText;
        this.headerView = headerView;
    }

    public static final int rootIndex = 0;

}
