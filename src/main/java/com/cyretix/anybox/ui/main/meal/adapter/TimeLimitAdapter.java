/*
 * Shows the available combo durations as rows with a duration label and a price. Types 1 to 4
 * choose the label strings FAMILY1121, FAMILY1122, FAMILY1123 and FAMILY1136. A row whose item has
 * isCheck set turns its label, price and currency text blue and uses the blue stroke; the other
 * rows use black text and the gray stroke. The caller's current choice is stored in comboPicInfo.
 */
package com.cyretix.anybox.ui.main.meal.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyretix.anybox.R;
import com.cyretix.anybox.bean.ComboPicInfo;
import com.cyretix.anybox.ui.main.planet.inter.ListenerCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 带宽费用
 */
public class TimeLimitAdapter extends BaseQuickAdapter<ComboPicInfo, BaseViewHolder> {

    protected ListenerCallback listenerCallback;
    private final Context context;
    /**
     * Only set and returned through the accessors; convert reads isCheck from each item instead.
     */
    private ComboPicInfo comboPicInfo;

    public void setCallBack(ListenerCallback listener) {
        this.listenerCallback = listener;
    }

    public ComboPicInfo getComboPicInfo() {
        return comboPicInfo;
    }

    public void setComboPicInfo(ComboPicInfo info) {
        comboPicInfo = info;
    }

    @Override
    protected void convert(BaseViewHolder helper, ComboPicInfo item) {
        TextView tvPic = helper.getView(R.id.tv_pic);
        TextView tvTimeLimit = helper.getView(R.id.tv_time_limit);
        TextView tvMoneyType = helper.getView(R.id.tv_money_type);
        LinearLayout llTimeLimit = helper.getView(R.id.ll_time_limit);

        // For a type outside 1 to 4 the label is not set, so the view keeps whatever text it
        // already shows.
        if (item.getType() == 1) {
            tvTimeLimit.setText(context.getString(R.string.FAMILY1121));
        } else if (item.getType() == 2) {
            tvTimeLimit.setText(context.getString(R.string.FAMILY1122));
        }else if (item.getType() == 3) {
            tvTimeLimit.setText(context.getString(R.string.FAMILY1123));
        }else if (item.getType() == 4) {
            tvTimeLimit.setText(context.getString(R.string.FAMILY1136));
        }
        // Appending "" turns the price into its plain string form, with no currency formatting.
        tvPic.setText(item.getPic() + "");

        // Both branches set all three colors and the background, so a recycled row takes on only
        // the current item's state.
        if (item.isCheck()) {
            tvTimeLimit.setTextColor(ContextCompat.getColor(context, R.color.color_blue17));
            tvPic.setTextColor(ContextCompat.getColor(context, R.color.color_blue17));
            tvMoneyType.setTextColor(ContextCompat.getColor(context, R.color.color_blue17));
            llTimeLimit.setBackgroundResource(R.drawable.shape_blue_stoke_10);
        } else {
            tvTimeLimit.setTextColor(ContextCompat.getColor(context, R.color.color_black4));
            tvPic.setTextColor(ContextCompat.getColor(context, R.color.color_black4));
            tvMoneyType.setTextColor(ContextCompat.getColor(context, R.color.color_black4));
            llTimeLimit.setBackgroundResource(R.drawable.shape_gray_stoke_10);
        }
    }

    public TimeLimitAdapter(Context context) {
        super(R.layout.item_time_limit);
        this.context = context;
    }
}
