package com.cyretix.enbox.base.baserx;

import android.content.Context;

import com.cyretix.enbox.R;
import com.cyretix.enbox.base.baseapp.BaseApplication;
import com.cyretix.enbox.base.utils.LogUtils;
import com.cyretix.enbox.base.utils.Toasty;

import io.reactivex.subscribers.ResourceSubscriber;

import java.io.IOException;

/**
 * Subscriber for the app's requests. Results go to _onNext; a failure goes to _onError as a
 * readable message, which is also shown as a toast when showError is on and there is a context.
 * Being a Disposable, it can be handed to RxManager.addSubscribe.
 */
public abstract class RxSubscriber<T> extends ResourceSubscriber<T> {

    private final Context mContext;
    private final boolean showError;

    public RxSubscriber(Context context) {
        this(context, true);
    }

    public RxSubscriber(Context context, boolean showError) {
        this.mContext = context;
        this.showError = showError;
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.loge(e, "RxSubscriber");
        Context context = mContext != null ? mContext : BaseApplication.getAppContext();
        String message;
        if (context == null) {
            message = String.valueOf(e.getMessage());
        } else if (e instanceof IOException) {
            // no connection, timeout or refused: the device or the cloud can't be reached
            message = context.getString(R.string.error_internet);
        } else {
            message = context.getString(R.string.error_internet1);
        }
        if (showError && mContext != null) {
            Toasty.normal(mContext, message).show();
        }
        _onError(message);
    }

    @Override
    public void onComplete() {
    }

    protected abstract void _onNext(T t);

    protected abstract void _onError(String message);
}
