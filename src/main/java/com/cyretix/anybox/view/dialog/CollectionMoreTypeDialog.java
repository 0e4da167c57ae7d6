/*
 * Shows a bottom-anchored dialog of extra actions for one or several selected items and reports
 * the chosen action through CallbackListener.callBackCid. For a single selection it fills the
 * header with the item's name and an icon picked from its type and offers two actions; for several
 * it hides the icon, shows a title with the count highlighted and lists no actions. onCreate
 * builds the header and list, wires the click handlers and then sizes the window from the number
 * of entries, so the height follows the list. A TextWatcher field shows a trimmed character count
 * and changes its colour once the count reaches 20.
 */
package com.cyretix.anybox.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.adapter.MoreTypeAdapter;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.bean.HomeTypeInfo;
import com.cyretix.anybox.ui.main.listener.CallbackListener;
import com.cyretix.anybox.util.DensityUtil;
import com.cyretix.anybox.util.FileTypeUtil;
import com.cyretix.anybox.util.HighLightKeyWordUtil;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.anybox.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog listing further actions for the selected file(s).
 */
public class CollectionMoreTypeDialog extends Dialog {
    private final Activity mActivity;
    private final CallbackListener publicCallbackListener;
    /**
     * Item shown in the header; it is only read when selectNum is 1 and may be null, in which case
     * the header keeps its inflated content.
     */
    private final ContentInfo contentInfo;
    /**
     * Number of selected items; exactly 1 selects the single-item header and actions, and any
     * other value selects the count title with an empty list.
     */
    private final int selectNum;
    private RecyclerView rvFileType;
    private MoreTypeAdapter fileTypeAdapter;
    private TextView tvLimit;

    public CollectionMoreTypeDialog(Activity activity, CallbackListener publicCallbackListener, int selectNum,  ContentInfo contentInfo) {
        super(activity, R.style.myDialog);
        mActivity = activity;
        this.publicCallbackListener = publicCallbackListener;
        this.selectNum = selectNum;
        this.contentInfo = contentInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(mActivity, R.layout.dialog_more_select, null);
        rvFileType=contentView.findViewById(R.id.rv_file_type);
        // A single-column grid stacks entries vertically, and nested scrolling is turned off; the
        // window height set below is sized to fit every entry.
        rvFileType.setLayoutManager(new GridLayoutManager(mActivity, 1));
        rvFileType.setNestedScrollingEnabled(false);
        ImageView ivClose = contentView.findViewById(R.id.iv_close);
        RoundImageView ivType = contentView.findViewById(R.id.iv_type);
        ImageView ivTypeBg = contentView.findViewById(R.id.iv_type_bg);
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        ArrayList<HomeTypeInfo> arrayList = new ArrayList<>();
        if (selectNum == 1) {
            if (contentInfo != null) {
                tvTitle.setText(contentInfo.getFileName());
                // Folders get a fixed icon, while files are sorted by MIME type.
                if (contentInfo.isIs_dir()) {
                    ivType.setImageResource(R.mipmap.icon_file_folder);
                } else {
                    switch (FileTypeUtil.INSTANCE.getCloudFileType(contentInfo.getMime_type())) {
                        case FileTypeUtil.CLOUD_IMAGE:
                            // When isThumb_upload is false the thumbnail URL is loaded, otherwise
                            // the download URL; both calls pass the item hash and a placeholder
                            // drawable.
                            if (!contentInfo.isThumb_upload()) {
                                ImageLoader.displayImageHash(mActivity, UrlUtil.getThumbnailImageUrl(contentInfo), ivType, R.drawable.ic_image_2, contentInfo.getHash());
                            } else {
                                ImageLoader.displayImageHash(mActivity, UrlUtil.getDownUrl(contentInfo), ivType, R.drawable.ic_image_2, contentInfo.getHash());
                            }
                            break;
                        case FileTypeUtil.CLOUD_MUSIC:
                            ivType.setImageResource(R.drawable.ic_music);
                            break;
                        case FileTypeUtil.CLOUD_VIDEO:
                            ImageLoader.displayImageHash(mActivity, UrlUtil.getThumbnailImageUrl(contentInfo), ivType, R.drawable.ic_video, contentInfo.getHash());
                            // Only the video case makes the iv_type_bg view visible.
                            ivTypeBg.setVisibility(View.VISIBLE);
                            break;
                        // These cases pick the icon from the file name instead of the MIME
                        // category.
                        case FileTypeUtil.CLOUD_DOC:
                        case 5:
                        case FileTypeUtil.CLOUD_OTHER:
                            ivType.setImageResource(FileTypeUtil.INSTANCE.getFileTypeSrc(contentInfo.getFileName()));
                            break;
                        default:
                            ivType.setImageResource(R.drawable.ic_doc_unknow);
                            break;
                    }
                }
            }

            // Only the single-selection path adds entries, and their order matters because the
            // click handler maps list position to a callback id.
            arrayList.add(new HomeTypeInfo(R.drawable.vector_drawable_icon_svg_black_copy, mActivity.getString(R.string.FAMILY0105)));
            arrayList.add(new HomeTypeInfo(R.drawable.vector_drawable_icon_svg_black_info, mActivity.getString(R.string.FAMILY0106)));
        } else {
            ivType.setVisibility(View.GONE);
            // The count goes in as a string and is highlighted inside the formatted title, so with
            // 3 selected the '3' in the title is coloured.
            String str = String.format(mActivity.getString(R.string.FAMILY0850), "" + selectNum);
            tvTitle.setText(HighLightKeyWordUtil.getHighLightKeyWord(ContextCompat.getColor(mActivity, R.color.color_blue17), str, "" + selectNum));
        }

        fileTypeAdapter = new MoreTypeAdapter(arrayList);
        rvFileType.setAdapter(fileTypeAdapter);
        // The dialog dismisses before it reports. The entry whose name equals the FAMILY0106
        // string always reports 1, and other entries report their position for 0 to 3. With the
        // two single-selection entries, position 0 gives 0 and position 1 gives 1.
        fileTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            dismiss();
            if (fileTypeAdapter.getData().get(position).getName().equals(mActivity.getString(R.string.FAMILY0106))) {
                publicCallbackListener.callBackCid(1);
            } else {
                switch (position) {
                    case 0:
                        publicCallbackListener.callBackCid(0);
                        break;
                    case 1:
                        publicCallbackListener.callBackCid(1);
                        break;
                    case 2:
                        publicCallbackListener.callBackCid(2);
                        break;
                    case 3:
                        publicCallbackListener.callBackCid(3);
                        break;
                    default:
                        break;
                }
            }
        });
        ivClose.setOnClickListener(v -> {
            dismiss();
        });
        getWindow().setWindowAnimations(R.style.share_pop_anim);
        setCancelable(true);
        //获取屏幕宽高
        Point outSize = new Point();
        // Screen size in pixels, used for the dialog width below.
        mActivity.getWindowManager().getDefaultDisplay().getSize(outSize);
        // 60dp per item plus a fixed 65dp
        float height = DensityUtil.dip2px(mActivity, arrayList.size() * 60 + 65);
        setContentView(contentView);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The offset and the width inset are both 0dp, so the dialog sits flush at the bottom and
        // spans the full screen width.
        lp.y = DensityUtil.dip2px(mActivity, 0);
        //可根据手机分辨率来设置合适的值
        lp.height = (int) height;
        lp.width = outSize.x - DensityUtil.dip2px(mActivity, 0);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        window.setAttributes(lp);
        setCancelable(true);

    }

    /**
     * Writes the trimmed text length into tvLimit, so '  abc ' shows 3; a length of 20 or more
     * turns it red, and anything shorter uses the normal colour.
     */
    TextWatcher fileNameLimitWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tvLimit.setText("" + s.toString().trim().length());
            if (s.toString().trim().length() >= 20) {
                tvLimit.setTextColor(ContextCompat.getColor(mActivity, R.color.color_red2));
            } else {
                tvLimit.setTextColor(ContextCompat.getColor(mActivity, R.color.color_black4));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
