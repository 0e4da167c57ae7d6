/*
 * Shows TagInfo entries in the same item_select_tag row layout as the string variant, displaying
 * only each tag's name. BaseQuickAdapter owns the data list and calls convert for each row it
 * binds.
 */
package com.cyretix.anybox.ui.main.planet.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.cyretix.anybox.R;
import com.cyretix.anybox.db.model.TagInfo;
import com.cyretix.anybox.ui.main.planet.inter.SelectCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectPlanetTagAdapter extends BaseQuickAdapter<TagInfo, BaseViewHolder> {

    private final Context mContext;
    private SelectCallback callback;
    private final List<TagInfo> selectTagInfo = new ArrayList<>();

    public SelectPlanetTagAdapter(@Nullable List<TagInfo> data, Context context) {
        super(R.layout.item_select_tag, data);
        this.mContext = context;
    }

    public void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, TagInfo item) {
        // Only the name is bound, so other TagInfo fields, such as its check flag, have no effect
        // on how the row looks here.
        helper.setText(R.id.tv_name, item.getName());

    }

}
