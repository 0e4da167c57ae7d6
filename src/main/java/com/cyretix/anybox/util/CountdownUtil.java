package com.cyretix.anybox.util;

import android.os.CountDownTimer;

/**
 * 倒计时封装
 */

public abstract class CountdownUtil extends CountDownTimer {
    /**
     * Use the current methods can facilitate the incoming attributes
     * @param millisInFuture    The number of millis in the future from the call   to {@link #start()}
     *                          until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountdownUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }


}
