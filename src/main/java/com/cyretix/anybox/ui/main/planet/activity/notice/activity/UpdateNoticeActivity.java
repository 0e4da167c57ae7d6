/*
 * Edits an existing planet notice. The NoteList from the intent fills the title, content and type
 * radio buttons of the create-notice layout, and the header button submits the change. Two text
 * watchers keep live character counters beside the fields. UpdatePlanetNotice checks that both
 * trimmed fields are non-empty, maps the checked radio button to a notice type and posts the
 * record id with the new values. On a zero reply code it posts a NoticeStatus with that type,
 * which the notice lists use to reload, and closes the screen.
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
import com.cyretix.anybox.ui.main.planet.bean.NoteListInfo;
import com.cyretix.anybox.util.ToastUtils;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class UpdateNoticeActivity extends BaseNoMvpActivity implements View.OnClickListener {

    private RadioButton rbPlanetRule;
    private RadioButton rbPlanetWelfare;
    private RadioButton rbPlanetNotice;
    private EditText etNoticeTitle;
    private TextView tvNoticeTitleLimit;
    private EditText etNoticeContent;
    private TextView tvNoticeContentLimit;
    private TextView tvRight;
    private NoteListInfo.NoteList noteList;

    @Override
    protected int getLayoutId() {
        // Shares its layout with notice creation; the bar title and button text are changed in
        // initView.
        return R.layout.activity_create_notice;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addActivity(this);
        setBarTitle(getString(R.string.FAMILY0752));
        finishActivity();
        rbPlanetRule = findViewById(R.id.rb_planet_rule);
        rbPlanetWelfare = findViewById(R.id.rb_planet_welfare);
        rbPlanetNotice = findViewById(R.id.rb_planet_notice);
        etNoticeTitle = findViewById(R.id.et_notice_title);
        etNoticeContent = findViewById(R.id.et_notice_content);
        tvRight = findViewById(R.id.tv_right);
        tvNoticeTitleLimit = findViewById(R.id.tv_notice_title_limit);
        // The watcher fields are initialised at construction, so they are non-null here. They are
        // attached before InitData sets the text, so the counters already show the prefilled
        // lengths.
        etNoticeTitle.addTextChangedListener(shareTitleWatcher);
        tvNoticeContentLimit = findViewById(R.id.tv_notice_content_limit);
        etNoticeContent.addTextChangedListener(shareContentWatcher);
        tvRight.setText(getString(R.string.FAMILY0752));
        InitData();
    }

    /**
     * With no NoteList extra the form stays blank and no radio button is checked here.
     */
    private void InitData() {
        noteList = getIntent().getParcelableExtra("NoteList");
        if (noteList != null) {
            etNoticeTitle.setText(noteList.getNotice_title());
            etNoticeContent.setText(noteList.getNotice_content());
            int notice_type = noteList.getNotice_type();
            // Type 1 checks welfare, 2 checks notice, and any other value, including 3, checks
            // rule.
            if (notice_type == 1) {
                rbPlanetWelfare.setChecked(true);
            } else if (notice_type == 2) {
                rbPlanetNotice.setChecked(true);
            } else {
                rbPlanetRule.setChecked(true);
            }
        }
    }

    TextWatcher shareTitleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts the trimmed text, so leading and trailing spaces are left out: "  ab " shows
            // 2/15.
            int length = s.toString().trim().length();
            tvNoticeTitleLimit.setText(length + "/15");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    TextWatcher shareContentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The same trimmed count, measured against 1000 for the content.
            int length = s.toString().trim().length();
            tvNoticeContentLimit.setText(length + "/1000");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void initListener() {
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            UpdatePlanetNotice();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus event) {
        if (event.getStatus() == 0) {
            finishAllActivities();
        }
    }

    private void UpdatePlanetNotice() {
        // The title is checked before the content, so with both empty only the title toast
        // appears.
        String notice_title = etNoticeTitle.getText().toString().trim();
        if (TextUtils.isEmpty(notice_title)) {
            ToastUtils.toast(getString(R.string.FAMILY0742));
            return;
        }
        String notice_content = etNoticeContent.getText().toString().trim();
        if (TextUtils.isEmpty(notice_content)) {
            ToastUtils.toast(getString(R.string.FAMILY0743));
            return;
        }

        // Mirrors the mapping in InitData: welfare is 1, notice is 2, otherwise 3, so an edit with
        // no radio button checked is saved as type 3.
        int notice_type = 3;
        if (rbPlanetWelfare.isChecked()) {
            notice_type = 1;
        } else if (rbPlanetNotice.isChecked()) {
            notice_type = 2;
        } else {
            notice_type = 3;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Integer.valueOf(AccountManager.userId));
        jsonObject.addProperty("planet_id", noteList.getPlanet_id());
        jsonObject.addProperty("notice_title", notice_title);
        jsonObject.addProperty("notice_type", notice_type);
        jsonObject.addProperty("notice_content", notice_content);
        // id names the notice being updated; planet_id also comes from the original record, not
        // from user input.
        jsonObject.addProperty("id", noteList.getId());

        // The anonymous callback can only capture an effectively final local, and notice_type is
        // reassigned above, hence this copy.
        int finalNotice_type = notice_type;
        OkHttpUtils.getInstance().postJsonC(UpdateNoticeActivity.this, Constants.BASE_URL + "galaxy/planet/notice/noticeUpate", jsonObject.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data != null) {
                    try {
                        // Both keys are read before the code is checked. If either is missing, the
                        // exception is only logged, no toast shows and the screen stays open.
                        int code = data.getInt("code");
                        String message = data.getString("message");
                        if (code == 0) {
                            ToastUtils.toast(getString(R.string.FAMILY0753));
                            // Posted before finish so the list screens reload;
                            // PlanetNoticeActivity reloads the tab built for this type.
                            EventBus.getDefault().post(new NoticeStatus(finalNotice_type));
                            finish();
                        } else {
                            // A non-zero code shows the server's message and keeps the form open
                            // for another try.
                            ToastUtils.toast(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }
}
