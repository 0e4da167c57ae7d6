/*
 * Binds a list of plain strings into item_select_tag rows, writing each string into the row's
 * tv_name text. BaseQuickAdapter holds the data list and calls convert once for each row it binds.
 */
package com.cyretix.anybox.ui.main.planet.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.main.planet.inter.SelectCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SelectPlanetStringTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private final Context mContext;
    private SelectCallback callback;

    public void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    public SelectPlanetStringTagAdapter(@Nullable List<String> data, Context context) {
        super(R.layout.item_select_tag, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
    }

}
