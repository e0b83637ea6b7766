package viewutil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Drops the drawables of a view and of every view under it, so their bitmaps can be freed. */
public class ViewCleaner {
    public static void release(View view) {
        if (view == null) {
            return;
        }
        view.setBackground(null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                release(group.getChildAt(i));
            }
        }
    }
}
