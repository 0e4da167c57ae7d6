/*
 * Shows bandwidth combo options as rows that display each item's download speed limit in
 * FAMILY1118. The selected row, where isCheck is true, gets a blue stroke and blue text; every
 * other row gets a gray stroke and black text. The caller's current choice is stored in
 * comboItemInfo.
 */
package com.cyretix.anybox.ui.main.meal.adapter;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyretix.anybox.R;
import com.cyretix.anybox.bean.ComboInfo;
import com.cyretix.anybox.ui.main.planet.inter.ListenerCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 带宽费用
 */
public class BroadbandSpeedAdapter extends BaseQuickAdapter<ComboInfo.ComboItemInfo, BaseViewHolder> {

    protected ListenerCallback listenerCallback;
    private final Context context;
    /**
     * Only set and returned through the accessors; convert reads isCheck from each item instead.
     */
    private ComboInfo.ComboItemInfo comboItemInfo;

    public void setCallBack(ListenerCallback listener) {
        this.listenerCallback = listener;
    }

    public ComboInfo.ComboItemInfo getComboItemInfo() {
        return comboItemInfo;
    }

    public void setComboInfo(ComboInfo.ComboItemInfo info) {
        comboItemInfo = info;
    }

    @Override
    protected void convert(BaseViewHolder helper, ComboInfo.ComboItemInfo item) {
        TextView tvSpeedName = helper.getView(R.id.tv_speed_name);
        tvSpeedName.setText(String.format(context.getString(R.string.FAMILY1118), item.getDownload_speed_limit() + ""));

        RelativeLayout rlComboItem = helper.getView(R.id.rl_combo_item);

        // Both branches set the background and the color, so a recycled row never keeps the
        // previous item's look.
        if (item.isCheck()) {
            rlComboItem.setBackground(context.getDrawable(R.drawable.shape_blue_stoke_24));
            tvSpeedName.setTextColor(ContextCompat.getColor(mContext, R.color.color_blue17));
        } else {
            rlComboItem.setBackground(context.getDrawable(R.drawable.shape_gray_stoke_24));
            tvSpeedName.setTextColor(ContextCompat.getColor(mContext, R.color.color_black4));
        }
    }

    public BroadbandSpeedAdapter(Context context) {
        super(R.layout.item_broadband_speed);
        this.context = context;
    }
}
