package com.cyretix.anybox.adapter;

import com.cyretix.anybox.R;
import com.cyretix.anybox.bean.HomeTypeInfo1;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The menu rows of MoreSelectDialog: an icon and a name per HomeTypeInfo1; the dialog reads each
 * row's index back on a click.
 */
public class MoreTypeAdapter1 extends BaseQuickAdapter<HomeTypeInfo1, BaseViewHolder> {

    public MoreTypeAdapter1(List<HomeTypeInfo1> typeInfos) {
        super(R.layout.item_more_type, typeInfos);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTypeInfo1 item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setImageResource(R.id.iv_type, item.getPath());
    }
}
