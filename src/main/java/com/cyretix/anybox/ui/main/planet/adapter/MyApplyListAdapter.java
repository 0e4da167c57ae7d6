/*
 * Binds a planet row in an application list: the name, the member count formatted into a string
 * resource, the description, tags through TagHelperUtil.setTagNames1, and the planet image. A URL
 * starting with "http" is used as it is; any other URL, including the empty string that replaces
 * null, gets BASE_URL put in front of it. The text and colour of the status label depend on the
 * member value, with separate strings and colours for 0, 1 and -1.
 */
package com.cyretix.anybox.ui.main.planet.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.lujun.androidtagview.TagContainerLayout;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.ui.main.planet.util.TagHelperUtil;
import com.cyretix.anybox.util.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import kotlin.text.StringsKt;

public class MyApplyListAdapter extends BaseQuickAdapter<UserPlanetInfo.UserPlanetBean, BaseViewHolder> {
    protected Context context;

    public MyApplyListAdapter(ArrayList<UserPlanetInfo.UserPlanetBean> mUserPlanetBeans, Context context) {
        super(R.layout.item_personnel_apply, mUserPlanetBeans);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserPlanetInfo.UserPlanetBean item) {
        helper.setText(R.id.tv_name, item.getPlanet_name());
        // Appending "" turns the int into a String for the format argument; for example, 12
        // becomes "12".
        helper.setText(R.id.tv_total, String.format(context.getString(R.string.FAMILY0961),item.getTotal() + ""));
        helper.setText(R.id.tv_planet_description, item.getPlanet_description());

        TextView tv_apply_status = helper.getView(R.id.tv_apply_status);
        TagContainerLayout tv_planet_tag = helper.getView(R.id.tv_planet_tag);

        TagHelperUtil.setTagNames1(context, item.getPlanet_tag(), tv_planet_tag);

        final String url = item.getPlanet_url() != null ? item.getPlanet_url() : "";

        if (StringsKt.startsWith(url, "http", false)) {
            ImageLoader.displayImageNoAnimate(mContext, url, (ImageView) helper.getView(R.id.cv_planet_url), R.mipmap.planetlist_icon_planet);
        } else {
            ImageLoader.displayImageNoAnimate(mContext, com.cyretix.anybox.api.Constants.BASE_URL + url, (ImageView) helper.getView(R.id.cv_planet_url), R.mipmap.planetlist_icon_planet);
        }

        int member = item.getMember();
        int planetRole = item.getPlanetRole();
        // Any value other than 0, 1 or -1 leaves the label alone, so a recycled row keeps the text
        // and colour of the item it showed before.
        if (member == 0) {
            tv_apply_status.setText(context.getString(R.string.FAMILY0681));
            tv_apply_status.setTextColor(ContextCompat.getColor(mContext, R.color.color_blue17));
        } else if (member == 1) {
            tv_apply_status.setText(context.getString(R.string.FAMILY0996));
            tv_apply_status.setTextColor(ContextCompat.getColor(mContext, R.color.color_gray20));
        } else if (member == -1) {
            tv_apply_status.setText(context.getString(R.string.FAMILY0997));
            tv_apply_status.setTextColor(ContextCompat.getColor(mContext, R.color.color_red3));
        }
    }
}
