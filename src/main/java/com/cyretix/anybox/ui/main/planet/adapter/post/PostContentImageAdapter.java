/*
 * Fills a grid of at most three thumbnails for a post's attachments and marks video items with an
 * overlay icon. When there are more than three attachments, the third cell shows a "+N" counter
 * for the hidden ones. Each thumbnail tap reports its cell position to the ListenerCallback.
 */
package com.cyretix.anybox.ui.main.planet.adapter.post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostContentInfo;
import com.cyretix.anybox.ui.main.planet.inter.ListenerCallback;
import com.cyretix.anybox.util.FileTypeUtil;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.UrlUtil;

import java.util.List;

import kotlin.text.StringsKt;

public class PostContentImageAdapter extends RecyclerView.Adapter<PostContentImageViewHolder> {

    public List<PlanetPostContentInfo.LinkInfo> list;
    private final List<PlanetPostContentInfo.LinkInfo> mImages;
    private final Context mContext;
    /**
     * Counts the attachments beyond the first three; it is zero for a null or empty list and for
     * three items or fewer. Example: 5 items give 5 - 3 = 2.
     */
    private final int moreSize;
    private final ListenerCallback listenerCallback;


    public PostContentImageAdapter(List<PlanetPostContentInfo.LinkInfo> images, Context context, ListenerCallback listenerCallback) {
        this.mImages = images;
        this.mContext = context;
        this.listenerCallback = listenerCallback;
        if (images != null && images.size() > 0) {
            if (images.size() > 3) {
                this.moreSize = images.size() - 3;
            } else {
                this.moreSize = 0;
            }
        } else {
            this.moreSize = 0;
        }
    }

    @NonNull
    @Override
    public PostContentImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_content_image, parent, false);
        return new PostContentImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PostContentImageViewHolder holder, int position) {
        PlanetPostContentInfo.LinkInfo item = mImages.get(position);
        // The URL comes from UrlUtil with argument 1. A value starting with "http" (matched
        // case-sensitively) is loaded as is; anything else is treated as a path and prefixed with
        // Constants.BASE_URL.
        String contentImageUrl = UrlUtil.getPostContentImageUrl(item, 1);
        if (StringsKt.startsWith(contentImageUrl, "http", false)) {
            ImageLoader.displayImageNoAnimate(
                    mContext,
                    contentImageUrl,
                    holder.mImageView,
                    R.mipmap.ic_picture_grid);
        } else {
            ImageLoader.displayImageNoAnimate(
                    mContext,
                    Constants.BASE_URL + contentImageUrl,
                    holder.mImageView,
                    R.mipmap.ic_picture_grid);
        }
        // A missing file type counts as "image", and only type code 3 gets the video overlay.
        if (FileTypeUtil.INSTANCE.getCloudFileType(item.getArt_file_type() != null ? item.getArt_file_type() : "image") == 3) {
            holder.iv_video_bg.setVisibility(View.VISIBLE);
        } else {
            holder.iv_video_bg.setVisibility(View.GONE);
        }
        // Position 2 is the last visible cell, so the hidden count goes there; with 5 items it
        // reads "+2".
        if (moreSize > 0 && position == 2) {
            holder.iv_type_bg.setVisibility(View.VISIBLE);
            holder.tv_more_total.setVisibility(View.VISIBLE);
            holder.tv_more_total.setText("+" + moreSize);
        }
        // The reported position is the cell index, which equals the index in the full attachment
        // list because only the first three are shown.
        holder.mImageView.setOnClickListener(view -> listenerCallback.callBack(position));
    }

    @Override
    public int getItemCount() {
        if (mImages != null) {
            // Caps the grid at three cells whatever the list size.
            if (mImages.size() > 3) {
                return 3;
            }
            return mImages.size();
        } else {
            return 0;
        }

    }
}
