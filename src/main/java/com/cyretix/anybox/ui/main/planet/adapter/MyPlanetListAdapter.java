/*
 * Binds each of the user's planets into a row with its name, member count, description, tags and
 * image, and shows a management button whenever planetRole is not 0. Taps go to the SelectCallback
 * set with setSelectApplyCallback: a tap on the row sends the item with 1, and a tap on the button
 * sends it with 0, each only when member is 0. The callback must be set before such taps, since
 * neither handler checks it for null.
 */
package com.cyretix.anybox.ui.main.planet.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import co.lujun.androidtagview.TagContainerLayout;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.ui.main.planet.inter.SelectCallback;
import com.cyretix.anybox.ui.main.planet.util.TagHelperUtil;
import com.cyretix.anybox.util.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import kotlin.text.StringsKt;

public class MyPlanetListAdapter extends BaseQuickAdapter<UserPlanetInfo.UserPlanetBean, BaseViewHolder> {
    private SelectCallback selectApplyCallback;

    public void setSelectApplyCallback(SelectCallback selectApplyCallback) {
        this.selectApplyCallback = selectApplyCallback;
    }

    protected Context context;

    public MyPlanetListAdapter(ArrayList<UserPlanetInfo.UserPlanetBean> mUserPlanetBeans, Context context) {
        super(R.layout.item_my_all_planet1, mUserPlanetBeans);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserPlanetInfo.UserPlanetBean item) {
        helper.setText(R.id.tv_name, item.getPlanet_name());
        helper.setText(R.id.tv_total, String.format(context.getString(R.string.FAMILY0961),item.getTotal() + ""));
        helper.setText(R.id.tv_planet_description, item.getPlanet_description());

        TagContainerLayout tv_planet_tag = helper.getView(R.id.tv_planet_tag);

        TagHelperUtil.setTagNames1(context, item.getPlanet_tag(), tv_planet_tag);

        final String url = item.getPlanet_url() != null ? item.getPlanet_url() : "";

        if (StringsKt.startsWith(url, "http", false)) {
            ImageLoader.displayImageNoAnimate(mContext, url, (ImageView) helper.getView(R.id.cv_planet_url), R.mipmap.planetlist_icon_planet);
        } else {
            ImageLoader.displayImageNoAnimate(mContext, com.cyretix.anybox.api.Constants.BASE_URL + url, (ImageView) helper.getView(R.id.cv_planet_url), R.mipmap.planetlist_icon_planet);
        }

        int member = item.getMember(); //用户在当前球里的角色//0 ：本球成员 1：申请成员 -1：红名
        int planetRole = item.getPlanetRole();
        Button bt_management = helper.getView(R.id.bt_management);
        // Any non-zero role shows the button, not only 1. Visibility is set in both branches so
        // that recycled rows don't keep their old state.
        if (planetRole == 0) {
            bt_management.setVisibility(View.GONE);
        } else {
            bt_management.setVisibility(View.VISIBLE);
        }
        LinearLayout ll_my_planet = helper.getView(R.id.ll_my_planet);
        ll_my_planet.setOnClickListener(view -> {
            // This check uses member as read at bind time, while the button handler reads
            // item.getMember() when the click happens. The two can differ only if the item changes
            // after binding.
            if (member == 0) {
                selectApplyCallback.UserPlanetCallback(item,1);
            }
        });

        bt_management.setOnClickListener(view -> {
            if (item.getMember() == 0) {
                selectApplyCallback.UserPlanetCallback(item,0);
            }
        });
    }
}
