package cache.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ResultNotifier {
    public boolean isNotifying;
    public final Handler handler = new Handler(Looper.getMainLooper(), new MessageCallback());

    /**
     * A dispatch made from inside helper.d() sees isNotifying set, so it is posted instead of
     * recursing. With force set, it is always posted to the main looper.
     */
    public synchronized void dispatch(j1.w_2<?> helper, boolean force) {
        // 通知中でなければその場で処理し、それ以外はメインスレッドへ投げる
        if (!this.isNotifying && !force) {
            this.isNotifying = true;
            helper.d();
            this.isNotifying = false;
        } else {
            this.handler.obtainMessage(1, helper).sendToTarget();
        }
    }

    public static final class MessageCallback
    implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            // Only what 1, as sent by dispatch, is handled.
            if (message.what == 1) {
                ((j1.w_2)message.obj).d();
                return true;
            }
            return false;
        }
    }
}
