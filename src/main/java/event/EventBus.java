package event;

import a7.GsonHelper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.ExternalLiveData;
import androidx.lifecycle.u_2;

import java.util.HashMap;
import java.util.Map;

import l8.LiveStore;

public final class EventBus {
    public Context context;
    public final Map<String, Channel<Object>> channels;
    public Holder dispatcher = new Holder();
    public LiveStore store;
    public boolean enabled = true;

    private EventBus() {
        new GsonHelper();
        channels = new HashMap<>();
        this.store = new LiveStore();
    }

    public class Channel<T> implements Callback<T> {

        @NonNull
        public final String key;
        public final Handler handler = new Handler(Looper.getMainLooper());

        public class ChannelLiveData<T> extends ExternalLiveData<T> {

            // Drops the channel from the bus once its last observer is gone.
            @Override
            public void i(@NonNull u_2<? super T> observer) {
                super.i(observer);
                // Runs after every observer removal. Once the observer count drops to zero, this
                // channel's key is removed from the shared bus map.
                if (Channel.this.liveData.b.d <= 0) {
                    Channel<?> channel = Channel.this;
                    Instance.instance.channels.remove(channel.key);
                }
            }
        }

        public final Channel<T>.ChannelLiveData<T> liveData;

        public Channel(@NonNull String key) {
            new HashMap<>();
            this.key = key;
            this.liveData = new ChannelLiveData<>();
        }

        @Override
        public void accept(T value) {
            // Values sent on the main thread go straight to j. From other threads they are posted
            // to the main looper, so j is always called on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                this.liveData.j(value);
            } else {
                handler.post(new PostValueTask(value));
            }
        }

        public class PostValueTask implements Runnable {

            public Object value;

            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                liveData.j((T) this.value);
            }

            public PostValueTask(@NonNull Object value) {
                this.value = value;
            }

        }

    }
    public static class Instance {
        /**
         * Single shared bus, built on first access to Instance. Channels reach it through this
         * field.
         */
        public static final EventBus instance = new EventBus();

    }

    public interface Callback<T> {
        void accept(T value);
    }

    public class Holder {
    }

}
