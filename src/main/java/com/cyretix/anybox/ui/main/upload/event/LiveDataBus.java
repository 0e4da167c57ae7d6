/*
 * A process-wide map from key to BusMutableLiveData, created on first request by with(), so all
 * callers of one key share one channel whatever type they ask for. BusMutableLiveData counts
 * setValue calls in mVersion and wraps each non-sticky observer so it fires only once the count
 * has risen past its value at subscription. mWrappers maps each caller's observer to its wrapper
 * so that removeObserver detaches the right one.
 */
package com.cyretix.anybox.ui.main.upload.event;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * A message bus over LiveData: one channel per key (see LiveDataBusConstant). An observer gets
 * only the values set after it subscribed, never the last value from before.
 */
public final class LiveDataBus {
    private final Map<String, BusMutableLiveData<Object>> bus = new HashMap<>();

    private static class SingletonHolder {
        private static final LiveDataBus DEFAULT_BUS = new LiveDataBus();
    }

    public static LiveDataBus get() {
        return SingletonHolder.DEFAULT_BUS;
    }

    private LiveDataBus() {
    }

    /**
     * Synchronized so that two threads can't create two channels for one key; the unchecked cast
     * hands one object to every type asked for.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> BusMutableLiveData<T> with(String key, Class<T> type) {
        BusMutableLiveData<Object> liveData = bus.get(key);
        if (liveData == null) {
            liveData = new BusMutableLiveData<>();
            bus.put(key, liveData);
        }
        return (BusMutableLiveData<T>) (BusMutableLiveData<?>) liveData;
    }

    public BusMutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    public static class BusMutableLiveData<T> extends MutableLiveData<T> {
        private int mVersion;
        private final Map<Observer<? super T>, Observer<? super T>> mWrappers = new HashMap<>();

        @Override
        public void setValue(T value) {
            mVersion++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            super.observe(owner, wrap(observer));
        }

        /** With sticky true the observer also gets the value set before it came. */
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer, boolean sticky) {
            // Sticky passes the raw observer, so LiveData delivers the current value and the
            // observer never enters mWrappers.
            if (sticky) {
                super.observe(owner, observer);
            } else {
                observe(owner, observer);
            }
        }

        @Override
        public void observeForever(@NonNull Observer<? super T> observer) {
            super.observeForever(wrap(observer));
        }

        @Override
        public void removeObserver(@NonNull Observer<? super T> observer) {
            Observer<? super T> wrapper = mWrappers.remove(observer);
            if (wrapper == null) {
                // Covers an observer that is itself a wrapper by dropping the map entry that
                // points to it.
                mWrappers.values().remove(observer);
            }
            super.removeObserver(wrapper != null ? wrapper : observer);
        }

        private Observer<? super T> wrap(Observer<? super T> observer) {
            // If two values were set before subscribing, start is 2; LiveData replays the current
            // value, but 2 > 2 fails, so nothing fires until a third setValue raises mVersion to
            // 3.
            final int start = mVersion;
            Observer<T> wrapper = new Observer<T>() {
                private int seen = start;

                @Override
                public void onChanged(T t) {
                    if (mVersion > seen) {
                        seen = mVersion;
                        observer.onChanged(t);
                    }
                }
            };
            // Wrapping the same observer again replaces its map entry, so removeObserver finds
            // only the newest wrapper.
            mWrappers.put(observer, wrapper);
            return wrapper;
        }
    }
}
