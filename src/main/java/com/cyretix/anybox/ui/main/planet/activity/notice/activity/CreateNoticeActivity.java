/*
 * Lets the user write a new planet notice of one of three kinds and post it to the server.
 * initView preselects the kind from the "NoticeType" extra and attaches watchers that show live
 * character counts. Tapping the title bar's right text runs AddPlanetNotice, which validates the
 * fields and posts JSON to noticeAdd. On a zero result code it toasts, posts a NoticeStatus event
 * carrying the kind and closes the screen. A ConnectStatus of 0 closes all activities.
 */
package com.cyretix.anybox.ui.main.planet.activity.notice.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.event.NoticeStatus;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.util.ToastUtils;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CreateNoticeActivity extends BaseNoMvpActivity implements View.OnClickListener {

    private RadioButton rbPlanetRule;
    private RadioButton rbPlanetWelfare;
    private RadioButton rbPlanetNotice;
    private TextView tvNoticeTitleLimit;
    private TextView tvNoticeContentLimit;
    private EditText etNoticeTitle;
    private EditText etNoticeContent;
    /**
     * Planet the notice belongs to; only its planet_id is sent.
     */
    private UserPlanetInfo.UserPlanetBean userPlanetBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_notice;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addActivity(this);
        setBarTitle(getString(R.string.FAMILY0741));
        finishActivity();
        userPlanetBean = this.getIntent().getParcelableExtra("UserPlanetBean");
        rbPlanetRule = findViewById(R.id.rb_planet_rule);
        rbPlanetWelfare = findViewById(R.id.rb_planet_welfare);
        rbPlanetNotice = findViewById(R.id.rb_planet_notice);
        tvNoticeTitleLimit = findViewById(R.id.tv_notice_title_limit);
        tvNoticeContentLimit = findViewById(R.id.tv_notice_content_limit);
        etNoticeTitle = findViewById(R.id.et_notice_title);
        etNoticeTitle.addTextChangedListener(planetNoticeTitleWatcher);
        etNoticeContent = findViewById(R.id.et_notice_content);
        etNoticeContent.addTextChangedListener(planetNoticeContentWatcher);
        // Extra 1 selects welfare and 2 selects notice. Any other value, including the default 0,
        // selects rule. AddPlanetNotice maps these back to 1, 2 and 3.
        int type = getIntent().getIntExtra("NoticeType", 0);
        if (type == 1) {
            rbPlanetWelfare.setChecked(true);
        }else if (type == 2){
            rbPlanetNotice.setChecked(true);
        }else {
            rbPlanetRule.setChecked(true);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_right).setOnClickListener(this);
    }

    /**
     * The counter shows the trimmed length, so surrounding spaces are not counted: typing "  Hi "
     * shows "2/15".
     */
    TextWatcher planetNoticeTitleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String trimmedTitle = s.toString().trim();
            tvNoticeTitleLimit.setText(trimmedTitle.length() + "/15");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Same trimmed count for the content, shown against 1000.
     */
    TextWatcher planetNoticeContentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String trimmedContent = s.toString().trim();
            tvNoticeContentLimit.setText(trimmedContent.length() + "/1000");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_right) {
            AddPlanetNotice();
        }
    }

    /**
     * 添加球档公告
     */
    private void AddPlanetNotice() {
        // The title is checked before the content, so when both are empty only the title message
        // appears.
        String noticeTitle = etNoticeTitle.getText().toString().trim();
        if (TextUtils.isEmpty(noticeTitle)) {
            ToastUtils.toast(getString(R.string.FAMILY0742));
            return;
        }
        String noticeContent = etNoticeContent.getText().toString().trim();
        if (TextUtils.isEmpty(noticeContent)) {
            ToastUtils.toast(getString(R.string.FAMILY0743));
            return;
        }
        // Rule is the fallback when neither other button is checked, and it is sent as 3. A screen
        // opened with extra 0 therefore submits notice_type 3.
        int type;
        if (rbPlanetWelfare.isChecked()) {
            type = 1;
        } else if (rbPlanetNotice.isChecked()) {
            type = 2;
        } else {
            type = 3;
        }
        // Both text fields are sent trimmed, alongside the signed-in user id.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", AccountManager.userId);
        // Precondition: the "UserPlanetBean" extra must have been supplied, since its planet id is
        // read here.
        jsonObject.addProperty("planet_id", userPlanetBean.getPlanet_id());
        jsonObject.addProperty("notice_title", noticeTitle);
        jsonObject.addProperty("notice_type", type);
        jsonObject.addProperty("notice_content", noticeContent);
        int noticeType = type;
        OkHttpUtils.getInstance().postJsonC(this, Constants.BASE_URL + "galaxy/planet/notice/noticeAdd", jsonObject.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject responses) {
                if (responses != null) {
                    try {
                        int code = responses.getInt("code");
                        String message = responses.getString("message");
                        // Code 0 means success. Any other code shows the server's message text and
                        // keeps the screen open with the typed text intact.
                        if (code == 0) {
                            ToastUtils.toast(getString(R.string.FAMILY0744));
                            // Carries the new notice's type so subscribers can tell which kind
                            // changed.
                            EventBus.getDefault().post(new NoticeStatus(noticeType));
                            finish();
                        } else {
                            ToastUtils.toast(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                // Any transport failure shows the same generic network error, whatever code is
                // given.
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        // Status 0 calls finishAllActivities; other statuses are ignored.
        if (connectStatus.getStatus() == 0) {
            finishAllActivities();
        }
    }
}
