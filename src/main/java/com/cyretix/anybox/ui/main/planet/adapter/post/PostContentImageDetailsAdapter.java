/*
 * Pages through a post's attachments in a ViewPager, one zoomable PhotoView per item. Each image
 * is loaded with Glide using 10 dp rounded corners, and the page is marked with an icon when the
 * item is a video. Tapping a page opens a video player for video items, or an image viewer that
 * receives the whole list, the tapped position and the transmit value. Pages are plain inflated
 * views used directly as the pager's keys, and every page is treated as stale after a data change.
 */
package com.cyretix.anybox.ui.main.planet.adapter.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.ui.main.planet.activity.post.activity.ImagePlayActivity;
import com.cyretix.anybox.ui.main.planet.activity.post.activity.VideoPlayActivity;
import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostContentInfo;
import com.cyretix.anybox.ui.main.timeline.inter.TimeLineVoidCallback;
import com.cyretix.anybox.util.ActivityUtils;
import com.cyretix.anybox.util.DensityUtil;
import com.cyretix.anybox.util.FileTypeUtil;
import com.cyretix.anybox.util.RoundedCornersTransform;
import com.cyretix.anybox.util.UrlUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

public class PostContentImageDetailsAdapter extends PagerAdapter {

    private final Context context;
    private final List<PlanetPostContentInfo.LinkInfo> linkInfos;
    private final TimeLineVoidCallback callback;
    /**
     * Passed through unchanged to ImagePlayActivity as the "transmit" extra.
     */
    private final int transmit;

    public PostContentImageDetailsAdapter(List<PlanetPostContentInfo.LinkInfo> infos, Context context, int transmit,
                                          TimeLineVoidCallback callback) {
        this.linkInfos = infos;
        this.context = context;
        this.callback = callback;
        this.transmit = transmit;
    }

    public List<PlanetPostContentInfo.LinkInfo> getLinkInfos() {
        return linkInfos;
    }

    /**
     * Both listener methods return false, so Glide still delivers the image or the error drawable
     * itself. The methods only switch the scale type: the error icon is centered on failure, and
     * the loaded image is cropped to fill the view on success.
     */
    private void loadImageView(Context context, String path,final ImageView imageView, RequestOptions options){
        Glide.with(context)
                .load(path)
                .apply(options)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        return false;
                    }
                })
                .error(R.mipmap.icon_svg_grey_info)
                .into(imageView);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PlanetPostContentInfo.LinkInfo linkInfo = linkInfos.get(position);
        // The page is inflated without a parent; it is attached by container.addView at the end of
        // this method.
        View ll_item_image_details = View.inflate(context, R.layout.pager_post_content_image, null);
        PhotoView imageView = ll_item_image_details.findViewById(R.id.pv_image);
        ImageView ivTypeView = ll_item_image_details.findViewById(R.id.ic_video_bg);
        String artFileType = linkInfo.getArt_file_type();

        // Type code 3 is the one shown with the video badge here and routed to VideoPlayActivity
        // on tap.
        if (FileTypeUtil.INSTANCE.getCloudFileType(artFileType) == 3) {
            ivTypeView.setVisibility(View.VISIBLE);
        } else {
            ivTypeView.setVisibility(View.GONE);
        }
        String contentImageUrl = UrlUtil.getPostContentImageUrl(linkInfo, 1);

        // The corner radius is 10 dp converted to pixels for this screen and applied to all four
        // corners.
        RoundedCornersTransform cornersTransformUrl = new RoundedCornersTransform(context, DensityUtil.dip2px(context, 10));
        cornersTransformUrl.setNeedCorner(true, true, true, true);
        RequestOptions optionsUrl = null;

        /*圆角*/
        optionsUrl = new RequestOptions().transform(cornersTransformUrl);

        /*加载网络图片*/
        if (StringsKt.startsWith(contentImageUrl, "http", false)) {
            // Addresses starting with "http" (case-sensitive) are loaded as given; other values
            // are treated as server paths and prefixed with Constants.BASE_URL.
            loadImageView(context, contentImageUrl, imageView, optionsUrl);
        } else {
            loadImageView(context, Constants.BASE_URL + contentImageUrl, imageView, optionsUrl);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the click handler a missing file type defaults to "image", so such items open
                // in the image viewer.
                if (FileTypeUtil.INSTANCE.getCloudFileType(linkInfo.getArt_file_type() != null ? linkInfo.getArt_file_type() : "image") == 3) {
                    ActivityUtils.nextCP(context, VideoPlayActivity.class, "content", linkInfo);
                } else {
                    Intent intent = new Intent(context, ImagePlayActivity.class);
                    intent.putExtra("currentPosition", position);
                    intent.putExtra("transmit", transmit);
                    // The cast requires linkInfos to be an ArrayList whose elements are
                    // Parcelable; any other List implementation fails here with a
                    // ClassCastException at tap time.
                    intent.putParcelableArrayListExtra("linkInfos", (ArrayList<? extends Parcelable>) linkInfos);
                    context.startActivity(intent);
                }
            }
        });
        // The view itself is returned as the page key, which is what isViewFromObject compares
        // against and what destroyItem removes.
        container.addView(ll_item_image_details);
        return ll_item_image_details;
    }

    @Override
    public int getCount() {
        if (linkInfos != null) {
            return linkInfos.size();
        }
        return 0;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so changes to linkInfos always show, at the cost of rebuilding all
        // live pages.
        return POSITION_NONE;
    }


}
