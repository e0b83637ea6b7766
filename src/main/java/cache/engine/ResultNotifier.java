package cache.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.load.engine.Resource;

public class ResultNotifier {
    public boolean isNotifying;
    public final Handler handler = new Handler(Looper.getMainLooper(), new MessageCallback());

    /**
     * A dispatch made from inside helper.recycle() sees isNotifying set, so it is posted instead of
     * recursing. With force set, it is always posted to the main looper.
     */
    public synchronized void dispatch(Resource<?> helper, boolean force) {
        // 通知中でなければその場で処理し、それ以外はメインスレッドへ投げる
        if (!this.isNotifying && !force) {
            this.isNotifying = true;
            helper.recycle();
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
                ((Resource<?>)message.obj).recycle();
                return true;
            }
            return false;
        }
    }
}
