/*
 * Binds each order record to one row. The row shows the combo type with its period, the pay or
 * creation time with the pay and order status descriptions, the order code, and the amount. The
 * combo type, pay type and order status codes are turned into text through their enum getType
 * lookups.
 */
package com.cyretix.anybox.ui.main.meal.adapter;

import android.content.Context;

import com.cyretix.anybox.R;
import com.cyretix.anybox.bean.EnumComboOrderStatus;
import com.cyretix.anybox.bean.EnumComboPayStatus;
import com.cyretix.anybox.bean.EnumComboReceiveStatus;
import com.cyretix.anybox.bean.OrderRecordInfo;
import com.cyretix.anybox.ui.main.planet.inter.ListenerCallback;
import com.cyretix.anybox.util.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 套餐订单记录
 */
public class OrderRecordAdapter extends BaseQuickAdapter<OrderRecordInfo.RecordInfo, BaseViewHolder> {

    protected ListenerCallback listenerCallback;
    private final Context context;

    public void setCallBack(ListenerCallback listener) {
        this.listenerCallback = listener;
    }


    @Override
    protected void convert(BaseViewHolder helper, OrderRecordInfo.RecordInfo item) {

        String reserveTypeStr = EnumComboReceiveStatus.getType(item.getCombo_type()).getDesc();
        String speedLimitStr =  item.getDownload_speed_limit() + "";
        String speedResult = String.format(context.getString(R.string.FAMILY1118), speedLimitStr);

        // The period is combo_count times a multiplier from combo_time_type: 1 uses ×1, 2 uses ×3,
        // 4 uses ×6 and 3 uses ×12, so type 2 with count 2 gives 6. Type 0 uses the count as is,
        // and any other type keeps 1.
        int period = 1;
        if (item.getCombo_time_type() == 1) {
            period = item.getCombo_count() * 1;
        }else if (item.getCombo_time_type() == 2) {
            period = item.getCombo_count() * 3;
        }else if (item.getCombo_time_type() == 3) {
            period = item.getCombo_count() * 12;
        }else if (item.getCombo_time_type() == 0) {
            period = item.getCombo_count();
        }else if (item.getCombo_time_type() == 4) {
            period = item.getCombo_count() * 6;
        }
        // Type 0 is formatted with FAMILY1144; every other type, including unknown ones, uses
        // FAMILY1133.
        String periodStr = item.getCombo_time_type() != 0? String.format(context.getString(R.string.FAMILY1133), period + "") : String.format(context.getString(R.string.FAMILY1144), period + "");

        // Uses the pay date when it is positive and otherwise falls back to the creation date.
        String orderTime = (item.getOrder_pay_date() > 0 ? TimeUtil.getStringSysTime(item.getOrder_pay_date()) : TimeUtil.getStringSysTime(item.getCreate_date()));

        String orderPayStatus = EnumComboPayStatus.getType(item.getPay_type()).getDesc();
        String orderStatus = EnumComboOrderStatus.getType(item.getOrder_status()).getDesc();
        String orderCode = item.getOrder_code();
        // The (int) cast drops any fraction, so 29.9 would show as 29.
        String orderMoney = String.format(context.getString(R.string.FAMILY1130), (int) item.getOrder_pay() + "");

        String comboInfo = String.format(context.getString(R.string.FAMILY1126), reserveTypeStr, periodStr);
        helper.setText(R.id.tv_combo_info, comboInfo);
        String timeStatus = String.format(context.getString(R.string.FAMILY1127), orderTime, orderPayStatus, orderStatus);
        helper.setText(R.id.tv_time_status, timeStatus);
        helper.setText(R.id.tv_order_code, orderCode);
        helper.setText(R.id.tv_combo_money, orderMoney);
    }

    public OrderRecordAdapter(Context context) {
        super(R.layout.item_combo_pay_record);
        this.context = context;
    }
}
