/*
 * Shows a bottom sheet with the properties of the first item of a ContentInfo list: name, type,
 * size, creation and update times, full path and a type icon. onCreate fills the text views from
 * that item, and allContent then picks or loads the icon. Only afterwards is the view set as
 * content and the window sized to a fixed 450 dp height across the screen width. The
 * CallbackListener passed in is stored but not called here.
 */
package com.cyretix.anybox.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.ui.main.listener.CallbackListener;
import com.cyretix.anybox.ui.viewmodel.HomeViewModel;
import com.cyretix.anybox.util.ByteUtil;
import com.cyretix.anybox.util.DensityUtil;
import com.cyretix.anybox.util.FileTypeUtil;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.TimeUtil;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.anybox.view.RoundImageView;

import java.util.List;

/**
 * 详情
 */
public class DetailsDialog extends Dialog {


    private final Activity mActivity;
    private final CallbackListener publicCallbackListener;
    private TextView tv_title, tv_type, tv_size, tv_time, tv_rest, tv_path;
    /**
     * Only element 0 is read, so an empty list makes onCreate throw IndexOutOfBoundsException.
     */
    private final List<ContentInfo> contentInfos;
    private RoundImageView iv_type;

    public DetailsDialog(Activity mActivity, CallbackListener publicCallbackListener, List<ContentInfo> contentInfos) {
        super(mActivity, R.style.myDialog);
        this.mActivity = mActivity;
        this.publicCallbackListener = publicCallbackListener;
        this.contentInfos = contentInfos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        View view = View.inflate(mActivity, R.layout.dialog_details, null);
        tv_title = view.findViewById(R.id.tv_title);
        tv_type = view.findViewById(R.id.tv_type);
        tv_size = view.findViewById(R.id.tv_size);
        tv_time = view.findViewById(R.id.tv_time);
        tv_rest = view.findViewById(R.id.tv_rest);
        tv_path = view.findViewById(R.id.tv_path);
        iv_type = view.findViewById(R.id.iv_type);

        // 设置window属性
        getWindow().setWindowAnimations(R.style.share_pop_anim);
        setCancelable(true);
        Point size = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(size);
        // Converted once to pixels and cast to int for the window height, so the sheet keeps this
        // height whatever the content.
        float height = DensityUtil.dip2px(mActivity, 450);

        tv_title.setText(contentInfos.get(0).getFileName());
        // Folders show the fixed type label and hide the whole size row, so the 无 text set on
        // tv_size is not visible. Files show their MIME type and a byte count formatted by
        // ByteUtil.
        if (contentInfos.get(0).isIs_dir()) {//文件夹
            tv_type.setText("文件夹");
            tv_size.setText("无");
            view.findViewById(R.id.ll_size).setVisibility(View.GONE);
        } else {
            tv_type.setText(contentInfos.get(0).getMime_type());
            tv_size.setText(ByteUtil.byte2FitMemorySizeByB(contentInfos.get(0).getBytes()));
        }
        tv_time.setText(TimeUtil.getStringSysTime1(contentInfos.get(0).getCreate_time()));
        tv_rest.setText(TimeUtil.getStringSysTime1(contentInfos.get(0).getUpdate_time()));
        // The path shown is the static current path from HomeViewModel with the item's own path
        // appended directly, with no separator added here.
        tv_path.setText(HomeViewModel.getCurrent_path() + contentInfos.get(0).getPath());

        allContent(contentInfos.get(0));

        // 设置contentView
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams window_params = window.getAttributes();
        window_params.y = DensityUtil.dip2px(mActivity, 0);
        window_params.height = (int) height;
        window_params.width = size.x - DensityUtil.dip2px(mActivity, 0);
        window_params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(window_params);
        setCancelable(true);
    }

    /**
     * Sets iv_type from the item. Folders, and items with an empty MIME type, get the folder logo;
     * otherwise FileTypeUtil maps the MIME type to a category. Images and videos are loaded by
     * ImageLoader with the item's hash and a placeholder resource. Music, documents and other
     * types use local drawables, and the document icon is chosen from the file name.
     */
    private void allContent(ContentInfo bean) {
        if (bean.isIs_dir() || TextUtils.isEmpty(bean.getMime_type())) {
            iv_type.setImageResource(R.drawable.icon_myfile_logo);
        } else {
            switch (FileTypeUtil.getCloudFileType(bean.getMime_type())) {
                case FileTypeUtil.CLOUD_IMAGE://图片
                    // When thumb_upload is false the thumbnail URL is requested, otherwise the
                    // download URL. Both use the same image placeholder.
                    if (!bean.isThumb_upload()) {
                        ImageLoader.displayImageHash(mActivity, UrlUtil.getThumbnailImageUrl(bean), iv_type, R.drawable.ic_image_2, bean.getHash());
                    } else {
                        ImageLoader.displayImageHash(mActivity, UrlUtil.getDownUrl(bean), iv_type, R.drawable.ic_image_2, bean.getHash());
                    }
                    break;
                case FileTypeUtil.CLOUD_MUSIC://音乐
                    iv_type.setImageResource(R.mipmap.icon_file_music);
                    break;
                case FileTypeUtil.CLOUD_VIDEO://视频
                    ImageLoader.displayImageHash(mActivity, UrlUtil.getThumbnailImageUrl(bean), iv_type, R.mipmap.icon_file_video, bean.getHash());
                    break;
                case FileTypeUtil.CLOUD_DOC://文档
                    iv_type.setImageResource(FileTypeUtil.getFileTypeSrc(bean.getFileName()));
                    break;
                default:
                    iv_type.setImageResource(R.drawable.icon_yasuobao);
                    break;

            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
