/*
 * Holder for one TimeLineImageAdapter1 grid cell, caching the image view and the type overlay;
 * both are public so the adapter sets them directly.
 */
package com.cyretix.anybox.ui.main.timeline.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;

public class TimeLineImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView mImageView;
    public ImageView iv_type_bg;
    public TimeLineImageViewHolder(View itemView) {
        super(itemView);
        mImageView = itemView.findViewById(R.id.iv_image);
        iv_type_bg = itemView.findViewById(R.id.iv_type_bg);
    }
}
