// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.eventbus;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Named channels over LiveData. Every caller that asks for a key gets the same channel, whatever
 * type it names, so one post reaches all of that key's observers.
 */
public class LiveDataEventBus {
    public static final LiveDataEventBus instance = new LiveDataEventBus();

    private final Map<String, Channel<Object>> channels = new HashMap<>();

    public static LiveDataEventBus getInstance() {
        return instance;
    }

    public static LiveDataEventBus get() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Channel<T> with(String key, Class<T> type) {
        Channel<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new Channel<>();
            channels.put(key, channel);
        }
        return (Channel<T>) channel;
    }

    public Channel<Object> with(String key) {
        return with(key, Object.class);
    }

    public <T> Channel<T> channel(String key, Class<T> type) {
        return with(key, type);
    }

    public Channel<Object> getChannel(String key) {
        return with(key, Object.class);
    }

    /**
     * One channel. observeEvent delivers only what is posted after the observer was added;
     * LiveData's own observe and observeForever also hand over the last value posted before.
     */
    public static class Channel<T> extends MutableLiveData<T> {
        private final Handler main = new Handler(Looper.getMainLooper());
        private int posted;

        public void observeEvent(LifecycleOwner owner, Observer<? super T> observer) {
            final int seenAtStart = posted;
            observe(owner, new Observer<T>() {
                private int seen = seenAtStart;

                @Override
                public void onChanged(T value) {
                    if (posted > seen) {
                        seen = posted;
                        observer.onChanged(value);
                    }
                }
            });
        }

        @Override
        public void setValue(T value) {
            posted++;
            super.setValue(value);
        }

        /** Delivers the value to the observers; from another thread it is handed to the main one. */
        public void post(T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                setValue(value);
            } else {
                main.post(() -> setValue(value));
            }
        }
    }
}
