/*
 * Lists image path strings in item_time_footer_view cells, loading each into iv_image with the
 * planet icon as placeholder. The list is raw, and convert(Object) casts each element to String,
 * so it may hold only strings or null.
 */
package com.cyretix.anybox.ui.main.timeline.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.ui.main.planet.inter.SelectListenerCallback;
import com.cyretix.anybox.util.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class TimeLineImageListAdapter extends BaseQuickAdapter {
    protected Context context;
    private final SelectListenerCallback selectListenerCallback;

    /**
     * A null item becomes an empty path, which is not "http", so BASE_URL alone is loaded.
     */
    protected void convert(BaseViewHolder helper, String image) {
        ImageView   rImageViewMiddle=helper.getView(R.id.iv_image);
        String  url =image == null ? "" : image;
        if (url.startsWith("http")) {
            ImageLoader.displayImageNoAnimate(context, url, rImageViewMiddle,R.mipmap.planetlist_icon_planet);
        } else {
            ImageLoader.displayImageNoAnimate(context, Constants.BASE_URL + url, rImageViewMiddle,R.mipmap.planetlist_icon_planet);
        }

    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        // Any element that is not a String throws ClassCastException here.
        convert(helper, (String) item);
    }

    /**
     * The list goes straight to BaseQuickAdapter with the footer cell layout.
     */
    public TimeLineImageListAdapter(ArrayList mUserPlanetInfos, Context context, SelectListenerCallback selectListenerCallback) {
        super(R.layout.item_time_footer_view, mUserPlanetInfos);
        this.context = context;
        this.selectListenerCallback = selectListenerCallback;
    }
}
