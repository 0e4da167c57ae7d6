/*
 * Renders one row per shared file or folder: an icon chosen by type, the name, and a readable size
 * that is hidden for folders. Image and video rows load a thumbnail from the URL built by
 * getThumbnailImageUrl.
 */
package com.cyretix.enbox.ui.link;

import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.bean.LinkBean;
import com.cyretix.anybox.util.ByteUtil;
import com.cyretix.anybox.util.FileTypeUtil;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.enbox.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LinkFileAdapter extends BaseQuickAdapter<LinkBean.Link, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, LinkBean.Link item) {
        showIcon(helper, item);
        helper.setText(R.id.item_title, item.getFile_name());
        // The raw size is converted to a readable unit by ByteUtil before display.
        helper.setText(R.id.file_size, ByteUtil.byte2FitMemorySizeByB(item.getSize()));
        // setGone's flag means visible: the size shows only when is_dir is not 1, and for folders
        // it is removed from the layout.
        helper.setGone(R.id.file_size, item.isIs_dir() != 1);
    }

    public LinkFileAdapter(int layoutResId, List<LinkBean.Link> data) {
        super(layoutResId, data);
    }

    public LinkFileAdapter(List<LinkBean.Link> data) {
        super(data);
    }

    public LinkFileAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Folders return early with a fixed icon. For files the video overlay is hidden first, because
     * rows are recycled, and is shown again only for type 3.
     */
    private void showIcon(BaseViewHolder helper, LinkBean.Link item) {
        if (item.isIs_dir() == 1) {
            helper.setImageResource(R.id.item_icon, R.drawable.icon_myfile_logo);
            helper.setVisible(R.id.video_cover, false);
            return;
        }
        helper.setVisible(R.id.video_cover, false);
        int type = FileTypeUtil.getCloudFileType(item.getMime_type());
        // 1 image, 2 audio, 3 video, 4 and 6 use the icon for the file extension
        switch (type) {
            case 1:
                // Images load their thumbnail with ic_image_2 as the placeholder.
                ImageLoader.displayImage(mContext, getThumbnailImageUrl(item), helper.getView(R.id.item_icon), R.drawable.ic_image_2);
                break;
            case 2:
                helper.setImageResource(R.id.item_icon, R.mipmap.icon_file_music);
                break;
            case 3:
                // Video thumbnails go through displayImageHash, which also receives the item key,
                // and fall back to the video icon.
                ImageLoader.displayImageHash(mContext, getThumbnailImageUrl(item), helper.getView(R.id.item_icon), R.mipmap.icon_file_video, item.getKey());
                helper.setVisible(R.id.video_cover, true);
                break;
            case 4:
            case 6:
                // Types 4 and 6 take an icon looked up from the file name rather than from the
                // mime type.
                helper.setImageResource(R.id.item_icon, FileTypeUtil.getFileTypeSrc(item.getFile_name()));
                break;
            // Any type not listed above gets the unknown-file icon.
            default:
                helper.setImageResource(R.id.item_icon, R.drawable.vector_file_unknow);
                break;
        }
    }

    /**
     * Builds the thumbnail URL by joining AccountManager.getConnectUrl(), a fixed path and the
     * item key, which is appended without escaping. The method is static, so it can be called
     * without an adapter.
     */
    public static String getThumbnailImageUrl(LinkBean.Link item) {
        return AccountManager.getConnectUrl() + "getSharePicThumbnail?key=" + item.getKey();
    }
}
