/*
 * Image key that stores its key code, label and touch coordinates. For key code -8 it repeats
 * clicks while held: a press schedules repeatTask after 900 ms, and the task clicks and reposts
 * itself every 100 ms while the view stays pressed. Lifting the finger removes the pending task.
 */
package keypad;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.TimerTask;

public class RepeatButton extends ImageView {
    public int keyCode;
    public int startX;
    public int endX;
    public int startY;
    public int endY;
    public int pressedX;
    public int pressedY;
    public String label;
    public int dragThreshold;
    public int dragOffset;
    // 눌린 상태가 유지되는 동안 100ms마다 클릭을 반복
    public TimerTask repeatTask = new TimerTask() {
        @Override
        public void run() {
            // The pressed check also stops the chain when the press ends through ACTION_CANCEL,
            // which onTouchEvent does not handle.
            if (RepeatButton.this.isPressed()) {
                RepeatButton.this.performClick();
                RepeatButton.this.postDelayed(this, 100L);
            }

        }
    };

    public RepeatButton(Context context, int keyCode) {
        super(context);
        this.keyCode = keyCode;
        this.getContext();
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // A hold of 1150 ms on this key gives repeat clicks at 900, 1000 and 1100 ms; the release
        // at 1150 removes the run queued for 1200.
        if (this.keyCode == -8) {
            if (me.getAction() == MotionEvent.ACTION_DOWN) {
                this.postDelayed(this.repeatTask, 900L);
            } else if (me.getAction() == MotionEvent.ACTION_UP) {
                this.removeCallbacks(this.repeatTask);
            }
        }
        // Every event, whatever the key code, still goes to the ImageView handling, which keeps
        // the pressed state that repeatTask checks.
        return super.onTouchEvent(me);
    }

}
