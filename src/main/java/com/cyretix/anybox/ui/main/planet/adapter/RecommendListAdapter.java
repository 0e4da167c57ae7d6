/*
 * Binds recommended planets into rows with the name, member count, a description with a prefix,
 * tags through TagHelperUtil.setTagNames, and the image, and styles an apply button by the user's
 * member value. For member 0 and for member 1 the button shows its own label, gray text and a gray
 * background, and is disabled; any other value shows an enabled blue button. Button taps go to the
 * SelectListenerCallback from setOnSelectListener, and row taps go to the SelectCallback from
 * setSelectApplyCallback with 0, but only when member is 0. Both callbacks must be set before
 * taps, since neither handler checks for null.
 */
package com.cyretix.anybox.ui.main.planet.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import co.lujun.androidtagview.TagContainerLayout;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.main.planet.bean.RecommendListInfo;
import com.cyretix.anybox.ui.main.planet.inter.SelectCallback;
import com.cyretix.anybox.ui.main.planet.inter.SelectListenerCallback;
import com.cyretix.anybox.ui.main.planet.util.TagHelperUtil;
import com.cyretix.anybox.util.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import kotlin.text.StringsKt;

public class RecommendListAdapter extends BaseQuickAdapter<RecommendListInfo.RecommendListBean, BaseViewHolder> {

    private SelectListenerCallback listener;
    private SelectCallback selectApplyCallback;

    public void setOnSelectListener(SelectListenerCallback listener) {
        this.listener = listener;
    }


    public void setSelectApplyCallback(SelectCallback selectApplyCallback) {
        this.selectApplyCallback = selectApplyCallback;
    }

    protected Context context;

    public RecommendListAdapter(ArrayList<RecommendListInfo.RecommendListBean> mRecommendListInfo, Context context) {
        super(R.layout.item_planet_recommended1, mRecommendListInfo);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendListInfo.RecommendListBean item) {
        helper.setText(R.id.tv_name, item.getPlanet_name());
        helper.setText(R.id.tv_total, String.format(context.getString(R.string.FAMILY0961),item.getTotal() + ""));
        // The description is prefixed with a string resource, so an empty description still shows
        // the prefix.
        helper.setText(R.id.tv_planet_description, context.getResources().getString(R.string.FAMILY1028) + item.getPlanet_description());

        TagContainerLayout tv_circle_tag = helper.getView(R.id.tv_circle_tag);

        TagHelperUtil.setTagNames(context, item.getPlanet_tag(), tv_circle_tag);

        final String url = item.getPlanet_url() != null ? item.getPlanet_url() : "";

        // A URL starting with "http" is used as it is; any other URL, including the empty string
        // that replaces null, gets BASE_URL put in front of it.
        if (StringsKt.startsWith(url, "http", false)) {
            ImageLoader.displayImageNoAnimate(mContext, url, (ImageView) helper.getView(R.id.cv_planet_url), R.mipmap.planetlist_icon_planet);
        } else {
            ImageLoader.displayImageNoAnimate(mContext, com.cyretix.anybox.api.Constants.BASE_URL + url, (ImageView) helper.getView(R.id.cv_planet_url), R.mipmap.planetlist_icon_planet);
        }

        int member = item.getMember();//用户在当前球里的角色//0 ：本球成员 1：申请成员 -1：红名
        Button bt_recommended = helper.getView(R.id.btn_apply);
        // The layout's colours are saved only on the first bind, in a tag keyed by the button's
        // own id, before any branch recolours it. A recycled button that was last shown gray still
        // gives back the original colours, not the gray.
        if (bt_recommended.getTag(R.id.btn_apply) == null) {
            bt_recommended.setTag(R.id.btn_apply, bt_recommended.getTextColors());
        }
        if (member == 0) {
            helper.setText(R.id.btn_apply, mContext.getString(R.string.FAMILY0681));
            helper.setTextColor(R.id.btn_apply, ContextCompat.getColor(mContext, R.color.color_gray20));
            bt_recommended.setBackground(mContext.getDrawable(R.drawable.shape_gray_apply));
            bt_recommended.setEnabled(false);
        } else if (member == 1) {
            helper.setText(R.id.btn_apply, mContext.getString(R.string.FAMILY0705));
            helper.setTextColor(R.id.btn_apply, ContextCompat.getColor(mContext, R.color.color_gray20));
            bt_recommended.setBackground(mContext.getDrawable(R.drawable.shape_gray_apply));
            bt_recommended.setEnabled(false);
        } else {
            // This branch restores the text colour the view had from its layout.
            helper.setText(R.id.btn_apply, mContext.getString(R.string.FAMILY0046));
            bt_recommended.setTextColor((ColorStateList) bt_recommended.getTag(R.id.btn_apply));
            bt_recommended.setBackground(mContext.getDrawable(R.drawable.shape_blue_radius24));
            bt_recommended.setEnabled(true);
        }

        // Android delivers no clicks to a disabled view, so this listener fires only for member
        // values other than 0 and 1.
        helper.getView(R.id.btn_apply).setOnClickListener(view -> {
            listener.UserPlanetCallback(item);
        });

        helper.getView(R.id.ll_recommend).setOnClickListener(view -> {
            if (item.getMember() == 0) {
                selectApplyCallback.UserPlanetCallback(item,0);
            }
        });

    }
}
