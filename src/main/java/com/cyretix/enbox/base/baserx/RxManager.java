package com.cyretix.enbox.base.baserx;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the subscriptions and RxBus listeners of one screen or model, so that unSubscribe can end
 * them all when the owner goes away.
 */
public class RxManager {

    private final RxBus mRxBus = RxBus.getInstance();
    /**
     * Each bus registration made by on(), with the event name it was registered under.
     */
    private final Map<Flowable<?>, String> mFlowables = new HashMap<>();
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Listens for events posted under eventName; the action runs on the main thread.
     */
    public void on(String eventName, Consumer<Object> action) {
        Flowable<Object> flowable = mRxBus.register(eventName);
        mFlowables.put(flowable, eventName);
        mCompositeDisposable.add(flowable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, Throwable::printStackTrace));
    }

    public void addSubscribe(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    /**
     * Sends content to every listener of tag, in any RxManager.
     */
    public void post(Object tag, Object content) {
        mRxBus.post(tag, content);
    }

    public void unSubscribe() {
        mCompositeDisposable.clear();
        for (Map.Entry<Flowable<?>, String> entry : mFlowables.entrySet()) {
            mRxBus.unregister(entry.getValue(), entry.getKey());
        }
        mFlowables.clear();
    }
}
