/*
 * Screen that builds a new timeline from a title and an optional description and sends it to the
 * server. Tapping either row opens an edit dialog that writes the typed text into the matching
 * TextView, and those two views are the only record of what the user entered. The right-hand
 * button reads the "Type" intent extra and, when it is non-empty, sends a create request whose
 * action depends on that type; on success a TimeLineStatus(3) event is posted and the screen
 * closes. Pressing back with any text entered asks for confirmation before closing, and a
 * ConnectStatus event with status 0 closes the screen at once.
 */
package com.cyretix.anybox.ui.main.timeline.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.dialog.CustomDialog;
import com.cyretix.anybox.ui.main.planet.dialog.EditPlanetDialog;
import com.cyretix.anybox.ui.main.timeline.event.TimeLineStatus;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.anybox.util.Utils;

import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateTimeLineActivity extends BaseNoMvpActivity implements View.OnClickListener {

    private TextView tvRight;
    private TextView tvTimeLineName;


    private TextView tvTimeLineDescribe;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_time_line_name:
                editTitleOrDescription(true, R.string.FAMILY0793);
                break;
            case R.id.ll_time_line_describe:
                editTitleOrDescription(false, R.string.FAMILY0794);
                break;
            case R.id.tv_right:
                // A true result from Utils.isFastClick ends the click here, so nothing is
                // submitted for that tap.
                if (Utils.isFastClick()){
                    return;
                }
                String timeType = getIntent().getStringExtra("Type");
                if (!TextUtils.isEmpty(timeType)){
                    // Only the exact value "private" selects createPrivateTimeLine; any other
                    // non-empty type, for example "public", selects createPublicTimeLine. A
                    // missing or empty extra makes the button do nothing.
                    CreateTimeLine(timeType, timeType.equals("private")?"createPrivateTimeLine":"createPublicTimeLine");
                }

                break;
            case R.id.iv_back:
                // getEditStatus is true when either field holds text, so back asks before
                // discarding it. With both fields empty the screen just closes.
                if (getEditStatus()){
                    dialogPrompt(getString(R.string.FAMILY0825), getString(R.string.FAMILY0826), "");
                }else {
                    finish();
                }
                break;
        }
    }

    private boolean getEditStatus(){

        String timeName = tvTimeLineName.getText().toString();
        String timeDescribe = tvTimeLineDescribe.getText().toString();

        if (!TextUtils.isEmpty(timeName) || !TextUtils.isEmpty(timeDescribe)){
            return true;
        }
        return false;
    }

    /**
     * Leave confirmation: the positive button only dismisses and keeps the user on the form, while
     * the negative button dismisses and then finishes the activity. The back path passes an empty
     * hint.
     */
    private void dialogPrompt(String title, String prompt, String hintInfo) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(prompt);
        builder.setHint(hintInfo);
        builder.setPositiveButton(getString(R.string.FAMILY0070),
                (dialog, which) -> dialog.dismiss());

        builder.setNegativeButton(getString(R.string.FAMILY0643), (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    protected int getLayoutId() {
        setImageStyle(true);
        return R.layout.activity_create_time_line;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setBarTitle(getString(R.string.FAMILY0783));
        finishActivity();


        tvRight = findViewById(R.id.tv_right);
        // The base layout's right-hand bar button is reused as the submit button, so it is given
        // its label and made visible.
        tvRight.setText(getString(R.string.FAMILY0466));
        tvRight.setVisibility(View.VISIBLE);

        tvTimeLineName = findViewById(R.id.tv_time_line_name);
        tvTimeLineDescribe = findViewById(R.id.tv_time_line_describe);

    }

    /**
     * isTitle picks the field: true edits the title with at most 10 characters, false edits the
     * description with at most 100. The dialog opens with the field's current text. Only its
     * negative button writes the result back.
     */
    private void editTitleOrDescription(boolean isTitle, int hintId) {
        EditPlanetDialog.Builder builder = new EditPlanetDialog.Builder(this);
        builder.setTitle(getString(isTitle ? R.string.FAMILY0789 : R.string.FAMILY0790));
        builder.setStatus(isTitle);
        builder.setHint(hintId);
        if (isTitle){
            builder.setMaxLength(10);
        }else {
            builder.setDescribeMaxLength(100);
        }
        builder.setName(isTitle ? tvTimeLineName.getText().toString() : tvTimeLineDescribe.getText().toString());
        builder.setPositiveButton(getString(R.string.FAMILY0070),
                (dialog, which) -> dialog.dismiss());

        builder.setNegativeButton(getString(R.string.FAMILY0643),
                (dialog, which, typedText) -> {
                    if (isTitle) {

                        tvTimeLineName.setText(typedText);
                    } else {

                        tvTimeLineDescribe.setText(typedText);
                    }

                    dialog.dismiss();
                });
        EditPlanetDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Checks the inputs and sends the create request. An empty title stops with a toast; the
     * description may be empty and is sent as it is. Because the parameters are in a TreeMap they
     * are ordered by key: access_token, timeline_desc, timeline_title.
     */
    private void CreateTimeLine(String timeType, String action_type){
        String timeName = tvTimeLineName.getText().toString();
        String timeDescribe = tvTimeLineDescribe.getText().toString();
        if (TextUtils.isEmpty(timeType)){
            ToastUtils.toast(getString(R.string.FAMILY0796));
            return;
        }
        if (TextUtils.isEmpty(timeName)){
            ToastUtils.toast(getString(R.string.FAMILY0795));
            return;
        }
        String url = UrlUtil.getUrl(action_type);
        TreeMap<String, String> map = new TreeMap<>();
        map.put("access_token", AccountManager.token);
        map.put("timeline_title", timeName);
        map.put("timeline_desc", timeDescribe);

        OkHttpUtils.getInstance().getC(this, url, map, new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // A null response is dropped with no toast.
                if (response == null){
                    return;
                }
                // Server code 0 means success: a toast, a TimeLineStatus(3) event for other
                // subscribers, then the screen closes. Any other code shows a generic failure
                // toast and keeps the typed text on screen.
                if (response.getInt("code") == 0) {
                    ToastUtils.toast(getString(R.string.FAMILY0797));
                    EventBus.getDefault().post(new TimeLineStatus(3));
                    finish();
                } else {
                    ToastUtils.toast(getString(R.string.FAMILY0798));

                }
            }

            @Override
            public void onError(int code, String message) {
                // A network error leaves the form as it is, so the user can submit again.
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }

    @Override
    protected void initListener() {
        tvRight.setOnClickListener(this);
        findViewById(R.id.ll_time_line_name).setOnClickListener(this);
        findViewById(R.id.ll_time_line_describe).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }


    /**
     * Delivered on the main thread. A status of 0 closes the screen without the back confirmation,
     * whatever has been typed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        if (connectStatus.getStatus() == 0) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity from the default EventBus after the base teardown, so the
        // ConnectStatus subscriber gets no more events.
        EventBus.getDefault().unregister(this);
    }
}
