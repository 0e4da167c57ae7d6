/*
 * Collects the rest of a new planet's details and posts them with an image file to the planet-add
 * endpoint. The details are a description, tags picked from a server-supplied list, and two limit
 * switches. The planet name arrives as the "planetName" intent extra. The description-size
 * listener and the tag-dialog callback each set a flag, isEdit or isTag, and then call setButton,
 * so the create button is enabled only when both flags are true. On a zero response code the image
 * file is deleted and the activity finishes with RESULT_OK.
 */
package com.cyretix.anybox.ui.main.planet.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.db.helper.TagHelper;
import com.cyretix.anybox.db.model.TagInfo;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.dialog.CustomDialog;
import com.cyretix.anybox.ui.main.planet.adapter.SelectPlanetTagAdapter;
import com.cyretix.anybox.ui.main.planet.dialog.SelectTagDialog1;
import com.cyretix.anybox.ui.main.planet.inter.SelectListenerCallback;
import com.cyretix.anybox.util.FilePathUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.Utils;
import com.cyretix.anybox.view.MyEditText;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;

public class CreatePlanetActivity2 extends BaseNoMvpActivity implements View.OnClickListener {
    private LinearLayout llSelectTag;
    private Button btCreatePlanet;
    private RecyclerView rvSelectTag;
    private LinearLayout llEmpty;
    private Switch stJoinLimit;
    private Switch stSearchLimit;
    private MyEditText etPlanetDescribe;
    private TextView tvLimitNum;
    /**
     * Null until the tag dialog returns a non-empty selection, and set back to null when it
     * returns an empty one; createPlanetData reads the chosen tags from it.
     */
    private SelectPlanetTagAdapter tagAdapter;
    private String planetName;//星球名字
    /**
     * True while the description has at least one character; it is one of the two conditions
     * setButton checks.
     */
    private boolean isEdit=false;
    /**
     * True while tagAdapter holds a non-empty selection; it is the other condition setButton
     * checks.
     */
    private boolean isTag= false;
    @Override
    protected int getLayoutId() {
        setWindowStyle(true);
        return R.layout.activity_create_planet2;
    }



    @Override
    protected void initView(Bundle savedInstanceState) {
        finishActivity();
        setBarTitle(getString(R.string.FAMILY0678));

        setStatusBarHeight();
        // This may be null when the extra is missing; createPlanetData then stops with a toast
        // instead of sending an empty name.
        planetName = getIntent().getStringExtra("planetName");

        stJoinLimit = findViewById(R.id.st_join_limit);
        stSearchLimit = findViewById(R.id.st_search_limit);
        etPlanetDescribe = findViewById(R.id.et_planet_describe);
        tvLimitNum = findViewById(R.id.tv_limit_num);
        llSelectTag = findViewById(R.id.ll_select_tag);
        btCreatePlanet = findViewById(R.id.bt_create_planet);
        rvSelectTag = findViewById(R.id.rv_select_tag);
        llEmpty = findViewById(R.id.ll_empty);
        // Selected tags are shown in a single horizontal row.
        rvSelectTag.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

    }

    @Override
    protected void initListener() {
        llSelectTag.setOnClickListener(this);
        btCreatePlanet.setOnClickListener(this);
        stJoinLimit.setOnCheckedChangeListener((compoundButton, isCheck) -> {
            /***
             * 加入限制
             * */
            if (isCheck) {
                // Turning the join switch on asks for confirmation: the positive button turns it
                // back off, while the negative button only dismisses the dialog and leaves it on.
                // Turning it off shows no dialog.
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.FAMILY0682));
                builder.setMessage(getString(R.string.FAMILY0683));
                builder.setPositiveButton(getString(R.string.FAMILY0070), (dialogInterface, i) -> {
                    stJoinLimit.setChecked(false);
                    dialogInterface.dismiss();
                });
                builder.setNegativeButton(getString(R.string.FAMILY0643), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });
                builder.create().show();
            }
        });

        stSearchLimit.setOnCheckedChangeListener((compoundButton, isCheck) -> {
            /***
             * 允许被搜索
             * */
            if (isCheck) {
                // This follows the same confirmation pattern as the join switch, but here the
                // negative button sets the switch on explicitly, and the off branch sets it off
                // without a dialog.
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.FAMILY0684));
                builder.setMessage(getString(R.string.FAMILY0685));
                builder.setPositiveButton(getString(R.string.FAMILY0070), (dialogInterface, i) -> {
                    stSearchLimit.setChecked(false);
                    dialogInterface.dismiss();
                });
                builder.setNegativeButton(getString(R.string.FAMILY0643), (dialogInterface, i) -> {
                    stSearchLimit.setChecked(true);
                    dialogInterface.dismiss();
                });
                builder.create().show();
            } else {
                //关闭则不弹框
                stSearchLimit.setChecked(false);
            }

        });

        // The size reported by MyEditText drives both the counter and the button. For example, 0
        // clears isEdit and disables the button, exactly 50 turns the counter red, and any other
        // size, such as 49, shows it in color_black4.
        etPlanetDescribe.setSizeListener(size -> {
            //星球简介字数
            if(size>0){
                isEdit=true;
            }else{
                isEdit=false;
            }
            tvLimitNum.setText("" + size);
            if (size==50){
                tvLimitNum.setTextColor(ContextCompat.getColor(this,R.color.color_red2));
            }else{
                tvLimitNum.setTextColor(ContextCompat.getColor(this,R.color.color_black4));
            }
            setButton();
        });
    }
    @Override
    public void onClick(View view) {
        // Both branches return early when Utils.isFastClick() reports true, so that tap neither
        // opens the tag request nor sends the create request.
        int id = view.getId();
        if (id == R.id.ll_select_tag) {
            /***
             * 选择星球标签
             * */
            if (Utils.isFastClick()) {
                return;
            }
            InitTagData();
        }else if (id == R.id.bt_create_planet) {
            /***
             * 点击创建星球
             * */
            if (Utils.isFastClick()) {
                return;
            }
            createPlanetData();
        }
    }

    /**
     * The checks run in a fixed order: name, trimmed description, selected tags, image file on
     * disk, tag strings, then device bar code. The method stops with a toast at the first check
     * that fails and sends the request only when all of them pass.
     */
    private void createPlanetData() {
        if (TextUtils.isEmpty(planetName)) {
            /***
             * 星球名字为空
             * */
            ToastUtils.toast(getString(R.string.FAMILY0970));
            return;
        }
        String planetDescribe = etPlanetDescribe.getText().toString().trim();
        if (TextUtils.isEmpty(planetDescribe)) {
            /***
             * 星球简介为空
             * */
            ToastUtils.toast(getString(R.string.FAMILY0970));
            return;
        }
        // tagAdapter becomes non-null only through a non-empty selection, which is also the moment
        // isTag lets setButton enable this button.
        List<TagInfo> data = tagAdapter.getData();
        if (data == null || data.size() == 0) {
            /***
             * 用户为选择标签
             * */
            ToastUtils.toast(getString(R.string.FAMILY0970));
            return;
        }
        // The image must already exist at this path. It is sent with the request and deleted only
        // after a successful response, so a failed attempt leaves the file in place for another
        // try.
        File file = new File(FilePathUtil.IMG_CROP_HEAD);
        if (!file.exists()) {
            /***
             * 裁剪文件不存在
             * */
            ToastUtils.toast(getString(R.string.FAMILY0858));
            return;
        }
        // TagHelper maps the selected TagInfo objects to strings; a null or empty result stops the
        // request.
        List<String> tagByTagInfoList = TagHelper.getInstance().getTagByTagInfoList(data);
        if (tagByTagInfoList == null || tagByTagInfoList.size() == 0) {
            /***
             * 标签为空
             * */
            ToastUtils.toast(getString(R.string.FAMILY0858));
            return;
        }

        // Both values are read from static AccountManager state, and an empty bar code stops the
        // request with a toast.
        long userId = AccountManager.userId;
        String bar_code = AccountManager.mDevice.getBar_code();
        if (TextUtils.isEmpty(bar_code)) {
            /***
             * 设备不存在
             * */
            ToastUtils.toast(getString(R.string.FAMILY0699));
            return;
        }
        JsonObject object = new JsonObject();
        object.addProperty("planet_maintainer", userId);
        object.addProperty("planet_device", bar_code);//设备号
        object.addProperty("planet_description", planetDescribe);
        object.addProperty("planet_name", planetName);
        // Switch states are sent as integers, where checked is 1 and unchecked is 0.
        object.addProperty("accpet_limit", stJoinLimit.isChecked() ? 1 : 0);
        object.addProperty("search_limit", stSearchLimit.isChecked() ? 1 : 0);
        // The tag strings are joined with semicolons, so a, b and c are sent as "a;b;c".
        object.addProperty("planet_tag",String.join(";", tagByTagInfoList));
        // postJsonC3 sends the JSON body together with the file to galaxy/planet/planetAdd under
        // Constants.BASE_URL.
        OkHttpUtils.getInstance().postJsonC3(this,
                Constants.BASE_URL
                        + "galaxy/planet/planetAdd", object.toString(),file,new Callback(){
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (response != null) {
                            try {
                                int code = response.getInt("code");
                                String msg = response.getString("message");
                                // Code 0 means success: the file is removed, RESULT_OK is returned
                                // to the caller, and the screen closes. Any other code shows the
                                // server's own message and keeps the screen open.
                                if (code == 0) {
                                    ToastUtils.toast(R.string.FAMILY0700);
                                    file.delete();
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.toast(msg);
                                }
                            } catch (Exception e) {
                                // A response without "code" or "message" makes org.json throw, and
                                // the exception is only logged, so the user sees no toast.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Any request failure shows the same generic network error, whatever code
                        // and msg hold.
                        ToastUtils.toast(R.string.error_internet);
                    }
                });
    }

    /***
     * 选择星球标签
     * */
    private void InitTagData() {
        // The tag list is requested with language fixed to zh. Only when the response's data field
        // parses into a non-empty TagInfo list does SelectTagDialog1 open with that list.
        JsonObject object = new JsonObject();
        object.addProperty("language","zh");
        OkHttpUtils.getInstance().newGetC(this, Constants.BASE_URL + "galaxy/tag/getTagList",object.toString(),
                new Callback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (response != null) {
                            try {
                                // If data is missing, getString throws into the catch and the
                                // failure is only logged; an empty string returns without any
                                // message.
                                String data = response.getString("data");
                                if (data == null || data.equals("")) {
                                    return;
                                }
                                List<TagInfo> list = new Gson().fromJson(data,new TypeToken<List<TagInfo>>() {}.getType());
                                if (null ==list  || list.size() <=0){
                                    return;
                                }
                                List<String> collect = list.stream().map(TagInfo::getCode).collect(Collectors.toList());
                                if (collect == null || collect.size() <= 0) {
                                    return;
                                }
                                SelectTagDialog1 dialog = new SelectTagDialog1(CreatePlanetActivity2.this, "", new SelectListenerCallback() {
                                    @Override
                                    public void UserPlanetCallback(Object tag) {
                                        // The dialog hands back its selection as an Object, which
                                        // is cast to List<TagInfo>. A non-empty list builds a new
                                        // adapter that replaces the earlier one, so picking again
                                        // replaces the previous tags rather than adding to them.
                                        List<TagInfo> tagInfos = (List<TagInfo>)tag;
                                        if (tagInfos != null && tagInfos.size() > 0) {
                                            llEmpty.setVisibility(View.GONE);
                                            tagAdapter =
                                                    new SelectPlanetTagAdapter(tagInfos, CreatePlanetActivity2.this);
                                            tagAdapter.bindToRecyclerView(rvSelectTag);
                                            isTag=true;
                                            rvSelectTag.setAdapter(tagAdapter);
                                            setButton();
                                        } else {
                                            // An empty selection clears the previous tags and shows the empty view.
                                            llEmpty.setVisibility(View.VISIBLE);
                                            rvSelectTag.setAdapter(null);
                                            tagAdapter = null;
                                            isTag = false;
                                            setButton();
                                        }
                                    }
                                },list);
                                dialog.show();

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



    /**
     * This runs after every change to isEdit or isTag and enables the create button only when the
     * description is non-empty and a tag selection exists.
     */
    private void setButton(){
        btCreatePlanet.setEnabled(isEdit&&isTag);
    }
}
