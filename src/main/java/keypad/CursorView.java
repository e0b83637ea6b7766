/*
 * Shows a blinking cursor. Attaching to a window gets a Handler, paints a black background unless
 * blackBackground is set, and schedules blinkTask 500 ms later. The task then flips visibility
 * every 500 ms while attached is true, and detaching clears that flag and the handler so the loop
 * stops.
 */
package keypad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.widget.ImageView;

import app.strings.StringRes;
import app.text.XorStrings;

public class CursorView extends ImageView {

    public boolean visible = true;
    public boolean attached = false;
    public Handler handler = null;
    public boolean blackBackground = false;

    public CursorView(Context context) {
        super(context);
    }

    // 500ms마다 커서 표시/숨김을 토글하며, 부착된 동안 반복
    public Runnable blinkTask = new Runnable() {
        @Override
        public void run() {
            // visible holds the state for this tick and is then flipped, so the runs go shown,
            // hidden, shown.
            CursorView.this.setVisibility(visible ? VISIBLE : INVISIBLE);
            visible = !visible;
            CursorView.this.invalidate();

            // After onDetachedFromWindow sets attached to false and nulls the handler, the next
            // run stops here without posting again.
            if (attached) {
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        XorStrings.xorTransform("");
        StringRes.decode("");
        super.onAttachedToWindow();
        // An existing handler is reused, and detaching nulls it, so each new attach creates a
        // fresh one.
        if (handler == null) {
            handler = new Handler();
        }
        XorStrings.xorTransform("");
        attached = true;

        if(!blackBackground) {
            this.setBackgroundColor(Color.BLACK);
        }

        handler.postDelayed(blinkTask, 500);
    }

    @Override
    public void onDetachedFromWindow() {
        XorStrings.xorTransform("");
        StringRes.decode("");
        super.onDetachedFromWindow();
        attached = false;
        handler = null;
    }
}
