/*
 * A progress screen for a disk format. It first calls url + "formatDisk" with the admin id and SMS
 * code from the intent. When that call returns code 0, it polls url + "getFormatHardDiskStatus"
 * every 10 seconds and shows the state in the title, prompt, progress bar and status icon. A Timer
 * thread produces the polling ticks, and the Handler turns each tick into a request on the thread
 * that created it. The isFormatting flag is shared between the two: it decides whether a tick does
 * anything. Success sets RESULT_OK and finishes after 5 seconds, which lets FormatDeviceActivity
 * close as well. Failure finishes after 5 seconds without a result.
 */
package com.cyretix.anybox.ui.main.format;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FormatLoadingActivity extends BaseNoMvpActivity {
    private ImageView ivLoadingStatus;
    private ProgressBar progressBar;
    private TextView tvTitle;
    private TextView tvPrompt;
    private String url;
    private Timer timer;
    /**
     * Built with the no-argument constructor in initView, so it is bound to the main thread's
     * Looper and handleMessage can update views.
     */
    private Handler handler;

    /**
     * The Timer task reads this flag and the network callbacks write it. Once it is false, ticks
     * still fire but send no message.
     */
    private boolean isFormatting = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_format_loading;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        ivLoadingStatus = findViewById(R.id.iv_loading_status);
        progressBar = findViewById(R.id.progressBar);
        tvTitle = findViewById(R.id.tv_title);
        tvPrompt = findViewById(R.id.tv_prompt);
        String adminId = getIntent().getStringExtra("adminId");
        String code = getIntent().getStringExtra("code");

        // If either extra is empty, no format request or timer starts and the screen keeps its
        // initial layout.
        if (!TextUtils.isEmpty(adminId) && !TextUtils.isEmpty(code)) {
            getFormatHardDiskStatus(adminId, code);
        }

        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Only what == 1, the value the timer task sends, triggers a status poll.
                if (msg.what == 1) {
                    getFormatHardDiskStatus();
                }
            }
        };

    }

    private void getFormatHardDiskStatus(String adminId, String code) {
        // The timer is created before the request, so onDestroy can cancel it even when formatDisk
        // fails and no task is ever scheduled.
        timer = new Timer();

        Map<String, String> map = new TreeMap<>();
        map.put("admin_id", adminId);
        map.put("code", code);

        OkHttpUtils.getInstance().getC(this, url + "formatDisk", map, new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                if (response.getInt("code") == 0) {
                    isFormatting = true;
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            if (isFormatting) {
                                Message message = Message.obtain();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        }
                    };
                    // A 0 delay makes the first status poll run right away; after that it repeats
                    // every 10 * 1000 = 10,000 ms.
                    timer.schedule(task, 0, 10 * 1000);
                }
            }

            @Override
            public void onError(int code, String message) {
                // A failed format request shows the error state and finishes after 5000 ms without
                // setting a result, so the calling screen stays open.
                tvTitle.setText(getString(R.string.FAMILY1025));
                tvPrompt.setText(getString(R.string.FAMILY1026));
                progressBar.setVisibility(View.GONE);
                ivLoadingStatus.setVisibility(View.VISIBLE);
                ivLoadingStatus.setImageResource(R.mipmap.icon_global_error_red1);
                new Handler().postDelayed(() -> finish(), 5000);
            }
        });


    }

    @SuppressLint({"NewApi", "SetTextI18n"})
    private void getFormatHardDiskStatus() {
        Map<String, Object> map = new TreeMap<>();
        map.put("user_id", AccountManager.userId);

        // The request is sent with null parameters.
        OkHttpUtils.getInstance().getC(this, url + "getFormatHardDiskStatus", null, new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                int code = response.getInt("code");
                // 格式化状态
                if (code == 5003) {
                    isFormatting = false;
                    tvTitle.setText(getString(R.string.FAMILY1023));
                    tvPrompt.setText(getString(R.string.FAMILY1024));
                    progressBar.setVisibility(View.GONE);
                    ivLoadingStatus.setVisibility(View.VISIBLE);
                    ivLoadingStatus.setImageDrawable(getDrawable(R.mipmap.icon_global_success_green));
                    // RESULT_OK is what FormatDeviceActivity waits for under request 99 before it
                    // finishes too.
                    new Handler().postDelayed(() -> {
                        setResult(RESULT_OK);
                        finish();
                    }, 5000);
                } else if (code == 5001) {
                    isFormatting = true;
                    tvTitle.setText(getString(R.string.FAMILY1021));
                    tvPrompt.setText(getString(R.string.FAMILY1022));
                    progressBar.setVisibility(View.VISIBLE);
                    ivLoadingStatus.setVisibility(View.GONE);
                } else {
                    isFormatting = false;
                    tvTitle.setText(getString(R.string.FAMILY1025));
                    tvPrompt.setText(getString(R.string.FAMILY1026));
                    progressBar.setVisibility(View.GONE);

                    ivLoadingStatus.setVisibility(View.VISIBLE);
                    ivLoadingStatus.setImageDrawable(getDrawable(R.mipmap.icon_global_error_red1));
                    new Handler().postDelayed(() -> finish(), 5000);
                }

            }

            // A failed poll leaves isFormatting unchanged, so the next 10-second tick simply tries
            // again.
            @Override
            public void onError(int code, String message) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the timer only exists when formatting was requested
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void initListener() {

    }
}
