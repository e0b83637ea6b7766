/*
 * Routes values by string key to LiveData channels held by one process-wide bus. channel(key)
 * creates a Channel on first use, and accept hands a value to that channel's LiveData on the main
 * thread. A channel leaves the map once its LiveData loses its last observer. IpcReceiver feeds
 * broadcasts into the same path through channel(key).
 */
package event;

import a7.GsonHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.ExternalLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

import l8.LiveStore;

public final class EventBus {
    public Context appContext;
    /**
     * Filled by channel(key) and emptied by ChannelLiveData.removeObserver.
     */
    public final Map<String, Channel<Object>> channels;
    public Holder dispatcher = new Holder();
    public LiveStore store;
    public boolean enabled = true;
    public boolean receiverRegistered;
    public final BroadcastReceiver ipcReceiver = new IpcReceiver();

    /**
     * Private, so the bus used elsewhere is Instance.eventBus.
     */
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
            public void removeObserver(@NonNull Observer<? super T> observer) {
                super.removeObserver(observer);
                // Checked after super, so the observer just removed no longer counts.
                if (!Channel.this.liveData.hasObservers()) {
                    Channel<?> channel = Channel.this;
                    // A later channel(key) then builds a new Channel with fresh LiveData.
                    Instance.eventBus.channels.remove(channel.key);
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
            // Values sent on the main thread go straight to setValue. From other threads they are
            // posted to the main looper, so setValue is always called on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                this.liveData.setValue(value);
            } else {
                // The handler runs posts in queue order, so values posted from one thread arrive
                // in the order sent.
                handler.post(new PostValueTask(value));
            }
        }

        public class PostValueTask implements Runnable {

            public Object value;

            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                // Unchecked cast back to T, since the value was stored as Object.
                liveData.setValue((T) this.value);
            }

            public PostValueTask(@NonNull Object value) {
                this.value = value;
            }

        }

    }
    public static class Instance {
        /**
         * Created when Instance is first initialized, which Java does on first access.
         */
        public static final EventBus eventBus = new EventBus();

    }

    /** The channel for key, made on first use. */
    public Channel<Object> channel(@NonNull String key) {
        // Returns the existing channel when present, so every caller with one key shares one
        // LiveData.
        return channels.computeIfAbsent(key, k -> new Channel<>(k));
    }

    /** Takes events sent from other processes (action ACTION_LEB_IPC) onto their channel. */
    public class IpcReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String key = intent.getStringExtra("leb_ipc_key");
            // Broadcasts with another action or without a key are ignored; the value extra may be
            // null.
            if ("intent.action.ACTION_LEB_IPC".equals(intent.getAction()) && key != null) {
                channel(key).accept(intent.getExtras().get("leb_ipc_value"));
            }
        }
    }

    public interface Callback<T> {
        void accept(T value);
    }

    public class Holder {
    }

}
