/*
 * Builds a planet from an image, a name, a description, two limit switches and up to three tags,
 * then sends it all to the server. initView wires the views and starts an asynchronous tag
 * download. The downloaded tags become names that move between a candidate list (tagNameList) and
 * selectedTags, shown in two flow layouts. Choosing an image runs a chooser, then onActivityResult
 * crops the result and upImage shows a preview. createPlanetData checks every input, including
 * that the crop file at FilePathUtil.IMG_CROP_HEAD exists, and uploads the JSON with that file. On
 * success it deletes the file and finishes.
 */
package com.cyretix.anybox.ui.main.planet.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.db.helper.TagHelper;
import com.cyretix.anybox.db.model.TagInfo;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.dialog.CustomDialog;
import com.cyretix.anybox.ui.main.planet.dialog.EditPlanetDialog;
import com.cyretix.anybox.util.FilePathUtil;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.permission.OnPermission;
import com.cyretix.anybox.util.permission.XXPermissions;
import com.cyretix.anybox.view.CircleView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CreatePlanetActivity extends BaseNoMvpActivity implements View.OnClickListener {

    private Switch stJoinLimit, stSearchLimit;
    private TagFlowLayout selectedLayout, candidateLayout;
    private TextView tvPlanetName, tvPlanetDescribe;
    private CircleView ivHead;
    /**
     * Holds display names, not codes. It backs selectedAdapter and is changed by the tag click
     * handlers, and the names are turned back into codes only in createPlanetData.
     */
    private final List<String> selectedTags = new ArrayList<String>();
    private TagAdapter candidateAdapter, selectedAdapter;
    private final int UpdatePlanet = 22;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head:
                updateImage();
                break;
            case R.id.ll_planet_name:
                // One method edits both fields: the boolean picks the name (true) or the
                // description (false), and the second argument is the hint resource shown in the
                // dialog.
                updatePlanetNameAndDescribe(true, R.string.FAMILY0791);
                break;
            case R.id.ll_planet_describe:
                updatePlanetNameAndDescribe(false, R.string.FAMILY0792);
                break;
            case R.id.bt_confirm:
                createPlanetData();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_planet;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addActivity(this);
        setBarTitle(getString(R.string.FAMILY0678));
        finishActivity();

        stJoinLimit = findViewById(R.id.st_join_limit);
        stSearchLimit = findViewById(R.id.st_search_limit);
        selectedLayout = findViewById(R.id.tfl_flowlayout);
        candidateLayout = findViewById(R.id.tfl_flowlayout1);
        tvPlanetName = findViewById(R.id.tv_planet_name);
        tvPlanetDescribe = findViewById(R.id.tv_planet_describe);
        ivHead = findViewById(R.id.iv_head);
        findViewById(R.id.ll_head).setOnClickListener(this);
        findViewById(R.id.ll_planet_name).setOnClickListener(this);
        findViewById(R.id.ll_planet_describe).setOnClickListener(this);
        findViewById(R.id.bt_confirm).setOnClickListener(this);

        // The tag load is asynchronous, so until it succeeds neither flow layout has an adapter
        // and selectedTags stays empty, which makes createPlanetData reject the form.
        InitTagData();
    }

    @Override
    protected void initListener() {
        // Turning the join limit on opens a dialog. Its positive button switches it back off, and
        // its negative button only dismisses, leaving it on. The setChecked(false) call re-enters
        // this listener with isChecked false, which does nothing here.
        stJoinLimit.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.FAMILY0682));
                builder.setMessage(getString(R.string.FAMILY0683));
                builder.setPositiveButton(getString(R.string.FAMILY0070),
                        (dialog, which) -> {
                            stJoinLimit.setChecked(false);
                            dialog.dismiss();
                        });
                builder.setNegativeButton(getString(R.string.FAMILY0643),
                        (dialog, which) -> dialog.dismiss());
                builder.create().show();
            }
        });

        // Here both buttons set the state explicitly: positive turns the switch back off and
        // negative keeps it on. The else branch sets false on a switch that is already off, and
        // CompoundButton ignores that as no change, so it does not loop.
        stSearchLimit.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.FAMILY0684));
                builder.setMessage(getString(R.string.FAMILY0685));
                builder.setPositiveButton(getString(R.string.FAMILY0070),
                        (dialog, which) -> {
                            stSearchLimit.setChecked(false);
                            dialog.dismiss();
                        });
                builder.setNegativeButton(getString(R.string.FAMILY0643),
                        (dialog, which) -> {
                            stSearchLimit.setChecked(true);
                            dialog.dismiss();
                        });
                builder.create().show();
            } else {
                stSearchLimit.setChecked(false);
            }
        });
    }

    /**
     * Opens a dialog filled with the current trimmed text and limited to 10 characters. New text
     * is applied only in the negative-button callback, which receives the typed content. The
     * positive button just dismisses without changing anything.
     */
    private void updatePlanetNameAndDescribe(boolean status, int hint) {
        EditPlanetDialog.Builder builder = new EditPlanetDialog.Builder(this);
        builder.setTitle(getString(status ? R.string.FAMILY0692 : R.string.FAMILY0693));
        builder.setStatus(status);
        builder.setMaxLength(10);
        builder.setHint(hint);
        builder.setName((status ? tvPlanetName.getText().toString().trim() : tvPlanetDescribe.getText().toString().trim()));
        builder.setPositiveButton(getString(R.string.FAMILY0070),
                (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton(getString(R.string.FAMILY0643),
                (dialog, which, content) -> {
                    // Blank input leaves the dialog open with nothing changed. A name must also
                    // pass StringUtil.isWriting; otherwise a toast shows and the early return
                    // keeps the dialog open. A description has no further check.
                    if (!TextUtils.isEmpty(content.trim())) {
                        if (status) {
                            if (StringUtil.isWriting(content.trim())) {
                                tvPlanetName.setText(content.trim());
                            } else {
                                ToastUtils.toast(getString(R.string.FAMILY0895));
                                return;
                            }
                        } else {
                            tvPlanetDescribe.setText(content.trim());
                        }
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Asks the server for the tag list with language "zh". The server supplies tag codes, and the
     * display names come from TagHelper's lookup by those codes. Any null or empty step returns
     * silently and sets no adapter, and a network error only shows a toast.
     */
    private void InitTagData() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("language", "zh");
        OkHttpUtils.getInstance().newGetC(this, Constants.BASE_URL + "galaxy/tag/getTagList", jsonObject.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) return;

                try {
                    String data = response.getString("data");
                    if (data == null || data.equals("")) return;

                    Gson gson = new Gson();
                    List<TagInfo> tagInfoList = gson.fromJson(data, new TypeToken<List<TagInfo>>() {
                    }.getType());
                    if (tagInfoList == null || tagInfoList.size() <= 0) return;

                    List<String> tagCodeList = tagInfoList.stream().map(TagInfo::getCode).collect(Collectors.toList());
                    if (tagCodeList == null || tagCodeList.size() <= 0) return;

                    List<String> tagNameList = TagHelper.getInstance().getTagNames(tagCodeList);
                    if (tagNameList == null || tagNameList.size() <= 0) return;

                    // Candidate tags. A click moves the name from this list into selectedTags while
                    // fewer than three are chosen.
                    candidateAdapter = new TagAdapter<String>(tagNameList) {
                        @Override
                        public View getView(FlowLayout parent, int position, String o) {
                            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(CreatePlanetActivity.this).inflate(R.layout.item_select_tag, candidateLayout, false);
                            TextView tagView = layout.findViewById(R.id.tv_name);
                            tagView.setText("+ " + o);
                            tagView.setOnClickListener(view -> {
                                if (selectedTags.size() < 3) {
                                    // position is the index at bind time. notifyDataChanged
                                    // rebinds every view, so later indexes stay in step. Example:
                                    // names [A, B, C], tapping B (position 1) leaves [A, C] and
                                    // adds B to selectedTags.
                                    selectedTags.add(String.valueOf(o));
                                    tagNameList.remove(position);
                                    candidateAdapter.notifyDataChanged();
                                    // selectedAdapter is assigned further down, but clicks can only occur
                                    // after both adapters are set.
                                    selectedAdapter.notifyDataChanged();
                                } else {
                                    ToastUtils.toast(getString(R.string.FAMILY0690));
                                }
                            });
                            return layout;
                        }
                    };
                    candidateLayout.setAdapter(candidateAdapter);

                    selectedAdapter = new TagAdapter<String>(selectedTags) {
                        @Override
                        public View getView(FlowLayout parent, int position, String o) {
                            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(CreatePlanetActivity.this).inflate(R.layout.item_select_tag, selectedLayout, false);
                            TextView tagView = layout.findViewById(R.id.tv_name);
                            tagView.setText(String.valueOf(o));
                            tagView.setOnClickListener(view -> {
                                // Reverses the move, but the name is appended to the end of
                                // tagNameList. Example: [A, C] with B returned becomes [A, C, B],
                                // so the tag does not go back to its old place.
                                selectedTags.remove(position);
                                tagNameList.add(String.valueOf(o));
                                selectedAdapter.notifyDataChanged();
                                candidateAdapter.notifyDataChanged();
                            });
                            return layout;
                        }
                    };
                    selectedLayout.setAdapter(selectedAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }

    /**
     * Item 0 asks for CAMERA and then calls FilePathUtil.takePhoto. The other item calls
     * selectPhoto with no permission request. If the camera is denied, a dialog appears whose
     * positive button opens the app's permission settings. The chooser closes right after starting
     * the request, because the permission result arrives later.
     */
    private void updateImage() {
        new MaterialDialog.Builder(this)
                .title(R.string.FAMILY0226)
                .items(R.array.photo)
                .itemsCallback((dialog, itemView, which, text) -> {
                    if (which == 0) {
                        XXPermissions.with(this).permission(Manifest.permission.CAMERA).request(new OnPermission() {

                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                FilePathUtil.takePhoto(CreatePlanetActivity.this);
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                new MaterialDialog.Builder(CreatePlanetActivity.this)
                                        .title(R.string.FAMILY0307)
                                        .positiveText(R.string.FAMILY0069)
                                        .negativeText(R.string.FAMILY0070)
                                        .content(R.string.FAMILY1210)
                                        .onPositive((dialog1, which1) -> {
                                            dialog1.dismiss();
                                            XXPermissions.gotoPermissionSettings(CreatePlanetActivity.this);
                                        })
                                        .onNegative((dialog1, which1) -> dialog1.dismiss()).build().show();
                            }
                        });
                    } else {
                        FilePathUtil.selectPhoto(this);
                    }

                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: name
     * present, name at least 2 characters, description present, a tag selected, tag codes found,
     * device bar code present, crop file present. Example: the name "a" passes the empty check but
     * fails the length check.
     */
    private void createPlanetData() {
        String planetName = tvPlanetName.getText().toString();
        if (TextUtils.isEmpty(planetName)) {
            ToastUtils.toast(getString(R.string.FAMILY0695));
            return;
        }

        if (planetName.length() < 2) {
            ToastUtils.toast(getString(R.string.FAMILY0807));
            return;
        }

        String planetDescribe = tvPlanetDescribe.getText().toString();
        if (TextUtils.isEmpty(planetDescribe)) {
            ToastUtils.toast(getString(R.string.FAMILY0696));
            return;
        }

        if (selectedTags == null || selectedTags.size() == 0) {
            ToastUtils.toast(getString(R.string.FAMILY0697));
            return;
        }

        // selectedTags holds display names, so they are mapped back to codes through TagHelper. An
        // empty result is treated the same as having no tag.
        List<String> tagCodeList = TagHelper.getInstance().getTagByNames(selectedTags);
        if (tagCodeList == null || tagCodeList.size() == 0) {
            ToastUtils.toast(getString(R.string.FAMILY0697));
            return;
        }

        long userId = AccountManager.userId;
        String barCode = AccountManager.mDevice.getBar_code();
        if (TextUtils.isEmpty(barCode)) {
            ToastUtils.toast(getString(R.string.FAMILY0699));
            return;
        }

        // This is the file upImage checks. upImage deletes it when it is too large, and a
        // successful submit deletes it too, so a missing file means there is no usable image.
        File file = new File(FilePathUtil.IMG_CROP_HEAD);
        if (!file.exists()) {
            ToastUtils.toast(getString(R.string.FAMILY0858));
            return;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("planet_maintainer", userId);
        jsonObject.addProperty("planet_device", barCode);
        jsonObject.addProperty("planet_description", planetDescribe);
        jsonObject.addProperty("planet_name", planetName);
        // Each switch is sent as 1 when checked and 0 otherwise. Tag codes are joined with ";", so
        // [t1, t2] becomes "t1;t2".
        jsonObject.addProperty("accpet_limit", stJoinLimit.isChecked() ? 1 : 0);
        jsonObject.addProperty("search_limit", stSearchLimit.isChecked() ? 1 : 0);
        jsonObject.addProperty("planet_tag", String.join(";", tagCodeList));
        // Sends the JSON together with the cropped image. Only code 0 counts as success: the file
        // is deleted, so the next planet needs a new image, and the screen closes. Any other code
        // shows the server's message and keeps the form.
        OkHttpUtils.getInstance().postJsonC3(this, Constants.BASE_URL + "galaxy/planet/planetAdd", jsonObject.toString(), file, new Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) return;

                try {
                    int code = response.getInt("code");
                    String msg = response.getString("message");
                    if (code == 0) {
                        ToastUtils.toast(R.string.FAMILY0700);
                        file.delete();
                        finish();
                    } else {
                        ToastUtils.toast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The three cases chain a pick into a crop into a preview. On 33 it crops
        // FilePathUtil.IMG_HEAD, and on 34 it turns the returned Uri into a path and crops that.
        // On 35 it calls upImage. A result that is not RESULT_OK does nothing.
        switch (requestCode) {
            case 33:
                if (resultCode == Activity.RESULT_OK) {
                    FilePathUtil.cutForCamera(this, FilePathUtil.IMG_HEAD);
                }
                break;
            case 34:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        String filePath = FilePathUtil.getImagePath(this, data.getData());
                        FilePathUtil.cutForCamera(this, filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 35:
                if (resultCode == Activity.RESULT_OK) {
                    upImage();
                }
                break;
        }
    }

    /**
     * Runs FilePathUtil.saveBitmapToSDCard, then reads IMG_CROP_HEAD. A file larger than 20971520
     * bytes (20 × 1024 × 1024) is deleted with a toast and the preview stays unchanged.
     * BitmapFactory.decodeFile returns null for a file it cannot decode, so the view then gets a
     * null bitmap instead of an exception.
     */
    private void upImage() {
        FilePathUtil.saveBitmapToSDCard();
        File file = new File(FilePathUtil.IMG_CROP_HEAD);
        long size = file.length();
        if (size > 20971520L) {
            ToastUtils.toast(R.string.FAMILY0634);
            file.delete();
            return;
        }

        try {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            ivHead.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity as an EventBus subscriber so onEvent is no longer delivered after
        // destruction.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus status) {
        // Only status 0 reacts, closing all activities through finishAllActivities. Other statuses
        // are ignored.
        if (status.getStatus() == 0) {
            finishAllActivities();
        }
    }
}
