/*
 * Lists plain strings, one per item_select_type row, writing each into tv_name and tinting it when
 * a colour resource has been set.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.adapter;

import androidx.core.content.ContextCompat;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.main.planet.inter.ListenerCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SelectTypeAdapter extends BaseQuickAdapter {
    protected ListenerCallback listenerCallback;

    public void setCallBack(ListenerCallback listenerCallback) {
        this.listenerCallback = listenerCallback;
    }


    protected void convert(BaseViewHolder helper, String info) {
        helper.setText(R.id.tv_name, info);
        // 0, the default, keeps the layout's text colour. A positive value is read as a colour
        // resource id.
        if (color > 0)
            helper.setTextColor(R.id.tv_name, ContextCompat.getColor(this.mContext, color));
    }

    private int color;

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        // The raw adapter type does not check item types, so the cast is the only check here.
        String info=(String)item;
        convert(helper,info);
    }

    public void setTitleColor(int color) {
        this.color = color;
    }

    public SelectTypeAdapter() {
        super(R.layout.item_select_type);
    }
}
