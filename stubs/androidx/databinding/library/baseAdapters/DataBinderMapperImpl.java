// Stand-in for androidx.databinding:databinding-adapters (not served): the adapters library's
// mapper. That library has no layouts of its own, so it binds none.
package androidx.databinding.library.baseAdapters;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DataBinderMapperImpl;
    }

    @Override
    public int hashCode() {
        return DataBinderMapperImpl.class.hashCode();
    }
}
