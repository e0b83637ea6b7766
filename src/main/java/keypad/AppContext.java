package keypad;

import android.content.Context;
import android.widget.ImageView;

/** A typed key's image in the input line; the line scrolls to its end when the image is laid out. */
public class AppContext extends ImageView {
    public final SecureKeypadController controller;

    public AppContext(SecureKeypadController controller, Context context) {
        super(context);
        this.controller = controller;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        SecureKeypadController.scrollToEndStatic(controller);
    }
}
