/*
 * Shows a shareable card for the planet passed in the "UserPlanetBean" extra: its image, name,
 * description, member total, tag names and a QR code of its share link. initView first works out
 * the user's download folder and binds the views, then InitData fills the card. The QR code is
 * drawn in a posted task, once the image view has a measured width. Each tap on one of three
 * buttons snapshots the whole card layout into a bitmap, which is then sent through the WeChat SDK
 * to a chat or to the timeline, or saved to the gallery under downPath.
 */
package com.cyretix.anybox.ui.main.planet.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.db.helper.TagHelper;
import com.cyretix.anybox.db.helper.UserHelper;
import com.cyretix.anybox.db.model.UserInfo;
import com.cyretix.anybox.ui.main.planet.adapter.SelectPlanetStringTagAdapter;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.util.BitmapUtil;
import com.cyretix.anybox.util.DensityUtil;
import com.cyretix.anybox.util.FilePathUtil;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.anybox.view.RoundImageView;
import com.cyretix.anybox.zxing.activity.CodeUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.util.List;

public class SharePlanetActivity extends BaseNoMvpActivity implements View.OnClickListener {

    private TextView tvName;
    private TextView tvPlanetDescription;
    private TextView tvTotal;
    private RecyclerView rvSelectTag;
    private ImageView ivCode;

    private LinearLayout llImage;
    private LinearLayout llWechat;
    private LinearLayout llWechatCircle;
    private LinearLayout llSaveImage;

    private RoundImageView cvPlanetUrl;
    /**
     * Folder handed to BitmapUtil.saveImageToGallery; set in initView and, when taken from the
     * user's settings, relative to the external storage root.
     */
    private String downPath;
    private UserInfo userSaveInfo;
    private UserPlanetInfo.UserPlanetBean userPlanetBean;

    @Override
    public void onClick(View view) {
        // The snapshot is taken on every click, before the id is checked. Bitmap.createBitmap
        // copies the drawing cache because turning the cache off on the next line discards it, and
        // the bitmap must outlive it.
        llImage.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(llImage.getDrawingCache());
        llImage.setDrawingCacheEnabled(false);
        int id = view.getId();
        if (id == R.id.ll_wechat) {
            // In the WeChat SDK, scene 0 is a chat session and scene 1 below is the timeline.
            wxImageShare(bitmap, 0);
        } else if (id == R.id.ll_wechat_circle) {
            wxImageShare(bitmap, 1);
        } else if (id == R.id.ll_save_image) {
            BitmapUtil.saveImageToGallery(this, bitmap, downPath);
            ToastUtils.toast(getString(R.string.FAMILY1055));
        }
    }

    @Override
    protected int getLayoutId() {
        setWindowStyle(true);
        return R.layout.activity_share_planet;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        finishActivity();
        setBarTitle(getString(R.string.FAMILY1004));
        setStatusBarHeight();
        // Assumes a stored UserInfo row exists for the signed-in user; its download path decides
        // downPath.
        userSaveInfo = UserHelper.getInstance().queryUserInfo(AccountManager.userId);
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // With no saved path, a fixed folder under FilePathUtil.DIR_MAIN is used. Otherwise the
        // external storage root is cut off the front: a root of "/storage/emulated/0" and a saved
        // path of "/storage/emulated/0/Pictures/x" give "/Pictures/x".
        if (TextUtils.isEmpty(userSaveInfo.getDownloadPath())) {
            downPath = FilePathUtil.DIR_MAIN + "/com/cyretix/anybox/";
        } else {
            downPath = userSaveInfo.getDownloadPath().substring(absolutePath.length());
        }
        cvPlanetUrl = findViewById(R.id.cv_planet_url);
        tvName = findViewById(R.id.tv_name);
        tvPlanetDescription = findViewById(R.id.tv_planet_description);
        tvTotal = findViewById(R.id.tv_total);
        rvSelectTag = findViewById(R.id.rv_select_tag);
        ivCode = findViewById(R.id.iv_code);

        llImage = findViewById(R.id.ll_image);
        llWechat = findViewById(R.id.ll_wechat);
        llWechatCircle = findViewById(R.id.ll_wechat_circle);
        llSaveImage = findViewById(R.id.ll_save_image);
        // Tags are laid out in a single horizontal row.
        rvSelectTag.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Without this extra, InitData leaves every card view unfilled.
        userPlanetBean = getIntent().getParcelableExtra("UserPlanetBean");
        InitData();
    }


    @Override
    protected void initListener() {
        llWechat.setOnClickListener(this);
        llWechatCircle.setOnClickListener(this);
        llSaveImage.setOnClickListener(this);
    }

    private void InitData() {
        if (userPlanetBean != null) {
            String planet_url;
            // A missing planet URL becomes "" so that startsWith cannot fail. Values not starting
            // with http are treated as paths on Constants.BASE_URL, and the planet list icon is
            // passed as the fallback resource.
            if (userPlanetBean.getPlanet_url() != null) {
                planet_url = userPlanetBean.getPlanet_url();
            } else {
                planet_url = "";
            }
            if (planet_url.startsWith("http")) {
                ImageLoader.displayImageNoAnimate(this, planet_url,cvPlanetUrl, R.mipmap.planetlist_icon_planet);
            } else {
                ImageLoader.displayImageNoAnimate(this, Constants.BASE_URL + planet_url,cvPlanetUrl, R.mipmap.planetlist_icon_planet);
            }

            tvName.setText(userPlanetBean.getPlanet_name());
            tvPlanetDescription.setText(userPlanetBean.getPlanet_description());
            tvTotal.setText(String.format(getString(R.string.FAMILY0961), userPlanetBean.getTotal() + ""));
            // planet_tag is split into tag ids, which are translated to display names from the
            // local tag table. The adapter is only attached when at least one name resolves.
            List<String> planetTag = StringUtil.getTag(userPlanetBean.getPlanet_tag());
            if (planetTag != null && planetTag.size() > 0) {
                List<String> tagNames = TagHelper.getInstance().getTagNames(planetTag);
                if (tagNames != null && tagNames.size() > 0) {
                    SelectPlanetStringTagAdapter selectPlanetStringTagAdapter = new SelectPlanetStringTagAdapter(tagNames, this);
                    selectPlanetStringTagAdapter.bindToRecyclerView(rvSelectTag);
                    rvSelectTag.setAdapter(selectPlanetStringTagAdapter);
                }
            }
            // Posted so that it runs after layout. Before layout, getWidth() returns 0 and the QR
            // bitmap would have no size.
            ivCode.post(() -> {
                int width = ivCode.getWidth();
                // The measured pixel width goes through dip2px, and the result is the QR bitmap's
                // side. The view itself is then fixed to a square of the measured width, so a
                // width of 300 gives 300x300 layout params.
                int dp2px = DensityUtil.dip2px(this, width);
                Bitmap mBitmap = CodeUtils.createImage("" + UrlUtil.getPlanetShareUrl(userPlanetBean.getShare_link()), dp2px, dp2px, null);
                ivCode.setImageBitmap(mBitmap);
                ViewGroup.LayoutParams layoutParams = ivCode.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = width;
                ivCode.setLayoutParams(layoutParams);
            });
        }
    }
    /**
     * Wraps the bitmap in a WeChat image message with no title or description and sends it through
     * the app-wide API object; mTargetScene picks chat or timeline.
     */
    private void wxImageShare(Bitmap mBitmap, int mTargetScene) {
        WXImageObject imgObj = new WXImageObject(mBitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = null;
        msg.description = null;
        msg.mediaObject = imgObj;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = mTargetScene;
        MyApplication.mWxApi.sendReq(req);
    }

    /**
     * Builds a per-request transaction id from the type plus the current millisecond time, for
     * example "img" followed by the millis. A null type gives the millis alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
