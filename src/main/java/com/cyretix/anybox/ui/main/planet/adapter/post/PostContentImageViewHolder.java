/*
 * Holds the views of one image cell: the image, two overlay ImageViews and a count text view, kept
 * public so binding code sets them directly.
 */
package com.cyretix.anybox.ui.main.planet.adapter.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;

public class PostContentImageViewHolder extends RecyclerView.ViewHolder {

    public ImageView mImageView;
    public ImageView iv_type_bg;
    public ImageView iv_video_bg;
    public TextView tv_more_total;

    public PostContentImageViewHolder(View itemView) {
        super(itemView);
        mImageView = itemView.findViewById(R.id.iv_image);
        iv_type_bg = itemView.findViewById(R.id.iv_type_bg);
        iv_video_bg = itemView.findViewById(R.id.iv_video_bg);
        tv_more_total = itemView.findViewById(R.id.tv_more_total);
    }

}
