/*
 * Shows each HomeTypeInfo from the list passed to the constructor as a name plus an icon in
 * item_file_more rows.
 */
package com.cyretix.anybox.adapter;

import com.cyretix.anybox.R;
import com.cyretix.anybox.bean.HomeTypeInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class FileMoreAdapter extends BaseQuickAdapter<HomeTypeInfo, BaseViewHolder> {

    public FileMoreAdapter(ArrayList mFileTypeInfos) {
        super(R.layout.item_file_more, mFileTypeInfos);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTypeInfo item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setImageResource(R.id.iv_type, item.getPath());
    }

    /**
     * The empty body replaces the base class binding, which is where BaseQuickAdapter calls
     * convert for each row.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
    }
}
