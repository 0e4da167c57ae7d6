/*
 * Collects a report against a planet or an article. The user picks a reason in a radio group,
 * types text and attaches images, then submits. initView reads the report type and planet from the
 * launching intent and builds an image grid whose adapter callback opens the image selector;
 * onActivityResult feeds the chosen paths back into that adapter. On confirm, ReportPlanet builds
 * a JSON body from the type, getCategory's number, the user id and the text, picks the article or
 * planet endpoint by type, and posts it with the adapter's images while a progress dialog is
 * showing. A ConnectStatus event with status 0 closes all activities.
 */
package com.cyretix.anybox.ui.main.planet.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.imageselector.utils.ImageSelector;
import com.cyretix.anybox.ui.main.planet.adapter.ReportImageAdapter;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.ui.main.planet.ui.XRadioGroup;
import com.cyretix.anybox.ui.main.timeline.inter.TimeLineListenerCallback;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.view.dialog.CustomProgressDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanetReportActivity extends BaseNoMvpActivity implements View.OnClickListener {

    /**
     * Matched in onActivityResult to recognise the result coming back from the image selector.
     */
    private static final int REQUEST_CODE = 0x11;//选择图片
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the storage permission
     * prompt.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_REQUEST_CODE = 0x12;//读写权限请求
    private XRadioGroup xRadioGroup;
    private RecyclerView rvImage;
    private RadioButton rbViolations;
    private RadioButton rbYellow;
    private RadioButton rbFraud;
    private RadioButton rbFalse;
    private RadioButton rbInfringement;
    private RadioButton rbInsult;
    private RadioButton rbViolence;
    private RadioButton rbOther;
    private ReportImageAdapter mAdapter;
    private EditText etReportContent;
    private CustomProgressDialog loadDialog;
    /**
     * Read from the "type" extra and sent unchanged as the "type" field; it also picks the
     * endpoint and the id field, so 2 reports an article and any other value, including the
     * default 0, reports a planet.
     */
    private int type = 0;//2=举报文章，其他=举报星球
    /**
     * Only its planet id is used, and only when type is not 2, so callers reporting a planet must
     * pass it under "UserPlanetBean".
     */
    private UserPlanetInfo.UserPlanetBean userPlanetBean;

    @Override
    protected int getLayoutId() {
        setWindowStyle(true);
        return R.layout.activity_planet_report;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addActivity(this);
        finishActivity();
        setStatusBarHeight();
        loadDialog = new CustomProgressDialog(this);
        userPlanetBean = getIntent().getParcelableExtra("UserPlanetBean");
        type = getIntent().getIntExtra("type", 0);
        if(type ==2){
            setBarTitle(getString(R.string.FAMILY0855));
        }else{
            setBarTitle(getString(R.string.FAMILY0769));
        }
        xRadioGroup = findViewById(R.id.rg_planet_notice);
        rvImage = findViewById(R.id.rv_image);
        rbViolations = findViewById(R.id.rb_violations);
        rbYellow = findViewById(R.id.rb_yellow);
        rbFraud = findViewById(R.id.rb_fraud);
        rbFalse = findViewById(R.id.rb_false);
        rbInfringement = findViewById(R.id.rb_infringement);
        rbInsult = findViewById(R.id.rb_insult);
        rbViolence = findViewById(R.id.rb_violence);
        rbOther = findViewById(R.id.rb_other);
        etReportContent = findViewById(R.id.et_report_content);

        // Returning true for an Enter key event marks it handled, so Enter does not run the
        // field's default editor action; every other action returns false and keeps default
        // handling.
        etReportContent.setOnEditorActionListener((v, actionId, event) ->  {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
        });

        //图片列表
        rvImage.setLayoutManager(new GridLayoutManager(this, 3));// 每行显示3个
        // The adapter starts with an empty list; its callback both deletes a tapped image and
        // opens the picker from the add tile.
        mAdapter = new ReportImageAdapter(this, R.layout.item_footer_view, new ArrayList<>(), 3, new TimeLineListenerCallback() {
            @Override
            public void clickPosition(int position) {
                //删除某一项
                mAdapter.removeImages(position);
                // notifyItemRemoved animates the removal; the full range refresh that follows
                // rebinds every remaining tile, so each tile reports its new position on the next
                // delete tap.
                mAdapter.notifyItemRemoved(position);
                // 更新受影响的item
                mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
            }

            @Override
            public void addImage() {
                // The selection returns through onActivityResult under REQUEST_CODE, and a single
                // pick is capped at three images.
                ImageSelector.builder()
                        .useCamera(true)   // 设置是否使用拍照
                        .setSingle(false) // 设置是单选还是多选
                        .canPreview(true) // 是否可以预览图片
                        .setMaxSelectCount(3) // 图片的最大选择数量
                        .start(PlanetReportActivity.this, REQUEST_CODE); // 打开相册
            }
        },1);
        rvImage.setAdapter(mAdapter);

        //检查读写权限
        if (ContextCompat.checkSelfPermission(PlanetReportActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //没有写文件的权限，去申请读写文件的权限
            ActivityCompat.requestPermissions(PlanetReportActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_WRITE_EXTERNAL_REQUEST_CODE);
        } else {
            // Preloading runs here only when the permission is already held; otherwise it waits
            // for the grant in onRequestPermissionsResult.
            ImageSelector.preload(this);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.bt_confirm).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return for this request that carries data is accepted; a return without data leaves
        // the current images untouched.
        if (requestCode == REQUEST_CODE && data != null) {
            //选择图片成功后，返回的图片地址是一个list集合
            ArrayList<String> imagePathList =data.getStringArrayListExtra("select_result");
            boolean isCameraImage = data.getBooleanExtra("is_camera_image", false);
            // The adapter keeps these paths, and getImages later hands them to the upload in
            // ReportPlanet.
            mAdapter.refresh(imagePathList);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked because one permission was requested; an empty array,
        // as when the prompt is interrupted, skips preloading.
        if (requestCode == PERMISSION_WRITE_EXTERNAL_REQUEST_CODE) {
            //获得读写权限后预加载图片
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                ImageSelector.preload(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        // Status 0 closes every activity through finishAllActivities, not just this screen.
        if (connectStatus.getStatus() == 0) {
            finishAllActivities();
        }
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bt_confirm){
            ReportPlanet();
        }
    }

    /**
     * 举报星球或文章
     */
    private void ReportPlanet() {
        try {
            // The dialog opens before validation, so each early exit (empty text, JSON failure)
            // must dismiss it itself.
            loadDialog.showTitle(getString(R.string.FAMILY0348));
            String reportContent = etReportContent.getText().toString();
            // isEmpty is true for null or zero length, so whitespace-only text still passes and is
            // sent.
            if(TextUtils.isEmpty(reportContent)){
                loadDialog.dismiss();
                ToastUtils.toast(getString(R.string.FAMILY0893));
                return;
            }

            int category = getCategory();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("category", category);
            jsonObject.put("user_id", AccountManager.userId);
            jsonObject.put("report_content", reportContent);

            String url;
            // These paths travel alongside the JSON body in the same postJsonC4 request.
            ArrayList<String> images = mAdapter.getImages();
            if(type ==2){
                // Without an "articleId" extra the report targets article id 0.
                jsonObject.put("report_article_id", getIntent().getIntExtra("articleId", 0));
                url = Constants.BASE_URL+"galaxy/report/article";
            }else {
                jsonObject.put("report_planet_id", userPlanetBean.getPlanet_id());
                url = Constants.BASE_URL+"galaxy/report/planet";
            }
            // On success, code 0 toasts a confirmation and finishes; any other code toasts the
            // server's "message". The dialog is dismissed after every success path, including a
            // null response or a parse error, and on transport errors.
            OkHttpUtils.getInstance().postJsonC4(this, url, jsonObject.toString(), images, new Callback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            int code = response.getInt("code");
                            String message = response.getString("message");
                            if (code == 0) {
                                ToastUtils.toast(getString(R.string.FAMILY0775));
                                finish();
                            } else {
                                ToastUtils.toast(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    loadDialog.dismiss();
                }
                @Override
                public void onError(int code, String errorMsg) {
                    loadDialog.dismiss();
                    ToastUtils.toast(errorMsg);
                }
            });

        } catch (JSONException e) {
            loadDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Maps the checked button to a number by order: violations 0, yellow 1, fraud 2, false 3,
     * infringement 4, insult 5, violence 6. Any other id falls to 7, which covers rbOther and any
     * id that matches none of the seven; for example, a checked rbFraud gives 2.
     */
    private int getCategory() {
        int id = xRadioGroup.getCheckedRadioButtonId();
        int category = 0;
        if(id == rbViolations.getId()){
            category = 0;
        }else if (id == rbYellow.getId()){
            category = 1;
        }else if (id == rbFraud.getId()){
            category = 2;
        }else if (id == rbFalse.getId()){
            category = 3;
        }else if (id == rbInfringement.getId()){
            category = 4;
        }else if (id == rbInsult.getId()){
            category = 5;
        }else if (id == rbViolence.getId()){
            category = 6;
        }else {
            category = 7;
        }
        return category;
    }
}
