/*
 * Binds each joined planet's name, online status icon and image into a row, and sends a tap on the
 * row to the SelectListenerCallback given to the constructor. The image URL is used as it is when
 * it starts with "http"; otherwise the API's BASE_URL is put in front of it. A null URL becomes an
 * empty string, so only the base URL is passed to the loader, together with a default planet icon.
 */
package com.cyretix.anybox.ui.main.planet.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.ui.main.planet.inter.SelectListenerCallback;
import com.cyretix.anybox.util.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import kotlin.text.StringsKt;

public class JoinedListAdapter extends BaseQuickAdapter<UserPlanetInfo.UserPlanetBean, BaseViewHolder> {
    protected Context context;
    private final SelectListenerCallback selectListenerCallback;

    public JoinedListAdapter(ArrayList<UserPlanetInfo.UserPlanetBean> mUserPlanetInfos, Context context, SelectListenerCallback selectListenerCallback) {
        super(R.layout.item_my_planet, mUserPlanetInfos);
        this.context = context;
        this.selectListenerCallback = selectListenerCallback;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserPlanetInfo.UserPlanetBean item) {
        helper.setText(R.id.tv_name, item.getPlanet_name());

        final String url = item.getPlanet_url() != null ? item.getPlanet_url() : "";

        // The icon is set in both branches, so a recycled row never keeps the previous item's
        // status.
        if (item.isOnline()) {
            helper.setImageDrawable(R.id.iv_planet_status, mContext.getDrawable(R.mipmap.planetlist_icon_state_on));
        } else {
            helper.setImageDrawable(R.id.iv_planet_status, mContext.getDrawable(R.mipmap.planetlist_icon_state_off));
        }


        if (StringsKt.startsWith(url, "http", false)) {
            ImageLoader.displayImageNoAnimate(mContext, item.getPlanet_url(), (ImageView) helper.getView(R.id.iv_plane_img), R.mipmap.planetlist_icon_planet);
        } else {
            ImageLoader.displayImageNoAnimate(mContext, Constants.BASE_URL + url, (ImageView) helper.getView(R.id.iv_plane_img), R.mipmap.planetlist_icon_planet);
        }

        LinearLayout ll_my_planet = helper.getView(R.id.ll_my_planet);
        ll_my_planet.setOnClickListener(view -> selectListenerCallback.UserPlanetCallback(item));

    }
}
