/*
 * Shows one planet notice passed as the "NoteList" extra: the author's name and avatar, the title,
 * the content and the creation day. When the "UserPlanetBean" extra gives a non-zero planet role,
 * InitData shows a delete button and an edit action in the title bar. Delete asks for confirmation
 * in a dialog and then posts the notice id to noticeDelete. Edit hands the same notice to
 * UpdateNoticeActivity and closes this screen. A successful delete posts a NoticeStatus event with
 * the notice's type before finishing.
 */
package com.cyretix.anybox.ui.main.planet.activity.notice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.event.NoticeStatus;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.dialog.CustomDialog;
import com.cyretix.anybox.ui.main.planet.bean.FigureUrl;
import com.cyretix.anybox.ui.main.planet.bean.NoteListInfo;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.ui.main.upload.util.DateUtils;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.view.CircleView;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetailsActivity extends BaseNoMvpActivity implements View.OnClickListener {

    private TextView tvName;
    private TextView tvNoticeTitle;
    private TextView tvCreateDate;
    private TextView tvNoticeContent;
    private Button btDelete;
    private CircleView cvPlanetUrl;
    /**
     * Notice being shown. It is also the source of the id, planet id and type that deleteNotice
     * uses, and of the data handed to the edit screen.
     */
    private NoteListInfo.NoteList noteList;
    private TextView tvRight;
    private UserPlanetInfo.UserPlanetBean userPlanetBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addActivity(this);
        finishActivity();
        btDelete = findViewById(R.id.bt_delete);
        tvName = findViewById(R.id.tv_name);
        tvRight = findViewById(R.id.tv_right);
        cvPlanetUrl = findViewById(R.id.cv_planet_url);
        tvCreateDate = findViewById(R.id.tv_create_date);
        tvNoticeContent = findViewById(R.id.tv_notice_content);
        tvNoticeTitle = findViewById(R.id.tv_notice_title);
        noteList = getIntent().getParcelableExtra("NoteList");
        // Without this extra the title and text views stay unset, but InitData still runs.
        if (noteList != null) {
            setBarTitle(getString(R.string.FAMILY0894));
            tvName.setText(noteList.getName());
            // figureurl holds a JSON object string, and its pic field is the avatar. A null pic
            // becomes "" first. Then, as with planet images, the pic is prefixed with
            // Constants.BASE_URL unless it already starts with http.
            if (!TextUtils.isEmpty(noteList.getFigureurl())) {
                FigureUrl figureUrl = new Gson().fromJson(noteList.getFigureurl(), FigureUrl.class);
                String pic = figureUrl.getPic();
                if (pic == null) {
                    pic = "";
                }
                if (pic.startsWith("http")) {
                    ImageLoader.displayImageNoAnimate(this, pic,cvPlanetUrl, R.mipmap.planetlist_icon_planet);
                } else {
                    ImageLoader.displayImageNoAnimate(this, Constants.BASE_URL + pic,cvPlanetUrl, R.mipmap.planetlist_icon_planet);
                }
            } else {
                // With no figure data, an empty URL is passed along with the planet icon resource.
                ImageLoader.displayImageNoAnimate(this, "",cvPlanetUrl, R.mipmap.planetlist_icon_planet);
            }
            // DateUtils turns the creation date into a day string, which is placed into
            // FAMILY0983.
            tvCreateDate.setText(String.format(getString(R.string.FAMILY0983), DateUtils.getDayStr(noteList.getCreate_date())));
            tvNoticeContent.setText(noteList.getNotice_content());
            tvNoticeTitle.setText(noteList.getNotice_title());
        }
        InitData();
    }


    private void InitData() {
        userPlanetBean = getIntent().getParcelableExtra("UserPlanetBean");
        // Role 0 leaves both management controls in their layout state. Any other role shows the
        // delete button and the right-hand edit text and attaches the edit click listener.
        if (userPlanetBean != null && userPlanetBean.getPlanetRole() != 0) {
            btDelete.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(getString(R.string.FAMILY0114));
            tvRight.setTextColor(ContextCompat.getColor(this, R.color.color_blue17));
            tvRight.setOnClickListener(this);
        }
    }

    @Override
    protected void initListener() {
        btDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_delete) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(getString(R.string.FAMILY0727));
            builder.setMessage(getString(R.string.FAMILY0750));
            // The positive button only closes the dialog; the negative button is the one that
            // performs the delete.
            builder.setPositiveButton(getString(R.string.FAMILY0070),
                    (dialog, which) -> dialog.dismiss());
            builder.setNegativeButton(getString(R.string.FAMILY0643),
                    (dialog, which) -> {
                        dialog.dismiss();
                        // deleteNotice declares JSONException from building the request body; it
                        // is caught and logged here.
                        try {
                            deleteNotice();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
            builder.create().show();
        } else if (id == R.id.tv_right) {
            // The edit screen receives the notice but not the planet bean. This screen finishes,
            // so going back from the edit screen does not return here.
            Intent intent = new Intent(this,UpdateNoticeActivity.class);
            intent.putExtra("NoteList",noteList);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 删除公告
     */
    private void deleteNotice() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // ids is an array holding only this notice's id, and user_id is sent as a string.
        jsonArray.put(noteList.getId());
        jsonObject.put("planet_id", noteList.getPlanet_id());
        jsonObject.put("user_id", String.valueOf(AccountManager.userId));
        jsonObject.put("ids", jsonArray);
        OkHttpUtils.getInstance().postJsonC(this, Constants.BASE_URL + "galaxy/planet/notice/noticeDelete", jsonObject.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject responses) {
                if (responses != null) {
                    try {
                        int code = responses.getInt("code");
                        String message = responses.getString("message");
                        // Code 0 confirms the deletion. Otherwise the server message is shown and
                        // the screen stays open.
                        if (code == 0) {
                            ToastUtils.toast(getString(R.string.FAMILY0751));
                            // Posts the deleted notice's type so subscribers know which kind
                            // changed.
                            EventBus.getDefault().post(new NoticeStatus(noteList.getNotice_type()));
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
                // Network failures show the generic error, whatever code is given.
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
        // Status 0 closes all activities through finishAllActivities; other values do nothing.
        if (connectStatus.getStatus() == 0) {
            finishAllActivities();
        }
    }
}
