/*
 * RecyclerView view holder that carries its own SparseArray mapping int keys to Views; the array
 * starts empty and nothing here fills it.
 */
package app.ui2;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ViewCacheHolder<T> extends RecyclerView.ViewHolder {

    public final SparseArray<View> views;

    public ViewCacheHolder(@NonNull View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

}
