/*
 * Drives one "send code" button: asks for a verification code and, on success, counts down 60
 * seconds on the button's text. The sending and timer fields together stop repeated requests: one
 * guards the request in flight, the other the countdown. The owning screen builds the parameters
 * and must call cancel when it is destroyed.
 */
package com.cyretix.enbox.ui.setting.admin;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.baserx.RxManager;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.utils.Toasty;
import com.cyretix.enbox.bean.RespBase;
import com.cyretix.enbox.network.MainApiService;

import java.util.Map;

/**
 * The "send code" button of the admin's verification screens: asks the device for a code
 * (getVerifyCodeAdmin) and counts down 60 seconds on the button before another may be asked for.
 */
class CodeSender {
    private final TextView button;
    /**
     * Non-null from a successful send until the countdown finishes, and send refuses while it is
     * set.
     */
    private CountDownTimer timer;
    /**
     * True only while a request is in flight, so fast double taps send a single request.
     */
    private boolean sending;

    CodeSender(TextView button) {
        this.button = button;
    }

    void send(MainApiService api, RxManager rx, Map<String, String> params) {
        // A tap while counting or while waiting is ignored without any message.
        if (timer != null || sending) return;
        sending = true;
        rx.addSubscribe(api.getVerifyCodeAdmin(params).compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<RespBase>(button.getContext()) {
                    @Override
                    protected void _onNext(RespBase resp) {
                        // Cleared before the code is checked, so a failed code leaves the button
                        // free to try again at once.
                        sending = false;
                        if (resp.getCode() == 0) {
                            Toasty.normal(button.getContext(), R.string.reset_code_send_scc).show();
                            countDown();
                        } else {
                            Toasty.normal(button.getContext(), ErrorMsg.INSTANCE.getError(resp.getCode())).show();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // Also cleared on error; otherwise one failed request would lock the
                        // button for good.
                        sending = false;
                    }
                }));
    }

    private void countDown() {
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down: 45600 ms left shows 45.
                button.setText(button.getContext().getString(R.string.reset_send_code_time, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                button.setText(R.string.reset_send_code);
                // Clearing the timer is what re-enables send after the 60 seconds.
                timer = null;
            }
        };
        timer.start();
    }

    void cancel() {
        // Leaves timer set, so the button stays blocked; meant only for when the screen is going
        // away.
        if (timer != null) timer.cancel();
    }
}
