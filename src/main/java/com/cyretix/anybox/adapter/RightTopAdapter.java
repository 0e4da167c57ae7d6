/*
 * Binds each string of a popup menu to the name text of one row.
 */
package com.cyretix.anybox.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyretix.anybox.R;

/** The rows of RightTopPopWindow: one name each. */
public class RightTopAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public RightTopAdapter() {
        // No list is passed here, so the adapter starts with no rows until data is set through the
        // base adapter.
        super(R.layout.item_right_top);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
    }
}
