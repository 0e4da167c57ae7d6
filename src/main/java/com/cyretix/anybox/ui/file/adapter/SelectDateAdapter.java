/*
 * Binds each SelectDateInfo row to a date label and a checkbox that mirrors its isCheck state.
 */
package com.cyretix.anybox.ui.file.adapter;

import android.content.Context;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import com.cyretix.anybox.R;
import com.cyretix.anybox.bean.SelectDateInfo;
import com.cyretix.anybox.util.HighLightKeyWordUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SelectDateAdapter extends BaseQuickAdapter<SelectDateInfo, BaseViewHolder> {
    private final Context context;

    public SelectDateAdapter(Context context) {
        super(R.layout.item_select_date);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectDateInfo item) {
        // A validTime of 0 shows a fixed string instead of a number.
        if (item.getValidTime() == 0) {
            helper.setText(R.id.tv_select_date, context.getString(R.string.FAMILY1091));
        } else {
            // Otherwise the number is formatted into the template and that same text is
            // highlighted in color_blue17. For validTime 7, the string is built with "7" and the
            // "7" in it is coloured.
            helper.setText(R.id.tv_select_date, HighLightKeyWordUtil.getHighLightKeyWord(ContextCompat.getColor(context, R.color.color_blue17), String.format(context.getString(R.string.FAMILY1087), "" + item.getValidTime()), "" + item.getValidTime()));
        }
        CheckBox cbSelect = helper.getView(R.id.cb_select);
        cbSelect.setChecked(item.isCheck());
    }
}
