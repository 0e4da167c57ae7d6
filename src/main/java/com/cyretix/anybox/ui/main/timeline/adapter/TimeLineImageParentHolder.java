/*
 * Binds one timeline group: its name as a heading, its images in a three-column grid through
 * TimeLineImageAdapter1, and its mood text. A tap on an image sends the whole group and the tapped
 * position to SelectListenerCallback.TimeLineImages; a tap on the mood text sends the group to
 * UserPlanetCallback.
 */
package com.cyretix.anybox.ui.main.timeline.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.main.timeline.bean.TimeLineImageInfo;
import com.cyretix.anybox.ui.main.timeline.inter.SelectListenerCallback;
import com.cyretix.anybox.ui.main.timeline.inter.TimeLineCallback;

public class TimeLineImageParentHolder extends RecyclerView.ViewHolder {

    private final RecyclerView recommendProjectRecycler;

    private final TextView tvTimeLineTime;
    /**
     * Replaced on every setData; both click handlers read this field when tapped, not when they
     * are created.
     */
    private SelectListenerCallback listenerCallback;
    private final TextView tvMemory;

    public TimeLineImageParentHolder(View itemView) {
        super(itemView);
        recommendProjectRecycler = itemView.findViewById(R.id.rv_circle_recommend);
        tvTimeLineTime=itemView.findViewById(R.id.tv_time_line_time);
        tvMemory=itemView.findViewById(R.id.tv_memory);
    }

    public void setData(TimeLineImageInfo timeLineImageInfo,Context mContext,SelectListenerCallback callback) {
        // A new layout manager and child adapter are set on each bind, so a recycled holder drops
        // the previous group's grid.
        recommendProjectRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        tvTimeLineTime.setText(timeLineImageInfo.getName());
        // The file object from the child adapter is ignored; the callback gets the parent group
        // and the cell position instead.
        TimeLineImageAdapter1 TimeLineImageAdapter = new TimeLineImageAdapter1(timeLineImageInfo.getImages(), mContext,new TimeLineCallback() {
            @Override
            public void UserPlanetCallback(Object dataBean, int position) {
                listenerCallback.TimeLineImages(timeLineImageInfo,position);
            }
        });
        recommendProjectRecycler.setAdapter(TimeLineImageAdapter);
        // Assigned after the child adapter is built; this works because the handlers read the
        // field only at tap time, after setData has returned.
        listenerCallback=callback;


        tvMemory.setText(timeLineImageInfo.getMood());
        tvMemory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check, so setData has to be given a non-null callback.
                listenerCallback.UserPlanetCallback(timeLineImageInfo);
            }
        });
    }

}
