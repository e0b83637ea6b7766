package keypad;

import android.content.Context;
import android.widget.TextView;

/** A typed key's masked character in the input line; the line scrolls to its end when it is laid out. */
public class InputTextView extends TextView {
    public final SecureKeypadController controller;

    public InputTextView(SecureKeypadController controller, Context context) {
        super(context);
        this.controller = controller;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        SecureKeypadController.scrollToEndStatic(controller);
    }
}
