/*
 * First step of planet creation: collects a cropped image and a name, and enables the next button
 * only when both are present. Image selection goes through a chooser and a permission request,
 * then onActivityResult chains the pick into a crop and into upImage. upImage shows the preview
 * and sets imageChosen, and the name field's size listener sets nameEntered. Both call setButton,
 * which joins the two flags. The button starts CreatePlanetActivity2 with the name, and this
 * screen finishes when that activity returns RESULT_OK.
 */
package com.cyretix.anybox.ui.main.planet.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyretix.anybox.R;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.util.FilePathUtil;
import com.cyretix.anybox.util.GlideRoundTransform;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.Utils;
import com.cyretix.anybox.util.permission.OnPermission;
import com.cyretix.anybox.util.permission.XXPermissions;
import com.cyretix.anybox.view.MyEditText;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreatePlanetActivity1 extends BaseNoMvpActivity implements View.OnClickListener {

    private LinearLayout llAddImage;
    private RelativeLayout rlAddImage;
    private ImageView cvPlanetUrl;
    private TextView tvLimitName;
    private MyEditText etPlanetName;
    private Button btnRight;

    /**
     * Both flags start false and together decide whether btnRight is enabled. Only upImage sets
     * imageChosen, and only the size listener sets nameEntered.
     */
    private boolean imageChosen = false;//已选择星球图片
    private boolean nameEntered = false;//已输入星球名称

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the empty placeholder and the preview open the chooser, so the image can still be
        // replaced after one has been chosen.
        if (id == R.id.ll_add_image || id == R.id.rl_add_image) {
            updateImage();
        } else if (id == R.id.btn_right) {
            if (Utils.isFastClick()) return;

            String planetName = etPlanetName.getText().toString();
            // Checked again at tap time because imageChosen only records that a crop once succeeded,
            // not that the file is still there.
            File file = new File(FilePathUtil.IMG_CROP_HEAD);
            if (TextUtils.isEmpty(planetName) || !file.exists()) {
                ToastUtils.toast(getString(R.string.FAMILY0970));
                return;
            }
            // Example: "a" gets past the empty check but is rejected here, while a two-character
            // name is accepted.
            if (planetName.length() < 2) {
                ToastUtils.toast(getString(R.string.FAMILY0807));
                return;
            }
            // Only the name travels in the Intent. Request code 99 is matched in onActivityResult
            // so that this screen closes once step two reports RESULT_OK.
            Intent intent = new Intent(this, CreatePlanetActivity2.class);
            intent.putExtra("planetName", planetName);
            startActivityForResult(intent, 99);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_planet1;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        finishActivity();
        setBarTitle(getString(R.string.FAMILY0678));
        setRightTitle(getString(R.string.FAMILY0066));

        llAddImage = findViewById(R.id.ll_add_image);
        rlAddImage = findViewById(R.id.rl_add_image);
        cvPlanetUrl = findViewById(R.id.cv_planet_url);
        tvLimitName = findViewById(R.id.tv_limit_name);
        etPlanetName = findViewById(R.id.et_planet_name);
        btnRight = findViewById(R.id.btn_right);

        // Receives the current text length. Any text sets nameEntered, and at 15 the counter turns
        // red.
        etPlanetName.setSizeListener(size -> {
            nameEntered = size > 0;
            setButton();
            tvLimitName.setText("" + size);
            if (size == 15) {
                //设置字体颜色
                tvLimitName.setTextColor(ContextCompat.getColor(this, R.color.color_red2));
            } else {
                tvLimitName.setTextColor(ContextCompat.getColor(this, R.color.color_black4));
            }
        });
    }

    @Override
    protected void initListener() {
        llAddImage.setOnClickListener(this);
        rlAddImage.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus status) {
        if (status.getStatus() == 0) {
            finishAllActivities();
        }
    }

    /**
     * Item 0 asks for CAMERA and then takes a photo. The other item goes through checkPermission
     * to get storage permission before the gallery opens.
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
                                FilePathUtil.takePhoto(CreatePlanetActivity1.this);
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                new MaterialDialog.Builder(CreatePlanetActivity1.this)
                                        .title(R.string.FAMILY0307)
                                        .positiveText(R.string.FAMILY0069)
                                        .negativeText(R.string.FAMILY0070)
                                        .content(R.string.FAMILY1210)
                                        .onPositive((dialog1, which1) -> {
                                            dialog1.dismiss();
                                            XXPermissions.gotoPermissionSettings(CreatePlanetActivity1.this);
                                        })
                                        .onNegative((dialog1, which1) -> dialog1.dismiss()).build().show();
                            }
                        });
                    } else {
                        checkPermission();
                    }

                    dialog.dismiss();
                })
                .show();
    }

    //申请读写存储权限后选择图片
    private void checkPermission() {
        // Asks for both read and write storage. The gallery opens only when isAll is true, and a
        // partial grant does nothing and shows no dialog. A denial shows a dialog whose positive
        // button opens the app's permission settings.
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            FilePathUtil.selectPhoto(CreatePlanetActivity1.this);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        new MaterialDialog.Builder(CreatePlanetActivity1.this)
                                .title(R.string.FAMILY0307)
                                .positiveText(R.string.FAMILY0069)
                                .negativeText(R.string.FAMILY0070)
                                .content(R.string.FAMILY1209)
                                .onPositive((dialog, which) -> {
                                    dialog.dismiss();
                                    XXPermissions.gotoPermissionSettings(CreatePlanetActivity1.this);
                                })
                                .onNegative((dialog, which) -> dialog.dismiss()).build().show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 33 crops FilePathUtil.IMG_HEAD, 34 crops the file behind the returned Uri, and 35 runs
        // upImage. Each acts only on RESULT_OK, and 34 also needs data.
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
            case 99:
                //创建成功后关闭本页
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    private void upImage() {
        FilePathUtil.saveBitmapToSDCard();
        File file = new File(FilePathUtil.IMG_CROP_HEAD);
        long size = file.length();
        // Same 20 MiB limit (20 × 1024 × 1024 bytes). An oversized crop is deleted and leaves the
        // placeholder and imageChosen unchanged.
        if (size > 20971520L) {
            ToastUtils.toast(R.string.FAMILY0634);
            file.delete();
            return;
        }

        // The placeholder is swapped for the preview before decoding. If decoding throws, imageChosen
        // stays false and the next button stays disabled.
        llAddImage.setVisibility(View.GONE);
        rlAddImage.setVisibility(View.VISIBLE);
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            Glide.with(this).load(bitmap)
                    .transform(new GlideRoundTransform(this, 10, "#E4E7EE", 1)).into(cvPlanetUrl);

            imageChosen = true;
            setButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputed from both flags each time either one changes, so the button turns on only with an
     * image and a non-empty name. imageChosen is never set back to false.
     */
    private void setButton() {
        btnRight.setEnabled(imageChosen && nameEntered);
    }
}
