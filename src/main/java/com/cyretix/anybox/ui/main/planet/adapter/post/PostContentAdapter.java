/*
 * Shows a list of planet posts, each bound through a PostContentImageParentHolder that receives
 * the post, the search flag and the search key. Clicks inside a row come back through a
 * SelectListenerCallback created on each bind. This adapter turns them into
 * PostContentImageCallback calls carrying the post and its row position, plus the image position
 * for image taps. The backing list is the caller's own ArrayList; it is shared through
 * getTimeLineImageInfos and grown by addPostContent.
 */
package com.cyretix.anybox.ui.main.planet.adapter.post;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostContentInfo;
import com.cyretix.anybox.ui.main.planet.inter.PostContentImageCallback;
import com.cyretix.anybox.ui.main.timeline.inter.SelectListenerCallback;

import java.util.ArrayList;

public class PostContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final ArrayList<PlanetPostContentInfo> timeLineImageInfos;
    private int maxSize = 99;
    private final PostContentImageCallback callback;
    private final Activity activity;
    private final int viewWidth;
    private boolean isSearch;
    private String searchKey = "";


    public PostContentAdapter(ArrayList<PlanetPostContentInfo> planetPostContentInfos, int maxSize,
                              PostContentImageCallback callback, Activity activity, int viewWidth) {
        this.timeLineImageInfos = planetPostContentInfos;
        this.mContext = activity;
        this.maxSize = maxSize;
        this.callback = callback;
        this.activity = activity;
        this.viewWidth = viewWidth;
    }

    /**
     * The search flag and key are read only at bind time, so rows already on screen keep the old
     * values until they are rebound.
     */
    public void setIsSearch(boolean is) {
        this.isSearch = is;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void addPostContent(ArrayList<PlanetPostContentInfo> planetPostContentInfos) {
        this.timeLineImageInfos.addAll(planetPostContentInfos);
        // This is a full refresh rather than a range insert, so every visible row is rebound.
        this.notifyDataSetChanged();
    }

    /**
     * Only the list changes; no notify call is made here, so the caller must refresh the
     * RecyclerView. An out-of-range position throws inside the try and is printed, and the list
     * stays unchanged.
     */
    public void removeItem(int position) {
        try {
            if (timeLineImageInfos != null && timeLineImageInfos.size() > 0) {
                timeLineImageInfos.remove(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only type 1 exists, because getItemViewType always returns 1, so every row gets a
        // PostContentImageParentHolder.
        if (viewType == 1) {
            holder = new PostContentImageParentHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_planet_post_content1, parent, false), activity, viewWidth);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int itemPosition) {
        if (holder instanceof PostContentImageParentHolder) {
            if (timeLineImageInfos != null && timeLineImageInfos.size() > 0) {
                PlanetPostContentInfo planetPostContentInfo = timeLineImageInfos.get(itemPosition);
                ((PostContentImageParentHolder) holder).setData(planetPostContentInfo, mContext, new SelectListenerCallback() {
                    @Override
                    public void UserPlanetCallback(Object dataBean) {
                        // itemPosition is the position captured when the row was bound, not one
                        // looked up at click time.
                        callback.UserPlanetCallback(planetPostContentInfo, itemPosition);
                    }

                    @Override
                    public void TimeLineImages(Object dataBean, int position) {
                        // Image taps that arrive with a null payload are dropped without calling
                        // back.
                        if (dataBean != null) {
                            callback.UserPlanetCallback(planetPostContentInfo, itemPosition, position);
                        }
                    }
                }, isSearch, searchKey);
            }

        }
    }

    @Override
    public int getItemCount() {
        return timeLineImageInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }


    public ArrayList<PlanetPostContentInfo> getTimeLineImageInfos() {
        return timeLineImageInfos;
    }
}
