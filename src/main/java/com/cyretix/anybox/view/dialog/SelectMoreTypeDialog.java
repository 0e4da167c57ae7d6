/*
 * Shows a bottom sheet of file actions whose header and rows depend on selectNum. A value of -1 or
 * 1 shows one file's name and type icon, and any other value shows a title with the count
 * highlighted. Tapping a row dismisses the sheet and sends an integer through callBackCid. The
 * info row always sends 3, and every other row sends its position. Because of this, a given code
 * means a different action in each mode, and the caller must know which mode it opened.
 */
package com.cyretix.anybox.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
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

public class SelectMoreTypeDialog extends Dialog {

    private RecyclerView rvFileType;
    private MoreTypeAdapter fileTypeAdapter;
    private final Activity mActivity;
    private final CallbackListener publicCallbackListener;
    private TextView tvLimit;
    /**
     * -1 and 1 select the single-file layouts. Any other value is shown in the title as the number
     * of selected items.
     */
    private final int selectNum;
    private final ContentInfo contentInfo;
    /**
     * Read only in the selectNum == 1 branch while onCreate builds the list. Call setFavorite
     * before the dialog is first shown, because later changes do not rebuild the rows.
     */
    private boolean isFavorite;

    /**
     * This constructor leaves isFavorite false, so the single-file mode offers the full set of
     * four rows.
     */
    public SelectMoreTypeDialog(Activity mActivity, CallbackListener publicCallbackListener,int selectNum,ContentInfo contentInfo) {
        super(mActivity, R.style.myDialog);
        this.mActivity = mActivity;
        this.publicCallbackListener = publicCallbackListener;
        this.selectNum=selectNum;
        this.contentInfo=contentInfo;
    }

    public SelectMoreTypeDialog(Activity mActivity, CallbackListener publicCallbackListener,int selectNum,ContentInfo contentInfo,boolean isFavorite) {
        super(mActivity, R.style.myDialog);
        this.mActivity = mActivity;
        this.publicCallbackListener = publicCallbackListener;
        this.selectNum=selectNum;
        this.contentInfo=contentInfo;
        this.isFavorite=isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping outside closes the sheet without calling the listener.
        setCanceledOnTouchOutside(true);
        View popView = View.inflate(mActivity, R.layout.dialog_more_select, null);
        rvFileType = popView.findViewById(R.id.rv_file_type);
        rvFileType.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvFileType.setNestedScrollingEnabled(false);
        ImageView ivClose = popView.findViewById(R.id.iv_close);
        RoundImageView ivType = popView.findViewById(R.id.iv_type);
        ImageView ivTypeBg = popView.findViewById(R.id.iv_type_bg);
        TextView tvTitle = popView.findViewById(R.id.tv_title);

        ArrayList<HomeTypeInfo> dataList = new ArrayList<>();
        // In this mode the header shows the file and the rows use the delete, move, copy and info
        // icons, at positions 0 to 3.
        if (selectNum==-1){
            if (contentInfo!=null){
                tvTitle.setText(contentInfo.getFileName());
                // A directory gets the folder icon, and the mime type is not checked.
                if (contentInfo.isIs_dir()) {
                    ivType.setImageResource(R.mipmap.icon_file_folder);
                } else {
                    // When thumb_upload is false, an image loads from the thumbnail URL. When it
                    // is true, the image loads from the full download URL. In both cases the file
                    // hash goes to the loader.
                    switch (FileTypeUtil.INSTANCE.getCloudFileType(contentInfo.getMime_type())) {
                        case FileTypeUtil.CLOUD_IMAGE:
                            if (!contentInfo.isThumb_upload()) {
                                ImageLoader.displayImageHash(mActivity, UrlUtil.getThumbnailImageUrl(contentInfo), ivType, R.drawable.ic_image_2,contentInfo.getHash());
                            } else {
                                ImageLoader.displayImageHash(mActivity, UrlUtil.getDownUrl(contentInfo), ivType, R.drawable.ic_image_2,contentInfo.getHash());
                            }
                            break;
                        case FileTypeUtil.CLOUD_MUSIC:
                            ivType.setImageResource(R.drawable.ic_music);
                            break;
                        case FileTypeUtil.CLOUD_VIDEO:
                            ImageLoader.displayImageHash(mActivity, UrlUtil.getThumbnailImageUrl(contentInfo), ivType, R.drawable.ic_video,contentInfo.getHash());
                            // A video also shows the overlay background view, which stays hidden
                            // for every other type.
                            ivTypeBg.setVisibility(View.VISIBLE);
                            break;
                        case FileTypeUtil.CLOUD_DOC:
                        // The literal 5 takes the same path as documents and other files: the icon
                        // is chosen from the file name.
                        case 5:
                        case FileTypeUtil.CLOUD_OTHER:
                            ivType.setImageResource(FileTypeUtil.INSTANCE.getFileTypeSrc(contentInfo.getFileName()));
                            break;
                        // Any other category gets the unknown-document icon.
                        default:
                            ivType.setImageResource(R.drawable.ic_doc_unknow);
                            break;
                    }
                }
            }
            dataList.add(new HomeTypeInfo(R.drawable.vector_drawable_icon_svg_black_delete, mActivity.getString(R.string.FAMILY0102)));
            dataList.add(new HomeTypeInfo(R.drawable.vector_drawable_icon_svg_black_move, mActivity.getString(R.string.FAMILY0104)));
            dataList.add(new HomeTypeInfo(R.drawable.vector_drawable_icon_svg_black_copy, mActivity.getString(R.string.FAMILY0105)));
            dataList.add(new HomeTypeInfo(R.drawable.vector_drawable_icon_svg_black_info, mActivity.getString(R.string.FAMILY0106)));
        }else  if (selectNum==1){
            if (contentInfo!=null){
                tvTitle.setText(contentInfo.getFileName());
                if (contentInfo.isIs_dir()) {
                    ivType.setImageResource(R.mipmap.icon_file_folder);
                } else {
                    switch (FileTypeUtil.INSTANCE.getCloudFileType(contentInfo.getMime_type())) {
                        case FileTypeUtil.CLOUD_IMAGE:
                            if (!contentInfo.isThumb_upload()) {
                                ImageLoader.displayImageHash(mActivity, UrlUtil.getThumbnailImageUrl(contentInfo), ivType, R.drawable.ic_image_2,contentInfo.getHash());
                            } else {
                                ImageLoader.displayImageHash(mActivity, UrlUtil.getDownUrl(contentInfo), ivType, R.drawable.ic_image_2,contentInfo.getHash());
                            }
                            break;
                        case FileTypeUtil.CLOUD_MUSIC:
                            ivType.setImageResource(R.drawable.ic_music);
                            break;
                        case FileTypeUtil.CLOUD_VIDEO:
                            ImageLoader.displayImageHash(mActivity, UrlUtil.getThumbnailImageUrl(contentInfo), ivType, R.drawable.ic_video,contentInfo.getHash());
                            ivTypeBg.setVisibility(View.VISIBLE);
                            break;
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
            // A favorite gets only copy (position 0) and info (position 1). Any other file gets
            // rename, move, copy and info at positions 0 to 3.
            if (isFavorite) {
                dataList.add(new HomeTypeInfo(R.drawable.vector_drawable_icon_svg_black_copy, mActivity.getString(R.string.FAMILY0105)));
                dataList.add(new HomeTypeInfo(R.drawable.vector_drawable_icon_svg_black_info, mActivity.getString(R.string.FAMILY0106)));
            } else {
                dataList.add(new HomeTypeInfo(R.drawable.vector_drawable_icon_svg_black_rename, mActivity.getString(R.string.FAMILY0103)));
                dataList.add(new HomeTypeInfo(R.drawable.vector_drawable_icon_svg_black_move, mActivity.getString(R.string.FAMILY0104)));
                dataList.add(new HomeTypeInfo(R.drawable.vector_drawable_icon_svg_black_copy, mActivity.getString(R.string.FAMILY0105)));
                dataList.add(new HomeTypeInfo(R.drawable.vector_drawable_icon_svg_black_info, mActivity.getString(R.string.FAMILY0106)));
            }
        }else{
            // Multi-select mode: the type icon is hidden, and selectNum is turned into text. That
            // text fills the format string and is also the keyword HighLightKeyWordUtil colours,
            // so for 5 the digit 5 in the title appears in color_blue17.
            ivType.setVisibility(View.GONE);
            String str=String.format(mActivity.getString(R.string.FAMILY0850),selectNum+"");
            tvTitle.setText(HighLightKeyWordUtil.getHighLightKeyWord(ContextCompat.getColor(mActivity, R.color.color_blue17),str,selectNum+""));
            // Only move (position 0) and copy (position 1) are offered here, so move sends 0 and
            // copy sends 1.
            dataList.add(new HomeTypeInfo(R.drawable.vector_drawable_icon_svg_black_move, mActivity.getString(R.string.FAMILY0104)));
            dataList.add(new HomeTypeInfo(R.drawable.vector_drawable_icon_svg_black_copy, mActivity.getString(R.string.FAMILY0105)));
        }
        fileTypeAdapter = new MoreTypeAdapter(dataList);
        rvFileType.setAdapter(fileTypeAdapter);
        fileTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The sheet is dismissed before the callback runs, so the listener can open another
            // dialog without this one on top.
            dismiss();

            // The info row is found by its label, not its position, and always sends 3. In
            // favorite mode it sits at position 1, so without this check it would send 1, the code
            // that means move in other modes.
            if (fileTypeAdapter.getData().get(position).getName().equals(mActivity.getString(R.string.FAMILY0106))) {//详情
                publicCallbackListener.callBackCid(3);
                return;
            }

            // Every other row sends its position. For example, 0 means delete in the -1 mode but
            // rename in the non-favorite single-file mode. No list here has more than four rows,
            // so the missing default never matters.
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
            }
        });
        ivClose.setOnClickListener(v -> {
            dismiss();
        });
        Window popWindow = getWindow();
        popWindow.setWindowAnimations(R.style.share_pop_anim);
        setCancelable(true);

        Point point = new Point();
        Display dis = mActivity.getWindowManager().getDefaultDisplay();
        dis.getSize(point);
        // The sheet gets one extra 60 dp slot beyond its rows. Four rows give (4 + 1) × 60 = 300
        // dp, and the two-row multi-select list gives 180 dp, before conversion to pixels.
        float count = (dataList.size() +1) * 60;
        float height = DensityUtil.dip2px(mActivity, count);

        setContentView(popView);
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.y = DensityUtil.dip2px(mActivity, 0);
        windowParams.height = (int) height;
        // Subtracting 0 dp leaves the full display width, and BOTTOM gravity keeps the sheet on
        // the lower edge.
        windowParams.width = point.x - DensityUtil.dip2px(mActivity, 0);
        windowParams.gravity = Gravity.BOTTOM | Gravity.CENTER;

        window.setAttributes(windowParams);
        setCancelable(true);
    }

    /**
     * Shows the trimmed text length in tvLimit and turns it red at 20 or more characters. For
     * example, "  abc " shows 3 in black4.
     */
    TextWatcher fileNameLimitWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            tvLimit.setText("" + charSequence.toString().trim().length());
            if (charSequence.toString().trim().length() >= 20) {
                tvLimit.setTextColor(ContextCompat.getColor(mActivity, R.color.color_red2));
            } else {
                tvLimit.setTextColor(ContextCompat.getColor(mActivity, R.color.color_black4));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
