/*
 * Shows timeline cover cards in a RecyclerView, plus one extra "add" cell while the list holds
 * fewer than maxSize entries. mAddImageLocation picks where that cell sits: 0 puts it at adapter
 * position 0, so each list index is the position minus one; any other value puts it after the last
 * card. getItemCount, getItemViewType, onBindViewHolder and removeImages all apply this same
 * offset rule, so a change to one must be made in all four. Taps go to TimeLineListenerCallback:
 * clickPosition for a card, addImage for the add cell.
 */
package com.cyretix.anybox.ui.main.timeline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.imageselector.utils.VersionUtils;
import com.cyretix.anybox.ui.main.timeline.bean.TimelineInfo;
import com.cyretix.anybox.ui.main.timeline.inter.TimeLineListenerCallback;
import com.cyretix.anybox.ui.main.timeline.util.Constants;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.UrlUtil;

import java.util.ArrayList;

public class TimeLineImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int layoutResource;

    /**
     * With 0 the add cell is position 0; with any other value it is position mImages.size().
     */
    private final int mAddImageLocation;//添加图标的位置：0 在首位，其他在末尾
    private ArrayList<TimelineInfo.TimeLine> mImages;
    private final Context mContext;
    /**
     * The default of 99 is always replaced by the constructor argument.
     */
    private int maxSize = 99;

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder inflates the fixed card
     * layout for VIEW and the caller's layoutResource for anything else.
     */
    private static final int VIEW = 1;
    private static final int ADD_VIEW = 2;
    private final TimeLineListenerCallback listenerCallback;
    private final boolean isAndroidQ = VersionUtils.isAndroidQ();


    /**
     * The list is kept by reference, so addData and removeImages change the caller's list as well;
     * layoutResource is the add cell layout and has to contain ll_add_image.
     */
    public TimeLineImageAdapter(Context context, int layoutResource, ArrayList<TimelineInfo.TimeLine> images, int maxSize, TimeLineListenerCallback listenerCallback,int addImageLocation) {
        this.mContext = context;
        this.mImages = images;
        this.maxSize = maxSize;
        this.layoutResource = layoutResource;
        this.listenerCallback = listenerCallback;
        this.mAddImageLocation = addImageLocation;
    }

    /**
     * Appends to the current list and redraws every row; does nothing while the list is null.
     */
    public void addData(ArrayList<TimelineInfo.TimeLine> imageInfos) {
        if (mImages != null) {
            mImages.addAll(imageInfos);
            notifyDataSetChanged();
        }
    }

    /**
     * Takes an adapter position and maps it to a list index. With the add cell first and 5 of 9
     * items, position 3 removes index 2; when full (9 of 9) there is no add cell, so position 3
     * removes index 3. It does not notify the adapter, and an out-of-range index is caught and
     * printed rather than thrown.
     */
    public void removeImages(int position) {
        try {
            if (mImages != null && mImages.size() > 0) {
                if (mAddImageLocation == 0){
                    if (mImages.size() == maxSize) {
                        mImages.remove(position);
                    } else {
                        mImages.remove(position - 1);
                    }
                }else {
                    mImages.remove(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public ArrayList<TimelineInfo.TimeLine> getImages() {
        return mImages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_time_line_view, parent, false);
            return new ViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(layoutResource, parent, false);
        return new ViewHolderTwo(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHolder) {
            if (mImages != null) {
                TimelineInfo.TimeLine image ;
                // Same position-to-index mapping as removeImages: when the add cell is first and
                // the list is not full, position 0 is the add cell and card position n reads index
                // n-1.
                if (mAddImageLocation == 0){
                    if (mImages.size() == maxSize){
                        image = mImages.get(position);
                    }else {
                        image = mImages.get(position-1);
                    }
                }else {
                    image = mImages.get(position);
                }

                // A null cover path becomes an empty string so the startsWith check below cannot
                // fail.
                String url = image.getCover_img_path() == null ? "" : image.getCover_img_path();

                // TimeType "private" asks for the full image URL; any other value, including null,
                // asks for a thumbnail keyed by the cover file id.
                if (Constants.TimeType != null && Constants.TimeType.equals("private")){
                    url = UrlUtil.getImageUrl(url, false);
                }else {
                    url = UrlUtil.getThumbnailImageUrl(url, true,image.getCover_file_id());
                }

                ViewHolder viewHolder = (ViewHolder) holder;
                    /**
                     * 判断是不是网络
                     */
                if (url.startsWith("http")) {
                    // A URL starting with "http" is loaded as is; anything else is treated as
                    // relative and prefixed with BASE_URL.
                    ImageLoader.displayImageNoAnimate(mContext, url, viewHolder.ivImage, R.mipmap.ic_picture_grid);
                } else {
                    ImageLoader.displayImageNoAnimate(mContext, com.cyretix.anybox.api.Constants.BASE_URL + url, viewHolder.ivImage, R.mipmap.ic_picture_grid);
                }
                viewHolder.tvTitle.setText(image.getTimeline_title());
                // The file count is followed by a localized suffix string.
                viewHolder.tvTotal.setText(image.getFile_counts() + mContext.getString(R.string.FAMILY0821));

                // The captured position is the adapter position, add-cell offset included, so
                // clickPosition receives positions, not list indexes.
                viewHolder.llTimeLine.setOnClickListener(view -> {
                    if (listenerCallback != null) {
                        listenerCallback.clickPosition(position);
                    }
                });
            }
        } else if (holder instanceof ViewHolderTwo) {
            ViewHolderTwo holderTwo = (ViewHolderTwo) holder;
            holderTwo.llAddImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listenerCallback != null) {
                        listenerCallback.addImage();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With maxSize 9, four items give five rows (one add cell) and nine items give nine rows
        // with no add cell.
        if (mImages.size() < maxSize) {
            return mImages.size() + 1;
        }
        return mImages.size();
    }


    /**
     * Swaps in the given list itself rather than a copy, so later addData and removeImages calls
     * change that list.
     */
    public void refresh(ArrayList<TimelineInfo.TimeLine> imageInfoList) {
        this.mImages = imageInfoList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Add cell first: a full list has only cards, otherwise only position 0 is the add cell.
        if(mAddImageLocation == 0){
            if (mImages.size() == maxSize) {
                return VIEW;
            } else {
                if (position == 0) {
                    return ADD_VIEW;
                } else {
                    return VIEW;
                }
            }
        }else{
            // Add cell last: isShowAdd matches only position == size, which exists only when
            // getItemCount added the extra row.
            if (isShowAdd(position)) {
                return ADD_VIEW;
            } else {
                return VIEW;
            }
        }
    }

    /**
     * 查看是否需要显示添加图片的位置
     */
    private boolean isShowAdd(int position){
        return  position == mImages.size();
    }



    /**
     * Holder for the add cell; only llAddImage gets a click handler when bound.
     */
    static class ViewHolderTwo extends RecyclerView.ViewHolder {

        ImageView imageViewAdd;
        LinearLayout llAddImage;

        public ViewHolderTwo(View view) {
            super(view);
            imageViewAdd = view.findViewById(R.id.iv_image);
            llAddImage = view.findViewById(R.id.ll_add_image);
        }
    }

    /**
     * Holder for a cover card, caching the views of item_time_line_view that onBindViewHolder
     * fills.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvTitle;
        TextView tvTotal;
        LinearLayout llTimeLine;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTotal = itemView.findViewById(R.id.tv_total);
            llTimeLine = itemView.findViewById(R.id.ll_time_line);
        }
    }

}
