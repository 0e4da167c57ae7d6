/*
 * Shows each string of a raw list as a row with its text in tv_name and a nested three-column grid
 * drawn by TimeLineImageListAdapter. Every row's grid holds the same fixed list of seven URLs,
 * whatever the row item is.
 */
package com.cyretix.anybox.ui.main.timeline.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.main.planet.inter.SelectListenerCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class TimeLineListAdapter extends BaseQuickAdapter {
    protected Context context;
    private final SelectListenerCallback selectListenerCallback;

    /**
     * Each bind builds a new URL list, layout manager and child adapter for the row's grid.
     */
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);

        ArrayList<String> mImages = new ArrayList<>();
        mImages.add("http://test-server.example//img/planet/49a8e00601172a88ae7e3ca46c12002d.png");
        mImages.add("http://test-server.example//img/planet/49a8e00601172a88ae7e3ca46c12002d.png");
        mImages.add("http://test-server.example//img/planet/49a8e00601172a88ae7e3ca46c12002d.png");
        mImages.add("http://test-server.example//img/planet/49a8e00601172a88ae7e3ca46c12002d.png");
        mImages.add("http://test-server.example//img/planet/49a8e00601172a88ae7e3ca46c12002d.png");
        mImages.add("http://test-server.example//img/planet/49a8e00601172a88ae7e3ca46c12002d.png");
        mImages.add("http://test-server.example//img/planet/49a8e00601172a88ae7e3ca46c12002d.png");
        RecyclerView recommendProjectRecycler = helper.getView(R.id.rv_circle_recommend);
        recommendProjectRecycler.setLayoutManager(new GridLayoutManager(context, 3));

        // The empty handler ignores selections made in the child grid.
        mAdapter = new TimeLineImageListAdapter(mImages, context,item1 -> {
        });
        recommendProjectRecycler.setAdapter(mAdapter);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        // Rows must be strings; any other element throws ClassCastException on the cast.
        convert(helper, (String) item);
    }

    /**
     * Holds only the child adapter of the most recently bound row, since each convert overwrites
     * it.
     */
    private TimeLineImageListAdapter mAdapter;

    /**
     * The row layout item_time_line has to contain tv_name and rv_circle_recommend, both looked up
     * in convert.
     */
    public TimeLineListAdapter(ArrayList mUserPlanetInfos, Context context, SelectListenerCallback selectListenerCallback) {
        super(R.layout.item_time_line, mUserPlanetInfos);
        this.context = context;
        this.selectListenerCallback = selectListenerCallback;
    }
}
