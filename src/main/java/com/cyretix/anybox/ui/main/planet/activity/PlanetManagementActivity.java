/*
 * Lets the user edit a planet's avatar, name, description, tags and its join and search limit
 * switches, and opens the personnel, notice and post-content screens. The UserPlanetBean parcel
 * read from the launching intent in InitData is the shared state: every request reads its
 * planet_id, and each successful update writes the new value back into it and posts it over
 * EventBus so other screens can refresh. Name, description, tag and switch edits all go through
 * UpdatePlanetInfo, which posts to galaxy/planet/ plus a type suffix. An avatar change runs from
 * camera or gallery to crop to onActivityResult, then upImage and UpdatePlanetImgInfo. initView
 * calls InitData before any click handler can run, because every handler reads the bean.
 */
package com.cyretix.anybox.ui.main.planet.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener;
import com.cyretix.anybox.ui.main.planet.activity.notice.activity.PlanetNoticeActivity1;
import com.cyretix.anybox.ui.main.planet.activity.post.activity.PostContentManagementActivity;
import com.cyretix.anybox.ui.main.planet.adapter.SelectPlanetStringTagAdapter;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.ui.main.planet.dialog.EditPlanetDescribeDialog;
import com.cyretix.anybox.ui.main.planet.dialog.EditPlanetNameDialog;
import com.cyretix.anybox.ui.main.planet.dialog.SelectTagDialog1;
import com.cyretix.anybox.ui.main.planet.event.HeadPicFile;
import com.cyretix.anybox.ui.main.planet.inter.SelectListenerCallback;
import com.cyretix.anybox.util.FilePathUtil;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.permission.OnPermission;
import com.cyretix.anybox.util.permission.XXPermissions;
import com.cyretix.anybox.view.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PlanetManagementActivity extends BaseNoMvpActivity implements View.OnClickListener {

    /**
     * Checked means the matching bean value is nonzero. After a failed request each switch is
     * reset from the bean, which still holds the last confirmed value.
     */
    private Switch stJoinLimit, stSearchLimit;
    private RoundImageView cvHead;
    private TextView tvPlanetName, tvPlanetDescription;
    private RecyclerView rvSelectTag;
    private SelectPlanetStringTagAdapter tagAdapter;
    /**
     * The only copy of the planet's state on this screen. It is changed in place after each
     * successful update and passed to child screens as the "UserPlanetBean" extra.
     */
    private UserPlanetInfo.UserPlanetBean userPlanetBean;
    private LinearLayout llPostContentManagement;

    @Override
    public void onClick(View v) {
        // The name and description rows both open updatePlanetName, whose boolean picks the
        // dialog. The dialog is seeded with the text currently shown, trimmed.
        int id = v.getId();
        if (id == R.id.ll_planet_head) {
            updateImage();
        } else if (id == R.id.ll_planet_name) {
            updatePlanetName(true, tvPlanetName.getText().toString().trim());
        } else if (id == R.id.ll_planet_describe) {
            updatePlanetName(false, tvPlanetDescription.getText().toString().trim());
        } else if (id == R.id.ll_planet_tag) {
            // The tag row fetches the full tag list from the server on each click, before the
            // picker is shown.
            InitTagData();
        } else if (id == R.id.ll_personnel_management) {
            Intent intent = new Intent(PlanetManagementActivity.this, PersonnelManagementActivity.class);
            // Child screens get the bean with any edits already confirmed on this screen, because
            // successful updates write into it.
            intent.putExtra("UserPlanetBean", userPlanetBean);
            startActivity(intent);
        } else if (id == R.id.ll_planet_notice) {
            Intent intent = new Intent(PlanetManagementActivity.this, PlanetNoticeActivity1.class);
            intent.putExtra("UserPlanetBean", userPlanetBean);
            startActivity(intent);
        } else if (id == R.id.ll_post_content_management) {
            Intent intent = new Intent(PlanetManagementActivity.this, PostContentManagementActivity.class);
            intent.putExtra("UserPlanetBean", userPlanetBean);
            startActivity(intent);
        }
    }

    /**
     * Loads the available tags, opens the tag picker, and sends the chosen codes as one updateTag
     * request. Nothing is shown when the list is empty or missing.
     */
    private void InitTagData() {
        JsonObject jsonObject = new JsonObject();
        // The language is fixed to "zh" for every request.
        jsonObject.addProperty("language", "zh");
        OkHttpUtils.getInstance().newGetC(this, Constants.BASE_URL + "galaxy/tag/getTagList",
                jsonObject.toString(), new Callback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (response != null) {
                            try {
                                String data = response.getString("data");
                                // A missing or empty data field ends the handler without any
                                // message.
                                if (data != null && !data.equals("")) {
                                    List<TagInfo> infoList = new Gson().fromJson(data, new TypeToken<List<TagInfo>>() {
                                    }.getType());
                                    if (infoList != null && infoList.size() > 0) {
                                        // The code list only checks that the list is not empty.
                                        // The picker itself receives the full TagInfo list.
                                        List<String> selectTag = infoList.stream().map(TagInfo::getCode).collect(Collectors.toList());
                                        if (selectTag != null && selectTag.size() > 0) {
                                            new SelectTagDialog1(PlanetManagementActivity.this, "", new SelectListenerCallback() {
                                                @Override
                                                public void UserPlanetCallback(Object dataBean) {
                                                    List<TagInfo> infoList = (List<TagInfo>) dataBean;
                                                    if (infoList != null && infoList.size() > 0) {
                                                        // Selected codes are joined with ";". For example,
                                                        // codes "a" and "b" become "a;b", which is sent as
                                                        // planet_tag. An empty selection sends nothing.
                                                        String planetTag = String.join(";", infoList.stream().map(i -> i.getCode()).collect(Collectors.toList()));
                                                        UpdatePlanetInfo("updateTag", null, null, -1, -1, planetTag);
                                                    }
                                                }
                                            }, infoList).show();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Parse and dialog errors are only printed, so the user sees no
                                // feedback.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.toast(R.string.error_internet);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        setWindowStyle(true);
        return R.layout.activity_planet_management2;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addActivity(this);
        setStatusBarHeight();
        stJoinLimit = findViewById(R.id.st_join_limit);
        stSearchLimit = findViewById(R.id.st_search_limit);
        cvHead = findViewById(R.id.cv_planet_url);
        tvPlanetName = findViewById(R.id.tv_name);
        tvPlanetDescription = findViewById(R.id.tv_planet_description);
        rvSelectTag = findViewById(R.id.rv_select_tag);
        // Tags are laid out as one horizontal row.
        rvSelectTag.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        setBarTitle(getString(R.string.FAMILY0709));
        finishActivity();
        // InitData runs last because it writes into the views looked up above.
        InitData();
    }

    @Override
    protected void initListener() {

        findViewById(R.id.ll_planet_head).setOnClickListener(this);
        findViewById(R.id.ll_planet_name).setOnClickListener(this);
        findViewById(R.id.ll_planet_describe).setOnClickListener(this);
        findViewById(R.id.ll_planet_tag).setOnClickListener(this);
        findViewById(R.id.ll_personnel_management).setOnClickListener(this);
        findViewById(R.id.ll_planet_notice).setOnClickListener(this);
        findViewById(R.id.ll_post_content_management).setOnClickListener(this);

        // By the time the click listener runs, the switch has already toggled, so isChecked gives
        // the new state. Turning it on asks for confirmation: the positive button turns it back
        // off without a request, and the negative button sends 1. Turning it off sends 0 right
        // away.
        stJoinLimit.setOnClickListener(view -> {
            if (stJoinLimit.isChecked()) {
                CustomDialog.Builder builder = new CustomDialog.Builder(PlanetManagementActivity.this);
                builder.setTitle(getString(R.string.FAMILY0682));
                builder.setMessage(getString(R.string.FAMILY0683));
                builder.setPositiveButton(getString(R.string.FAMILY0070), (dialog, which) -> {
                    stJoinLimit.setChecked(false);
                    dialog.dismiss();
                });
                builder.setNegativeButton(getString(R.string.FAMILY0643), (dialog, which) -> {
                    UpdatePlanetInfo("updateAcceptLimit", null, null, 1, -1, null);
                    dialog.dismiss();
                });
                builder.create().show();
            } else {
                UpdatePlanetInfo("updateAcceptLimit", null, null, 0, -1, null);
            }
        });

        // Same flow as the join switch, but the value is passed in the searchLimit slot with
        // acceptLimit set to -1, so only search_limit is sent.
        stSearchLimit.setOnClickListener(view -> {
            if (stSearchLimit.isChecked()) {
                CustomDialog.Builder builder = new CustomDialog.Builder(PlanetManagementActivity.this);
                builder.setTitle(getString(R.string.FAMILY0684));
                builder.setMessage(getString(R.string.FAMILY0685));
                builder.setPositiveButton(getString(R.string.FAMILY0070), (dialog, which) -> {
                    stSearchLimit.setChecked(false);
                    dialog.dismiss();
                });
                builder.setNegativeButton(getString(R.string.FAMILY0643), (dialog, which) -> {
                    UpdatePlanetInfo("updateSearchLimit", null, null, -1, 1, null);
                    dialog.dismiss();
                });
                builder.create().show();
            } else {
                UpdatePlanetInfo("updateSearchLimit", null, null, -1, 0, null);
            }
        });
    }

    /**
     * Sends one planet update and, on success, applies only the fields this call changed. A value
     * of -1 for an int, or null for a string, means "not changed". The type string becomes the
     * endpoint suffix. For example, type "updateAcceptLimit" with acceptLimit 1 posts accpet_limit
     * 1 (the key as written) to galaxy/planet/updateAcceptLimit.
     */
    private void UpdatePlanetInfo(String type, String planetName, String planetDescription,
                                  int acceptLimit, int searchLimit, String planetTag) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", String.valueOf(AccountManager.userId));
        jsonObject.addProperty("planet_id", userPlanetBean.getPlanet_id());
        jsonObject.addProperty("planet_name", planetName);
        jsonObject.addProperty("planet_description", planetDescription);
        // A limit of -1 is left out of the body, so the server never receives the -1 sentinel.
        if (acceptLimit != -1) {
            jsonObject.addProperty("accpet_limit", acceptLimit);
        }
        if (searchLimit != -1) {
            jsonObject.addProperty("search_limit", searchLimit);
        }
        jsonObject.addProperty("planet_tag", planetTag);
        OkHttpUtils.getInstance().postJsonC(this, Constants.BASE_URL + "galaxy/planet/" + type,
                jsonObject.toString(), new Callback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (response != null) {
                            try {
                                // Code 0 means success. Any other code shows the server's message
                                // and rolls back the switches.
                                if (response.getInt("code") == 0) {
                                    if (planetName != null) {
                                        tvPlanetName.setText(planetName);
                                        userPlanetBean.setPlanet_name(planetName);
                                    }

                                    if (planetDescription != null) {
                                        tvPlanetDescription.setText(planetDescription);
                                        userPlanetBean.setPlanet_description(planetDescription);
                                    }
                                    if (acceptLimit != -1) {
                                        userPlanetBean.setAccpet_limit(acceptLimit);
                                    }
                                    if (searchLimit != -1) {
                                        userPlanetBean.setSearch_limit(searchLimit);
                                    }
                                    if (planetTag != null) {
                                        // The saved tag string is split back into codes and mapped
                                        // to display names. If the lookup returns null or an empty
                                        // list, the old chips stay on screen, while the bean still
                                        // takes the new tag string.
                                        List<String> tagCode = StringUtil.getTag(planetTag);
                                        List<String> list = TagHelper.getInstance().getTagNames(tagCode);
                                        if (list != null && list.size() > 0) {
                                            setTags(list);
                                        }
                                        userPlanetBean.setPlanet_tag(planetTag);
                                    }
                                    // The bean is posted only after every changed field has been
                                    // applied, so subscribers see one consistent state.
                                    EventBus.getDefault().post(userPlanetBean);
                                    ToastUtils.toast(R.string.FAMILY0716);
                                } else {
                                    // Only the switch this request touched is reset, using the
                                    // bean, which has not yet taken the rejected value.
                                    if (acceptLimit != -1) stJoinLimit.setChecked(userPlanetBean.getAccpet_limit() != 0);
                                    if (searchLimit != -1) stSearchLimit.setChecked(userPlanetBean.getSearch_limit() != 0);
                                    ToastUtils.toast(response.getString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // A network failure rolls back the switch the same way as a server
                        // rejection.
                        if (acceptLimit != -1) stJoinLimit.setChecked(userPlanetBean.getAccpet_limit() != 0);
                        if (searchLimit != -1) stSearchLimit.setChecked(userPlanetBean.getSearch_limit() != 0);
                        ToastUtils.toast(R.string.error_internet);
                    }
                });
    }

    /**
     * Uploads the cropped avatar file along with the user and planet ids through postJsonC3. On
     * success it shows the local file as the avatar and broadcasts it.
     */
    private void UpdatePlanetImgInfo(File imgFile) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", String.valueOf(AccountManager.userId));
        jsonObject.addProperty("planet_id", userPlanetBean.getPlanet_id());

        OkHttpUtils.getInstance().postJsonC3(this, Constants.BASE_URL + "galaxy/planet/UpdateImg",
                jsonObject.toString(), imgFile, new Callback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (response != null) {
                            try {
                                if (response.getInt("code") == 0) {
                                    if (imgFile != null) {
                                        // 20971520 bytes is 20 × 1024 × 1024. A larger file shows
                                        // a size message and returns before the preview, the
                                        // broadcast and the success message.
                                        if (imgFile.length() > 20971520) {
                                            ToastUtils.toast(R.string.FAMILY0634);
                                            return;
                                        }

                                        try {
                                            // The preview is decoded from the local file rather
                                            // than downloaded again. HeadPicFile lets other
                                            // screens pick up the same image.
                                            Bitmap faceMap = BitmapFactory.decodeFile(imgFile.getPath());
                                            cvHead.setImageBitmap(faceMap);
                                            HeadPicFile headPicFile = new HeadPicFile(imgFile);
                                            EventBus.getDefault().post(headPicFile);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    ToastUtils.toast(R.string.FAMILY0716);
                                } else {
                                    ToastUtils.toast(response.getString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.toast(R.string.error_internet);
                    }
                });
    }

    private void InitData() {
        // The launching intent is expected to carry the parcel under "UserPlanetBean". The next
        // line reads it directly.
        userPlanetBean = getIntent().getParcelableExtra("UserPlanetBean");
        tvPlanetName.setText(userPlanetBean.getPlanet_name());

        String planetUrl = "";
        // A null avatar URL is handled as an empty string before the prefix check.
        if (userPlanetBean.getPlanet_url() != null) {
            planetUrl = userPlanetBean.getPlanet_url();
        }

        // The check is case-sensitive, because ignoreCase is false. A relative path gets BASE_URL
        // prepended: "planet/a.png" becomes BASE_URL + "planet/a.png". Both branches use the same
        // placeholder icon.
        if (StringsKt.startsWith(planetUrl, "http", false)) {
            ImageLoader.displayImageNoAnimate(this, planetUrl, cvHead, R.mipmap.planetlist_icon_planet);
        } else {
            planetUrl = Constants.BASE_URL + planetUrl;
            ImageLoader.displayImageNoAnimate(this, planetUrl, cvHead, R.mipmap.planetlist_icon_planet);
        }

        tvPlanetDescription.setText(userPlanetBean.getPlanet_description());
        stJoinLimit.setChecked(userPlanetBean.getAccpet_limit() != 0);
        stSearchLimit.setChecked(userPlanetBean.getSearch_limit() != 0);
        // The tag string is turned into codes, and the codes into display names through the local
        // tag helper.
        List<String> tagCode = StringUtil.getTag(userPlanetBean.getPlanet_tag());
        List<String> list = TagHelper.getInstance().getTagNames(tagCode);
        // If the name lookup returns null, the raw codes are shown instead, so tags still appear.
        if (list == null) list = tagCode;
        if (list != null && list.size() > 0) {
            setTags(list);
        }
    }

    private void setTags(List<String> tag) {
        // Each call builds a new adapter, which replaces any chips shown before.
        tagAdapter = new SelectPlanetStringTagAdapter(tag, this);
        tagAdapter.bindToRecyclerView(rvSelectTag);
        rvSelectTag.setAdapter(tagAdapter);
    }

    /**
     * Opens the name dialog when status is true, otherwise the description dialog. Each dialog
     * validates the input and calls UpdatePlanetInfo with the trimmed text.
     */
    private void updatePlanetName(boolean status, String str) {
        if (status) {
            new EditPlanetNameDialog(PlanetManagementActivity.this, str, new PublicCallbackListener() {
                @Override
                public void callBackCid(String name) {
                    // Input that is blank after trimming shows a message and sends no request.
                    if (!TextUtils.isEmpty(name.trim())) {
                        if (status) {
                            // A name must pass StringUtil.isWriting and be at least 2 characters
                            // after trimming. For example, "A " trims to "A", which has length 1
                            // and is rejected.
                            if (!StringUtil.isWriting(name.trim())) {
                                ToastUtils.toast(getString(R.string.FAMILY0895));
                                return;
                            } else if (name.trim().length() < 2) {
                                ToastUtils.toast(getString(R.string.FAMILY0898));
                                return;
                            }
                            UpdatePlanetInfo("updateName", name.trim(), null, -1, -1, null);
                        } else {
                            UpdatePlanetInfo("updateDescription", null, name.trim(), -1, -1, null);
                        }
                    } else {
                        ToastUtils.toast(getString(R.string.FAMILY0696));
                    }
                }
            }).show();
        } else {
            // Here status is false, so the branch below sends the trimmed text as
            // updateDescription without the name checks.
            new EditPlanetDescribeDialog(PlanetManagementActivity.this, str, new PublicCallbackListener() {
                @Override
                public void callBackCid(String name) {
                    if (!TextUtils.isEmpty(name.trim())) {
                        if (status) {
                            if (!StringUtil.isWriting(name.trim())) {
                                ToastUtils.toast(getString(R.string.FAMILY0895));
                                return;
                            } else if (name.trim().length() < 2) {
                                ToastUtils.toast(getString(R.string.FAMILY0898));
                                return;
                            }
                            UpdatePlanetInfo("updateName", name.trim(), null, -1, -1, null);
                        } else {
                            UpdatePlanetInfo("updateDescription", null, name.trim(), -1, -1, null);
                        }
                    } else {
                        ToastUtils.toast(getString(R.string.FAMILY0696));
                    }
                }
            }).show();
        }
    }

    private void updateImage() {
        // Item 0 starts the camera and any other item opens the gallery. The picker closes right
        // away, and the result comes back to onActivityResult as request 33 or 34.
        new MaterialDialog.Builder(this).title(R.string.FAMILY0226).items(R.array.photo).itemsCallback((dialog, view, which, text) -> {
            if (which == 0) {
                // Only the camera path asks for the runtime CAMERA permission here.
                XXPermissions.with(this).permission("android.permission.CAMERA").request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        FilePathUtil.takePhoto(PlanetManagementActivity.this);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // On denial, a dialog is shown: its positive button opens the app's
                        // permission settings and its negative button just closes it.
                        new MaterialDialog.Builder(PlanetManagementActivity.this).title(R.string.FAMILY0307).positiveText(R.string.FAMILY0069).negativeText(R.string.FAMILY0070).content(R.string.FAMILY1210).onPositive((dialog1, which1) -> {
                            dialog1.dismiss();
                            XXPermissions.gotoPermissionSettings(PlanetManagementActivity.this);
                        }).onNegative((dialog1, which1) -> dialog1.dismiss()).build().show();
                    }
                });
            } else {
                FilePathUtil.selectPhoto(this);
            }
            dialog.dismiss();
        }).show();
    }

    private void upImage() {
        // The cropped bitmap must be written to disk first, because the File below points at that
        // saved image.
        FilePathUtil.saveBitmapToSDCard();
        //读取保存图片资源
        File croppedImage = new File(FilePathUtil.IMG_CROP_HEAD);
        UpdatePlanetImgInfo(croppedImage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Flow is 33 (camera) or 34 (gallery), then crop, then 35, which uploads. Case 35 uploads
        // only when the crop returns RESULT_OK.
        switch (requestCode) {
            case 33:// 拍照上传
                if (resultCode == RESULT_OK) {
                    FilePathUtil.cutForCamera(this, FilePathUtil.IMG_HEAD);
                }
                break;
            case 34: //本地上传
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        // The gallery Uri is turned into a file path before cropping. If that
                        // fails, the error is printed and no crop starts.
                        FilePathUtil.cutForCamera(this, FilePathUtil.getImagePath(this, data.getData()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 35:// 修改头像上传
                if (resultCode == RESULT_OK) {
                    upImage();
                }
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity's EventBus subscriptions so it gets no ConnectStatus events after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        // A status of 0 closes every tracked activity through finishAllActivities. The handler
        // runs on the main thread.
        if (connectStatus.getStatus() == 0) {
            finishAllActivities();
        }
    }
}
