/*
 * Shows each tag string unchanged in a white tag item layout; the constructor sets the inherited
 * mContext from its argument.
 */
package com.cyretix.anybox.ui.main.planet.adapter;

import android.content.Context;

import com.cyretix.anybox.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PlanetTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PlanetTagAdapter(List data, Context context) {
        super(R.layout.item_select_tag_white, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String tagName) {
         helper.setText(R.id.tv_name,tagName);
    }
}
