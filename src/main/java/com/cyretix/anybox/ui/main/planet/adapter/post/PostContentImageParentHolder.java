/*
 * Binds one post into a list row: up to three image thumbnails in one of four containers chosen by
 * how many links the post has, the author's avatar and name, the title (keyword-highlighted when
 * searching), the date, and a body text that can be collapsed and expanded. The constructor only
 * looks up views and registers this holder as the click listener of every thumbnail, so setData
 * must run on each bind before any click. Thumbnail sizing and loading run in Runnables posted to
 * the views, so widths are read after layout, and each thumbnail is tagged with its index into
 * getLinks. Clicks on thumbnails, the content area and the iv_delete_report icon all go to the
 * SelectListenerCallback stored by the latest setData.
 */
package com.cyretix.anybox.ui.main.planet.adapter.post;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.ui.main.planet.bean.FigureUrl;
import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostContentInfo;
import com.cyretix.anybox.ui.main.timeline.inter.SelectListenerCallback;
import com.cyretix.anybox.ui.main.upload.util.DateUtils;
import com.cyretix.anybox.util.DensityUtil;
import com.cyretix.anybox.util.HighLightKeyWordUtil;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.RoundedCornersTransform;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.anybox.view.CircleView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import java.text.ParseException;

import kotlin.text.StringsKt;

public class PostContentImageParentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final CircleView ivImage;
    private final TextView tvUserName;
    private final TextView tvArtTitle;
    private final TextView tvTime;
    private final ImageView ivDeleteReport;
    private final TextView etvArtContent;
    private final TextView tvTelescopicTwo;
    /**
     * True while the body text is expanded. The holder is reused across binds, so this flag
     * outlives one post, which is why setData collapses the text and clears it first.
     */
    private boolean isShowDes;
    /**
     * Set in setData; the click listeners read it when a click happens, not when they are
     * registered.
     */
    private SelectListenerCallback listenerCallback;

    private final LinearLayout ll_post_content_info;

    private final FrameLayout photoLayout1;//单张图的布局容器
    private final ImageView photoLayout1Iv1;

    private final LinearLayout photoLayout2;//两张图的布局容器
    private final ImageView photoLayout2Iv1;
    private final ImageView photoLayout2Iv2;

    private final LinearLayout photoLayout3;//三张图的布局容器
    private final ImageView photoLayout3Iv1;
    private final ImageView photoLayout3Iv2;
    private final ImageView photoLayout3Iv3;

    private final LinearLayout photoLayout4;//>3张图的布局容器
    private final ImageView photoLayout4Iv1;
    private final ImageView photoLayout4Iv2;
    private final ImageView photoLayout4Iv3;

    private final RecyclerView rvPostContent;
    /**
     * Shows how many links exist beyond the three shown thumbnails, e.g. "+2" for five links.
     */
    private final TextView fileNumTv;

    /**
     * The post of the latest setData; onClick sends it together with the tapped thumbnail's index.
     */
    private PlanetPostContentInfo planetPostContentInfo;

    public PostContentImageParentHolder(View itemView, Activity context, int viewWidth) {
        super(itemView);
        rvPostContent = itemView.findViewById(R.id.rv_post_content);
        ivImage = itemView.findViewById(R.id.iv_image);
        tvUserName = itemView.findViewById(R.id.tv_user_name);
        tvArtTitle = itemView.findViewById(R.id.tv_art_title);
        tvTime = itemView.findViewById(R.id.tv_time);
        etvArtContent = itemView.findViewById(R.id.etv_art_content);
        tvTelescopicTwo = itemView.findViewById(R.id.tvTelescopicTwo);
        ivDeleteReport = itemView.findViewById(R.id.iv_delete_report);
        ll_post_content_info = itemView.findViewById(R.id.ll_post_content_info);


        photoLayout1 = itemView.findViewById(R.id.photo_layout1);
        photoLayout1Iv1 = itemView.findViewById(R.id.photo_layout1_iv1);
        // Every thumbnail shares this holder's onClick, which depends on the Integer index tag
        // that setData's posted Runnables put on the view.
        photoLayout1Iv1.setOnClickListener(this);

        photoLayout2 = itemView.findViewById(R.id.photo_layout2);
        photoLayout2Iv1 = itemView.findViewById(R.id.photo_layout2_iv1);
        photoLayout2Iv2 = itemView.findViewById(R.id.photo_layout2_iv2);
        photoLayout2Iv1.setOnClickListener(this);
        photoLayout2Iv2.setOnClickListener(this);

        photoLayout3 = itemView.findViewById(R.id.photo_layout3);
        photoLayout3Iv1 = itemView.findViewById(R.id.photo_layout3_iv1);
        photoLayout3Iv2 = itemView.findViewById(R.id.photo_layout3_iv2);
        photoLayout3Iv3 = itemView.findViewById(R.id.photo_layout3_iv3);
        photoLayout3Iv1.setOnClickListener(this);
        photoLayout3Iv2.setOnClickListener(this);
        photoLayout3Iv3.setOnClickListener(this);

        photoLayout4 = itemView.findViewById(R.id.photo_layout4);
        photoLayout4Iv1 = itemView.findViewById(R.id.photo_layout4_iv1);
        photoLayout4Iv2 = itemView.findViewById(R.id.photo_layout4_iv2);
        photoLayout4Iv3 = itemView.findViewById(R.id.photo_layout4_iv3);
        photoLayout4Iv1.setOnClickListener(this);
        photoLayout4Iv2.setOnClickListener(this);
        photoLayout4Iv3.setOnClickListener(this);

        fileNumTv = itemView.findViewById(R.id.tv_file_num);
    }

    /**
     * 加载图片
     */
    private void loadImageView(Context context, String url, ImageView imageView, RequestOptions options) {
        // Glide loads url with the given transform, showing R.mipmap.icon_svg_grey_info on
        // failure; the listener switches the scale type depending on whether the load worked.
        Glide.with(context).load(url).apply(options).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // CENTER shows the error drawable at its own size instead of cropping it to the
                // view.
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                // Returning false lets Glide go on with its normal handling, so the error drawable
                // or the loaded image is still set on the view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // A loaded photo fills the square view, cropping whatever does not fit.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return false;
            }
        }).error(R.mipmap.icon_svg_grey_info).into(imageView);
    }

    /**
     * Chooses the image container from the link count (1, 2, 3, or more than 3), then fills
     * avatar, name, title, date and body, and wires the click listeners. isSearch with searchKey
     * turns on title highlighting.
     */
    public void setData(PlanetPostContentInfo planetPostContentInfo, Context mContext, SelectListenerCallback callback, boolean isSearch, String searchKey) {
        this.planetPostContentInfo = planetPostContentInfo;
        // A null or empty link list hides all four containers in the else branch below.
        if (planetPostContentInfo.getLinks() != null && planetPostContentInfo.getLinks().size() > 0) {
            int photoSize = planetPostContentInfo.getLinks().size();
            if (photoSize == 1) {
                photoLayout1.setVisibility(View.VISIBLE);
                photoLayout2.setVisibility(View.GONE);
                photoLayout3.setVisibility(View.GONE);
                photoLayout4.setVisibility(View.GONE);
                String postContentImageUrl = UrlUtil.getPostContentImageUrl(planetPostContentInfo.getLinks().get(0), 1);
                // Posted so getWidth() returns the laid-out width rather than 0 on a fresh bind.
                photoLayout1.post(() -> {
                    // The single image is a square at 80% of the container width, e.g. a 1000 px
                    // container gives an 800 × 800 image.
                    int widthAndHeight = (int) (photoLayout1.getWidth() * 0.8);
                    ViewGroup.LayoutParams layoutParams = photoLayout1Iv1.getLayoutParams();
                    layoutParams.width = widthAndHeight;
                    layoutParams.height = widthAndHeight;
                    photoLayout1Iv1.setLayoutParams(layoutParams);
                    // Tag 0 is the index into getLinks that onClick forwards.
                    photoLayout1Iv1.setTag(0);
                    // Corner radius comes from DensityUtil.dip2px(mContext, 10); the four
                    // setNeedCorner flags choose which corners are rounded.
                    RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(mContext, DensityUtil.dip2px(mContext, 10));
                    roundedCornersTransform.setNeedCorner(true, true, true, true);
                    RequestOptions options = new RequestOptions().transform(roundedCornersTransform);
                    loadImageView(mContext, postContentImageUrl, photoLayout1Iv1, options);
                });
            } else if (photoSize == 2) {
                photoLayout1.setVisibility(View.GONE);
                photoLayout2.setVisibility(View.VISIBLE);
                photoLayout3.setVisibility(View.GONE);
                photoLayout4.setVisibility(View.GONE);
                String postContentImageUrl = UrlUtil.getPostContentImageUrl(planetPostContentInfo.getLinks().get(0), 1);
                // Each of the two images is squared to its own laid-out width and gets tag 0 or 1.
                photoLayout2Iv1.post(() -> {
                    int widthAndHeight = photoLayout2Iv1.getWidth();
                    ViewGroup.LayoutParams layoutParams = photoLayout2Iv1.getLayoutParams();
                    layoutParams.width = widthAndHeight;
                    layoutParams.height = widthAndHeight;
                    photoLayout2Iv1.setLayoutParams(layoutParams);
                    photoLayout2Iv1.setTag(0);
                    RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(mContext, DensityUtil.dip2px(mContext, 10));
                    // The first image's flags (true, false, true, false) mirror the second's
                    // (false, true, false, true), so together they round the pair's outer corners.
                    roundedCornersTransform.setNeedCorner(true, false, true, false);
                    RequestOptions options = new RequestOptions().transform(roundedCornersTransform);
                    loadImageView(mContext, postContentImageUrl, photoLayout2Iv1, options);
                });
                String postContentImageUrl2 = UrlUtil.getPostContentImageUrl(planetPostContentInfo.getLinks().get(1), 1);
                photoLayout2Iv2.post(() -> {
                    int widthAndHeight = photoLayout2Iv2.getWidth();
                    ViewGroup.LayoutParams layoutParams = photoLayout2Iv2.getLayoutParams();
                    layoutParams.width = widthAndHeight;
                    layoutParams.height = widthAndHeight;
                    photoLayout2Iv2.setLayoutParams(layoutParams);
                    photoLayout2Iv2.setTag(1);
                    RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(mContext, DensityUtil.dip2px(mContext, 10));
                    roundedCornersTransform.setNeedCorner(false, true, false, true);
                    RequestOptions options = new RequestOptions().transform(roundedCornersTransform);
                    loadImageView(mContext, postContentImageUrl2, photoLayout2Iv2, options);
                });
            } else if (photoSize == 3) {
                photoLayout1.setVisibility(View.GONE);
                photoLayout2.setVisibility(View.GONE);
                photoLayout3.setVisibility(View.VISIBLE);
                photoLayout4.setVisibility(View.GONE);
                String postContentImageUrl = UrlUtil.getPostContentImageUrl(planetPostContentInfo.getLinks().get(0), 1);
                // Same square sizing for three images, tagged 0, 1 and 2 in link order.
                photoLayout3Iv1.post(() -> {
                    int widthAndHeight = photoLayout3Iv1.getWidth();
                    ViewGroup.LayoutParams layoutParams = photoLayout3Iv1.getLayoutParams();
                    layoutParams.width = widthAndHeight;
                    layoutParams.height = widthAndHeight;
                    photoLayout3Iv1.setLayoutParams(layoutParams);
                    photoLayout3Iv1.setTag(0);
                    RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(mContext, DensityUtil.dip2px(mContext, 10));
                    roundedCornersTransform.setNeedCorner(true, false, true, false);
                    RequestOptions options = new RequestOptions().transform(roundedCornersTransform);
                    loadImageView(mContext, postContentImageUrl, photoLayout3Iv1, options);
                });
                String postContentImageUrl2 = UrlUtil.getPostContentImageUrl(planetPostContentInfo.getLinks().get(1), 1);
                photoLayout3Iv2.post(() -> {
                    int widthAndHeight = photoLayout3Iv2.getWidth();
                    ViewGroup.LayoutParams layoutParams = photoLayout3Iv2.getLayoutParams();
                    layoutParams.width = widthAndHeight;
                    layoutParams.height = widthAndHeight;
                    photoLayout3Iv2.setLayoutParams(layoutParams);
                    photoLayout3Iv2.setTag(1);
                    RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(mContext, DensityUtil.dip2px(mContext, 10));
                    // The middle image has all four flags false, so only the outer images get
                    // rounded corners.
                    roundedCornersTransform.setNeedCorner(false, false, false, false);
                    RequestOptions options = new RequestOptions().transform(roundedCornersTransform);
                    loadImageView(mContext, postContentImageUrl2, photoLayout3Iv2, options);
                });
                String postContentImageUrl3 = UrlUtil.getPostContentImageUrl(planetPostContentInfo.getLinks().get(2), 1);
                photoLayout3Iv3.post(() -> {
                    int widthAndHeight = photoLayout3Iv3.getWidth();
                    ViewGroup.LayoutParams layoutParams = photoLayout3Iv3.getLayoutParams();
                    layoutParams.width = widthAndHeight;
                    layoutParams.height = widthAndHeight;
                    photoLayout3Iv3.setLayoutParams(layoutParams);
                    photoLayout3Iv3.setTag(2);
                    RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(mContext, DensityUtil.dip2px(mContext, 10));
                    roundedCornersTransform.setNeedCorner(false, true, false, true);
                    RequestOptions options = new RequestOptions().transform(roundedCornersTransform);
                    loadImageView(mContext, postContentImageUrl3, photoLayout3Iv3, options);
                });
            } else if (photoSize > 3) {
                photoLayout1.setVisibility(View.GONE);
                photoLayout2.setVisibility(View.GONE);
                photoLayout3.setVisibility(View.GONE);
                photoLayout4.setVisibility(View.VISIBLE);
                String postContentImageUrl = UrlUtil.getPostContentImageUrl(planetPostContentInfo.getLinks().get(0), 1);
                // Only the first three links are shown; the rest are counted here, e.g. 7 links
                // gives "+4".
                fileNumTv.setText("+" + (photoSize - 3));
                photoLayout4Iv1.post(() -> {
                    int widthAndHeight = photoLayout4Iv1.getWidth();
                    ViewGroup.LayoutParams layoutParams = photoLayout4Iv1.getLayoutParams();
                    // Only the height is set, so the first image keeps its laid-out width and
                    // becomes a square of that width.
                    layoutParams.height = widthAndHeight;
                    photoLayout4Iv1.setLayoutParams(layoutParams);
                    photoLayout4Iv1.setTag(0);
                    RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(mContext, DensityUtil.dip2px(mContext, 10));
                    roundedCornersTransform.setNeedCorner(true, false, true, false);
                    RequestOptions options = new RequestOptions().transform(roundedCornersTransform);
                    loadImageView(mContext, postContentImageUrl, photoLayout4Iv1, options);

                    // The two smaller images are squares of half the first image's width minus 4
                    // px, e.g. a 600 px wide first image gives 296 × 296 for each.
                    int widthAndHeight2 = photoLayout4Iv1.getWidth() / 2 - 4;
                    ViewGroup.LayoutParams layoutParams2 = photoLayout4Iv2.getLayoutParams();
                    layoutParams2.height = widthAndHeight2;
                    layoutParams2.width = widthAndHeight2;
                    photoLayout4Iv2.setLayoutParams(layoutParams2);
                    photoLayout4Iv2.setTag(1);
                    String postContentImageUrl2 = UrlUtil.getPostContentImageUrl(planetPostContentInfo.getLinks().get(1), 1);
                    RoundedCornersTransform roundedCornersTransform2 = new RoundedCornersTransform(mContext, DensityUtil.dip2px(mContext, 10));
                    // The second and third images each round one corner, set by a different flag,
                    // so that each rounds its own corner of the group.
                    roundedCornersTransform2.setNeedCorner(false, true, false, false);
                    RequestOptions options2 = new RequestOptions().transform(roundedCornersTransform2);
                    loadImageView(mContext, postContentImageUrl2, photoLayout4Iv2, options2);

                    int widthAndHeight3 = photoLayout4Iv1.getWidth() / 2 - 4;
                    ViewGroup.LayoutParams layoutParams3 = photoLayout4Iv3.getLayoutParams();
                    layoutParams3.height = widthAndHeight3;
                    layoutParams3.width = widthAndHeight3;
                    photoLayout4Iv3.setLayoutParams(layoutParams3);
                    photoLayout4Iv3.setTag(2);
                    String postContentImageUrl3 = UrlUtil.getPostContentImageUrl(planetPostContentInfo.getLinks().get(2), 1);
                    RoundedCornersTransform roundedCornersTransform3 = new RoundedCornersTransform(mContext, DensityUtil.dip2px(mContext, 10));
                    roundedCornersTransform3.setNeedCorner(false, false, false, true);
                    RequestOptions options3 = new RequestOptions().transform(roundedCornersTransform3);
                    loadImageView(mContext, postContentImageUrl3, photoLayout4Iv3, options3);
                });
            }
        } else {
            // No links: all image containers are hidden and nothing is loaded.
            photoLayout1.setVisibility(View.GONE);
            photoLayout2.setVisibility(View.GONE);
            photoLayout3.setVisibility(View.GONE);
            photoLayout4.setVisibility(View.GONE);
        }

        tvUserName.setText(planetPostContentInfo.getName());
        // getFigureurl holds JSON that Gson parses into FigureUrl; a null pic becomes "" so the
        // startsWith check below cannot see null.
        if (!TextUtils.isEmpty(planetPostContentInfo.getFigureurl())) {
            Gson gson = new Gson();
            FigureUrl figureUrl = gson.fromJson(planetPostContentInfo.getFigureurl(), FigureUrl.class);
            String s = figureUrl.getPic();
            if (s == null) {
                s = "";
            }
            // Case-sensitive check: a value starting with "http" is used as is; anything else,
            // such as "/img/a.png", is loaded as Constants.BASE_URL + "/img/a.png".
            if (StringsKt.startsWith(s, "http", false)) {
                ImageLoader.displayImageNoAnimate(mContext, s, ivImage, R.drawable.ic_head);
            } else {
                ImageLoader.displayImageNoAnimate(mContext, Constants.BASE_URL + s, ivImage, R.drawable.ic_head);
            }
        } else {
            // With no figure data, an empty URL is passed along with R.drawable.ic_head.
            ImageLoader.displayImageNoAnimate(mContext, "", ivImage, R.drawable.ic_head);
        }

        // A tap on the content area opens the images starting at index 0.
        ll_post_content_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listenerCallback.TimeLineImages(planetPostContentInfo, 0);
            }
        });

        ivDeleteReport.setOnClickListener(v -> listenerCallback.UserPlanetCallback(planetPostContentInfo));

        // Assigned after the listeners above are registered; that works because they read the
        // field only when clicked.
        this.listenerCallback = callback;
        if (isSearch) {
            // Only search results with a key get highlighting, colored with R.color.color_blue17;
            // otherwise the plain title is shown.
            if (searchKey != "") {
                tvArtTitle.setText(HighLightKeyWordUtil.getHighLightKeyWord(
                        ContextCompat.getColor(mContext, R.color.color_blue17),
                        planetPostContentInfo.getArt_title(), searchKey));
            } else {
                tvArtTitle.setText(planetPostContentInfo.getArt_title());
            }
        } else {
            tvArtTitle.setText(planetPostContentInfo.getArt_title());
        }
        try {
            // art_date is turned into a string and parsed as yyyyMMdd before being put into the
            // FAMILY0983 format. On ParseException the time view is cleared.
            tvTime.setText(String.format(mContext.getString(R.string.FAMILY0983), DateUtils.getDate(planetPostContentInfo.getArt_date() + "", "yyyyMMdd")));
        } catch (ParseException e) {
            tvTime.setText("");
            e.printStackTrace();
        }
        // Collapses text that a previous bind of this holder left expanded, restoring three lines
        // with an end ellipsis.
        if (isShowDes) {
            etvArtContent.setEllipsize(TextUtils.TruncateAt.END);
            etvArtContent.setLines(3);
            tvTelescopicTwo.setText(mContext.getString(R.string.FAMILY1031));
            isShowDes = false;
        }
        // Empty content clears the view.
        if (!TextUtils.isEmpty(planetPostContentInfo.getArt_content())) {
            etvArtContent.setText(planetPostContentInfo.getArt_content());
        } else {
            etvArtContent.setText("");
        }
        // Fewer than four lines hides the toggle at once; the posted check below then decides from
        // the laid-out text.
        if (etvArtContent.getLineCount() < 4) {
            tvTelescopicTwo.setVisibility(View.GONE);
        }
        // Runs after layout so getLayout() reflects the new text and the three-line limit.
        etvArtContent.post(new Runnable() {
            @Override
            public void run() {
                // The last visible line reports how many characters were cut by the ellipsis; a
                // count above 0 means the content is longer than shown, so the toggle is shown.
                int ellipsisCount = etvArtContent.getLayout().getEllipsisCount(etvArtContent.getLineCount() - 1);
                if (ellipsisCount > 0) {
                    tvTelescopicTwo.setVisibility(View.VISIBLE);
                } else {
                    tvTelescopicTwo.setVisibility(View.GONE);
                }
            }
        });
        // Toggles between three lines with an end ellipsis and the full text, swapping the label
        // between R.string.FAMILY1031 and R.string.FAMILY1032, then flips isShowDes.
        tvTelescopicTwo.setOnClickListener(v -> {
            if (isShowDes) {
                etvArtContent.setEllipsize(TextUtils.TruncateAt.END);
                etvArtContent.setLines(3);
                tvTelescopicTwo.setText(mContext.getString(R.string.FAMILY1031));
            } else {
                etvArtContent.setEllipsize(null);
                // Removing the ellipsis and calling setSingleLine(false) lets the content show
                // past three lines.
                etvArtContent.setSingleLine(false);
                tvTelescopicTwo.setText(mContext.getString(R.string.FAMILY1032));
            }
            isShowDes = !isShowDes;
        });
    }

    @Override
    public void onClick(View v) {
        // The tag set in setData (0, 1 or 2) is the tapped image's index into getLinks, passed
        // with the bound post.
        Object tag = v.getTag();
        listenerCallback.TimeLineImages(planetPostContentInfo, (Integer) tag);
    }
}
