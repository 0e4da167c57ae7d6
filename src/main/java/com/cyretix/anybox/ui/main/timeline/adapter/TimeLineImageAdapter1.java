/*
 * Shows one grid cell per file of a timeline, loading each file's image and showing an overlay for
 * file type 2. The image URL form depends on the shared Constants.TimeType value, and a tap passes
 * the file and its position to TimeLineCallback.
 */
package com.cyretix.anybox.ui.main.timeline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.main.timeline.bean.TimeLineFileInfo;
import com.cyretix.anybox.ui.main.timeline.inter.TimeLineCallback;
import com.cyretix.anybox.ui.main.timeline.util.Constants;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.UrlUtil;

import java.util.List;

public class TimeLineImageAdapter1 extends RecyclerView.Adapter<TimeLineImageViewHolder> {
    private final List<TimeLineFileInfo.FileInfo> mImages;
    private final Context mContext;
    private final TimeLineCallback timeLineCallback;

    public TimeLineImageAdapter1(List<TimeLineFileInfo.FileInfo> images,
                                 Context context, TimeLineCallback timeLineCallback) {
        mImages = images;
        mContext = context;
        this.timeLineCallback = timeLineCallback;

    }

    @Override
    public TimeLineImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_image, parent, false);
        return new TimeLineImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TimeLineImageViewHolder holder, final int position) {
        final TimeLineFileInfo.FileInfo circleInfoImage = mImages.get(position);
        TimeLineImageViewHolder imageViewHolder=holder;
        // Type 2 shows iv_type_bg and every other type hides it; both branches set visibility
        // because recycled holders keep the previous state.
        if(circleInfoImage.getFile_type()==2){
            imageViewHolder.iv_type_bg.setVisibility(View.VISIBLE);
        }else{
            imageViewHolder.iv_type_bg.setVisibility(View.GONE);
        }
        String url = circleInfoImage.getFile_path() == null ? "" : circleInfoImage.getFile_path();

         // Three URL cases: "private" gives the full image URL; any other non-null type gives a
         // thumbnail keyed by the share user id; null gives a thumbnail with the flag false, keyed
         // by the file id.
         if (Constants.TimeType != null){
             if (Constants.TimeType.equals("private")){
                 url = UrlUtil.getImageUrl(url, false);
             }else {
                 url = UrlUtil.getThumbnailImageUrl(url, true,circleInfoImage.getShare_user_id());
             }
         }else {
             url = UrlUtil.getThumbnailImageUrl(url, false,circleInfoImage.getFile_id());
         }

        /**
         * 判断是不是网络
         */
        if (url.startsWith("http")) {
            // Paths starting with "http" load directly; others get BASE_URL prepended.
            ImageLoader.displayImageNoAnimate(mContext, url, holder.mImageView,R.mipmap.ic_picture_grid);
        } else {
            ImageLoader.displayImageNoAnimate(mContext, com.cyretix.anybox.api.Constants.BASE_URL + url, holder.mImageView,R.mipmap.ic_picture_grid);
        }
        // timeLineCallback is called without a null check, so the constructor has to receive a
        // non-null callback.
        holder.mImageView.setOnClickListener(view -> {
            timeLineCallback.UserPlanetCallback(circleInfoImage, position);

        });
    }

    @Override
    public int getItemCount() {
        // One cell per file, with no extra cells.
        return mImages.size();
    }

}
