/*
 * Screen that edits an existing timeline, passed in as the "timeLine" parcelable extra. It changes
 * the title, description and cover, and it can delete the timeline. The title and description
 * dialogs write into both the TextViews and the timeLine object. Choosing a cover starts
 * SelectCoverActivity with request code 3 and keeps the first returned file in contentInfo. Saving
 * and deleting send requests whose private or public action comes from the shared
 * Constants.TimeType, and on success they post TimeLineStatus events before closing. The click
 * handlers rely on the views and on the timeLine that initView sets.
 */
package com.cyretix.anybox.ui.main.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.dialog.CustomDialog;
import com.cyretix.anybox.ui.main.planet.dialog.EditPlanetDialog;
import com.cyretix.anybox.ui.main.timeline.bean.TimeLineFileInfo;
import com.cyretix.anybox.ui.main.timeline.bean.TimelineInfo;
import com.cyretix.anybox.ui.main.timeline.event.TimeLineInfo;
import com.cyretix.anybox.ui.main.timeline.event.TimeLineStatus;
import com.cyretix.anybox.ui.main.timeline.util.Constants;
import com.cyretix.anybox.util.GlideUtils;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.UrlUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.TreeMap;

import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class EditTimeLineActivity extends BaseNoMvpActivity implements View.OnClickListener {

    /**
     * The timeline being edited, read from the intent. The edit dialogs update its title and
     * description in place. Save uses its id, and also its cover fields when no new cover has been
     * picked.
     */
    private TimelineInfo.TimeLine timeLine;
    private TextView tvRight;
    private TextView tvTimeLineName;
    private TextView tvTimeLineDescribe;
    private RoundedImageView ivTimeLineCover;
    /**
     * The cover picked in SelectCoverActivity, or null until one is picked. When set, it replaces
     * timeLine's cover in the save request and counts as an unsaved edit.
     */
    private TimeLineFileInfo.FileInfo contentInfo;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_time_line_name:
                // The dialog opens with the title stored on timeLine rather than the TextView's
                // text; an empty string is used only when timeLine is null.
                editTitleOrDescription(true, R.string.FAMILY0793,timeLine != null ? timeLine.getTimeline_title() : "");
                break;
            case R.id.ll_time_line_describe:
                editTitleOrDescription(false, R.string.FAMILY0794,timeLine != null ? timeLine.getTimeline_desc() : "");
                break;
            case R.id.tv_right:
                saveTimeLine();
                break;
            case R.id.bt_delete:
                // Delete uses the same confirmation dialog with isDelete true, so its negative
                // button runs deleteTimeLine instead of finishing.
                dialogPrompt(getString(R.string.FAMILY0600), getString(R.string.FAMILY0750),getString(R.string.FAMILY0818), true);
                break;
            case R.id.ll_time_line_cover:
                Intent intent = new Intent(this, SelectCoverActivity.class);
                // Hands the current timeline to the cover picker; the choice comes back in
                // onActivityResult under request code 3.
                intent.putExtra("timeLine", timeLine);
                startActivityForResult(intent,3);
                break;
            case R.id.iv_back:
                // getEditStatus is true when either field has text or a cover was picked. initView
                // fills both fields from timeLine, so back asks for confirmation whenever the
                // timeline has a title.
                if (getEditStatus()){
                    dialogPrompt(getString(R.string.FAMILY0825), getString(R.string.FAMILY0826), "",false);
                }else {
                    finish();
                }
                break;
        }
    }

    /**
     * Shared confirmation dialog. The positive button only dismisses. The negative button
     * dismisses, then deletes when isDelete is true and finishes otherwise. Deleting does not
     * close the screen here; deleteTimeLine closes it only after the server reports success.
     */
    private void dialogPrompt(String title, String prompt,String hintPrompt, boolean isDelete) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(prompt);
        builder.setHint(hintPrompt);
        builder.setPositiveButton(getString(R.string.FAMILY0070),
                (dialog, which) -> dialog.dismiss());

        builder.setNegativeButton(getString(R.string.FAMILY0643), (dialog, which) -> {
            dialog.dismiss();
            if (isDelete){
                deleteTimeLine();
            }else {
                finish();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    private boolean getEditStatus(){

        String timeName = tvTimeLineName.getText().toString();
        String timeDescribe = tvTimeLineDescribe.getText().toString();

        if (!TextUtils.isEmpty(timeName) || !TextUtils.isEmpty(timeDescribe) || contentInfo != null){
            return true;
        }
        return false;
    }

    /**
     * The starting text comes from the caller. The negative button also writes the typed text into
     * timeLine, so reopening the dialog shows the new value. The title is capped at 10 characters
     * and the description at 100.
     */
    private void editTitleOrDescription(boolean isTitle, int hintId, String name) {
        EditPlanetDialog.Builder builder = new EditPlanetDialog.Builder(this);
        builder.setTitle(getString(isTitle ? R.string.FAMILY0789 : R.string.FAMILY0790));
        builder.setStatus(isTitle);
        if (isTitle){
            builder.setMaxLength(10);
        }else {
            builder.setDescribeMaxLength(100);
        }
        builder.setName(name);
        builder.setHint(hintId);
        builder.setPositiveButton(getString(R.string.FAMILY0070),
                (dialog, which) -> dialog.dismiss());

        builder.setNegativeButton(getString(R.string.FAMILY0643),
                (dialog, which, typedText) -> {
                    if (isTitle) {
                        timeLine.setTimeline_title(typedText);
                        tvTimeLineName.setText(typedText);
                    } else {
                        timeLine.setTimeline_desc(typedText);
                        tvTimeLineDescribe.setText(typedText);
                    }
                    dialog.dismiss();
                });
        EditPlanetDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    protected int getLayoutId() {
        setImageStyle(true);
        return R.layout.activity_edit_time_line;
    }

    /**
     * Sends the update using the text shown in the views. An empty title stops with a toast. The
     * cover fields come from contentInfo when a cover was picked and from timeLine otherwise; for
     * example, a picked file with id 42 sends cover_file_id "42" and that file's path. Numeric ids
     * become strings by concatenation with "".
     */
    private void saveTimeLine() {

        String timeName = tvTimeLineName.getText().toString();
        String timeDescribe = tvTimeLineDescribe.getText().toString();
        if (TextUtils.isEmpty(timeName)) {
            ToastUtils.toast(getString(R.string.FAMILY0795));
            return;
        }

        // The private update action is used only when Constants.TimeType equals "private"; a null
        // or any other value selects the public one.
        String url = UrlUtil.getUrl(Constants.TimeType!= null && Constants.TimeType.equals("private") ?"updatePrivateTimeLine":"updatePublicTimeLine");

        TreeMap<String, String> map = new TreeMap<>();
        map.put("access_token", AccountManager.token);
        map.put("timeline_id", timeLine.getId()+ "");
        map.put("timeline_title", timeName);
        map.put("timeline_desc", timeDescribe);
        map.put("cover_file_id", contentInfo != null ? contentInfo.getFile_id()+"" : timeLine.getCover_file_id() + "");
        map.put("cover_img_path", contentInfo != null ? contentInfo.getFile_path() : timeLine.getCover_img_path());

        OkHttpUtils.getInstance().getC(this, url, map, new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                if (response == null) {
                    return;
                }
                // getInt throws JSONException when "code" is missing, and the exception leaves
                // onSuccess as its signature allows.
                int code = response.getInt("code");
                if (code == 0) {
                    ToastUtils.toast(getString(R.string.FAMILY0815));

                    // On success, subscribers receive TimeLineStatus 3 and 0, and then a
                    // TimeLineInfo built from timeName and timeDescribe as they were when the
                    // request was made.
                    EventBus.getDefault().post(new TimeLineStatus(3));
                    EventBus.getDefault().post(new TimeLineStatus(0));
                    EventBus.getDefault().post(new TimeLineInfo(timeName, timeDescribe));
                    finish();
                } else {
                    // Save failures show the text ErrorMsg maps from the server code, while a
                    // failed delete shows a fixed message.
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }

    /**
     * Deletes the timeline by its id, choosing the private or public action the same way as save.
     * It is reached only from the confirmation dialog.
     */
    private void deleteTimeLine() {


        TreeMap<String, String> map = new TreeMap<>();
        map.put("access_token", AccountManager.token);
        map.put("timeline_id", timeLine.getId() + "");
        String method = UrlUtil.getUrl(Constants.TimeType != null && Constants.TimeType.equals("private")?"deletePrivateTimeLine":"deletePublicTimeLine");

        OkHttpUtils.getInstance().getC(this, method, map, new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                if (response == null){
                    return;
                }
                int code = response.getInt("code");
                if (code == 0) {
                    ToastUtils.toast( getString(R.string.FAMILY0819));

                    // Success posts TimeLineStatus(2) and closes the screen; a failure code shows
                    // a fixed toast and keeps the screen open.
                    EventBus.getDefault().post(new TimeLineStatus( 2));
                    finish();
                } else {
                    ToastUtils.toast(getString(R.string.FAMILY0820));
                }

            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setBarTitle(getString(R.string.FAMILY0814));

        // getParcelableExtra returns null when the extra is absent, and the lines below
        // dereference timeLine, so callers must supply it.
        timeLine = getIntent().getParcelableExtra("timeLine");
        tvTimeLineName = findViewById(R.id.tv_time_line_name);
        tvTimeLineDescribe = findViewById(R.id.tv_time_line_describe);
        ivTimeLineCover = findViewById(R.id.iv_time_line_cover);

        tvRight = findViewById(R.id.tv_right);
        tvRight.setText(getString(R.string.FAMILY0466));
        tvRight.setVisibility(View.VISIBLE);


        tvTimeLineName.setText(timeLine.getTimeline_title());

        tvTimeLineDescribe.setText(timeLine.getTimeline_desc());
        // The boolean argument repeats the negation of this branch's condition, so it is always
        // false in the private branch and always true in the other one.
        if (Constants.TimeType != null && Constants.TimeType.equals("private")){
            //当前文件，自己的文件
            GlideUtils.loadPicImgWithoutRoundCorner(this, UrlUtil.getImageUrl(timeLine.getCover_img_path(), Constants.TimeType == null || !Constants.TimeType.equals("private")), ivTimeLineCover);
        }else //当前文件，共享人的文件，或公共文件
        {
            GlideUtils.loadPicImgWithoutRoundCorner(this, UrlUtil.getThumbnailImageUrl(timeLine.getCover_img_path(), Constants.TimeType == null || !Constants.TimeType.equals("private"), timeLine.getCover_file_id()), ivTimeLineCover);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 3 is handled; cancelling the picker leaves the
        // cover and contentInfo unchanged.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK){
            ArrayList<TimeLineFileInfo.FileInfo> contentInfos =   data.getParcelableArrayListExtra("contentInfos");
            // Only the first returned file is used; a missing or empty list changes nothing.
            if (contentInfos != null && contentInfos.size() > 0){
                contentInfo = contentInfos.get(0);
                String imgUrl;
                // A null path becomes an empty string before the URL is built.
                String path = contentInfo.getFile_path() != null ? contentInfo.getFile_path() : "";
                // "private" builds a full image URL with false. Any other type builds a thumbnail
                // URL keyed on the sharer's user id with true. A null TimeType builds a thumbnail
                // URL keyed on the file id with false.
                if (Constants.TimeType != null) {
                    if (Constants.TimeType.equals("private")) {
                        //当前文件，自己的文件
                        imgUrl = UrlUtil.getImageUrl(path, false);
                    } else {
                        //当前文件，共享人的文件，或公共文件
                        imgUrl = UrlUtil.getThumbnailImageUrl(path, true, contentInfo.getShare_user_id());
                    }
                } else {
                    imgUrl = UrlUtil.getThumbnailImageUrl(path, false,contentInfo.getFile_id());
                }

                // A URL that already starts with "http" is loaded as it is; otherwise BASE_URL is
                // put in front. The false argument makes this prefix check case-sensitive.
                if (StringsKt.startsWith(imgUrl, "http", false)) {
                    ImageLoader.displayImageNoAnimate(this, imgUrl, ivTimeLineCover, R.mipmap.ic_picture_grid);
                } else {
                    ImageLoader.displayImageNoAnimate(this, com.cyretix.anybox.api.Constants.BASE_URL + imgUrl, ivTimeLineCover, R.mipmap.ic_picture_grid);
                }

            }
        }
    }

    @Override
    protected void initListener() {
        tvRight.setOnClickListener(this);
        findViewById(R.id.ll_time_line_name).setOnClickListener(this);
        findViewById(R.id.ll_time_line_describe).setOnClickListener(this);
        findViewById(R.id.bt_delete).setOnClickListener(this);
        findViewById(R.id.ll_time_line_cover).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

    }


    /**
     * Delivered on the main thread; a status of 0 closes the editor even with unsaved changes.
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
        // Removes this activity from the default EventBus after the base teardown.
        EventBus.getDefault().unregister(this);
    }

}
