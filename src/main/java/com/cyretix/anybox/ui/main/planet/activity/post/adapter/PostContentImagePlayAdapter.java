/*
 * Supplies the pages of a ViewPager that previews post attachments one at a time. instantiateItem
 * builds each page from its LinkInfo: the full image, an overlay icon for one file type, and an
 * archive button labelled with the file size that appears only when transmit is 0. Taps go out
 * through PublicListenerCallback. The button passes the item, and a tap on the image either opens
 * VideoPlayActivity or calls CallBackVoid. removeFileInfo and getItemPosition together let the
 * caller drop a page and have the pager rebuild.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostContentInfo;
import com.cyretix.anybox.ui.main.planet.inter.PublicListenerCallback;
import com.cyretix.anybox.ui.play.VideoPlayActivity;
import com.cyretix.anybox.util.ActivityUtils;
import com.cyretix.anybox.util.ByteUtil;
import com.cyretix.anybox.util.FileTypeUtil;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.UrlUtil;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

/*******************************************

 * Description: ViewPager的PagerAdapter适配器

 ********************************************/

public class PostContentImagePlayAdapter extends PagerAdapter {

    /**
     * Shared with the caller by reference; removeFileInfo shrinks it in place.
     */
    private final List<PlanetPostContentInfo.LinkInfo> fileInfos;
    private final PublicListenerCallback timeLineVoidCallback;
    private final Context context;
    private final int transmit;

    public PostContentImagePlayAdapter(List<PlanetPostContentInfo.LinkInfo> imageUrls, Context context, int transmit, PublicListenerCallback timeLineVoidCallback) {
        this.fileInfos = imageUrls;
        this.context = context;
        this.transmit = transmit;
        this.timeLineVoidCallback = timeLineVoidCallback;
    }


    /**
     * Removes the page at position and refreshes the pager; an empty list is left alone, and an
     * out-of-range index is caught, printed and ignored.
     */
    public void removeFileInfo(int position) {
        try {
            if (fileInfos.size() > 0) {
                fileInfos.remove(position);
                this.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return fileInfos != null ? fileInfos.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page itself as its key, so identity comparison
        // matches a page to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PlanetPostContentInfo.LinkInfo linkInfo = fileInfos.get(position);
        View view = View.inflate(context, R.layout.pager_post_archived_image, null);
        PhotoView photoView = view.findViewById(R.id.pv_image);
        ImageView icVideoBg = view.findViewById(R.id.ic_video_bg);
        Button mBtArchived = view.findViewById(R.id.bt_archived);
        String fileSize = ByteUtil.byte2FitMemorySizeByB(linkInfo.getSize());
        mBtArchived.setText(String.format(context.getString(R.string.FAMILY0896), fileSize));
        if (transmit == 0) {
            //转发（归档到家企频道）
            mBtArchived.setVisibility(View.VISIBLE);
        } else {
            mBtArchived.setVisibility(View.GONE);
        }
        // Variant 0 of the URL, where the grid adapter uses variant 1; relative values get
        // Constants.BASE_URL in front.
        String imageUrl = UrlUtil.getPostContentImageUrl(linkInfo, 0);
        if (imageUrl.startsWith("http")) {
            ImageLoader.displayImageNoAnimate(context, imageUrl, photoView, R.mipmap.ic_picture_grid);
        } else {
            ImageLoader.displayImageNoAnimate(context, Constants.BASE_URL + imageUrl, photoView, R.mipmap.ic_picture_grid);
        }
        // A missing art_file_type is classified as "image"; type 2 shows the overlay icon, and
        // type 3 makes a tap start video playback.
        int cloudFileType = FileTypeUtil.INSTANCE.getCloudFileType(linkInfo.getArt_file_type() != null ? linkInfo.getArt_file_type() : "image");
        if (cloudFileType == 2) {
            icVideoBg.setVisibility(View.VISIBLE);
        } else {
            icVideoBg.setVisibility(View.GONE);
        }
        container.addView(view);
        photoView.setOnClickListener(view1 -> {
            if (cloudFileType == 3) {
                ContentInfo contentInfo = new ContentInfo();
                String name = linkInfo.getArt_file_name();
                // The path gets a leading slash, so "clip.mp4" becomes "/clip.mp4", and a null or
                // empty name becomes "/".
                if (name != null && name.length() > 0) {
                    if (!(name.charAt(0) == '/')) {
                        name = "/" + name;
                    }
                } else {
                    name = "/";
                }
                contentInfo.setPath(name);
                contentInfo.setUuid("ahcloud");
                ActivityUtils.nextCP(context, VideoPlayActivity.class, "content", contentInfo);
            } else {
                timeLineVoidCallback.CallBackVoid();
            }
        });
        mBtArchived.setOnClickListener(view1 -> {
            timeLineVoidCallback.UserPlanetCallback(linkInfo);
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged destroy and re-create all pages, so a
        // removed item does not stay on screen.
        return POSITION_NONE;
    }
}
