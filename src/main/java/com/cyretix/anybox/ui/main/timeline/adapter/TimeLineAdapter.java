/*
 * Lists timeline groups, each a TimeLineImageInfo holding a name and its images, as one row per
 * group in a RecyclerView. addData appends a further page of groups, joining the first incoming
 * group onto the last existing one when both carry the same non-empty name, so a group split
 * across a page boundary shows as a single row. Each row's holder reports back through a
 * SelectListenerCallback: a group selection is forwarded to the TimeLineCallback with the row
 * position, and an image tap opens ImagePlayActivity at the tapped image.
 */
package com.cyretix.anybox.ui.main.timeline.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.main.timeline.activity.ImagePlayActivity;
import com.cyretix.anybox.ui.main.timeline.bean.TimeLineFileInfo;
import com.cyretix.anybox.ui.main.timeline.bean.TimeLineImageInfo;
import com.cyretix.anybox.ui.main.timeline.inter.SelectListenerCallback;
import com.cyretix.anybox.ui.main.timeline.inter.TimeLineCallback;

import java.util.ArrayList;
import java.util.List;

public class TimeLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * Stored as passed in and never null-checked in getItemCount, so the constructor must receive
     * a non-null list.
     */
    private final ArrayList<TimeLineImageInfo> timeLineImageInfos;
    private int maxSize = 99;
    private final TimeLineCallback listenerCallback;

    public TimeLineAdapter(Context context, ArrayList<TimeLineImageInfo> testInfos, int maxSize, TimeLineCallback callback) {
        this.mContext = context;
        this.timeLineImageInfos = testInfos;
        this.maxSize = maxSize;
        listenerCallback = callback;
    }


    /**
     * Appends to the list in place and then rebinds all rows. For example, if the last row is "A"
     * with 3 images and the incoming list is ["A" with 2, "B" with 1], row "A" ends up with 5
     * images and "B" is added as a new row, so the count grows by one.
     */
    public void addData(ArrayList<TimeLineImageInfo> timeLineImageInfos){
        try{
            // When the adapter holds no groups yet, the whole call adds nothing.
            if(this.timeLineImageInfos != null && this.timeLineImageInfos.size() > 0){
                int position = this.timeLineImageInfos.size() - 1;
                TimeLineImageInfo timeLineImageInfo = this.timeLineImageInfos.get(position);
                for(int i = 0; i < timeLineImageInfos.size(); i++){
                    if(i == 0){
                        TimeLineImageInfo imageInfo = timeLineImageInfos.get(i);
                        // If either name is empty the groups cannot be matched, so the incoming
                        // first group is appended as its own row.
                        if(!TextUtils.isEmpty(timeLineImageInfo.getName()) && !TextUtils.isEmpty(imageInfo.getName())) {
                            if(timeLineImageInfo.getName().equals(imageInfo.getName())){
                                // A new list is built with the existing images first and the
                                // incoming ones after them, preserving order across pages.
                                List<TimeLineFileInfo.FileInfo> images = new ArrayList<>();
                                images.addAll(timeLineImageInfo.getImages());
                                images.addAll(imageInfo.getImages());
                                this.timeLineImageInfos.get(position).setImages(images);
                            } else {
                                this.timeLineImageInfos.add(imageInfo);
                            }
                        } else {
                            this.timeLineImageInfos.add(timeLineImageInfos.get(i));
                        }
                    } else {
                        this.timeLineImageInfos.add(timeLineImageInfos.get(i));
                    }
                }
                notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType always returns 1, so this branch is the one that runs; any other type
        // would return null.
        switch (viewType){
            case 1:
                return new TimeLineImageParentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_line, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if(holder instanceof TimeLineImageParentHolder){
            if(timeLineImageInfos != null && timeLineImageInfos.size() > 0) {
                TimeLineImageInfo timeLineImageInfo = this.timeLineImageInfos.get(position);
                ((TimeLineImageParentHolder) holder).setData(timeLineImageInfo, mContext, new SelectListenerCallback() {
                    @Override
                    public void UserPlanetCallback(Object dataBean) {
                        TimeLineImageInfo timeLineImageInfo = (TimeLineImageInfo) dataBean;
                        if (timeLineImageInfo != null) {
                            // Reports the row position captured at bind time together with the
                            // selected group.
                            listenerCallback.UserPlanetCallback(timeLineImageInfo, position);
                        }
                    }

                    @Override
                    public void TimeLineImages(Object dataBean, int startPosition) {
                        if(dataBean != null){
                            Intent intent = new Intent(mContext, ImagePlayActivity.class);
                            // currentPosition carries the tapped image's index within the group,
                            // while startPosition carries the row index of the group.
                            intent.putExtra("timeLineImageInfo",(TimeLineImageInfo) dataBean);
                            intent.putExtra("currentPosition",startPosition);
                            intent.putExtra("startPosition",position);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return timeLineImageInfos.size();
    }

    /**
     * Returns the live backing list; changes made to it are not shown until the adapter is
     * notified.
     */
    public ArrayList<TimeLineImageInfo> getTimeLineImageInfos() {
        return timeLineImageInfos;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }
}
