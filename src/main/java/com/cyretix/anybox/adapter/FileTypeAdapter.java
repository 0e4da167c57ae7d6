/*
 * Shows each HomeTypeInfo from the constructor's list as a name and an icon in item_file_type
 * rows.
 */
package com.cyretix.anybox.adapter;

import com.cyretix.anybox.R;
import com.cyretix.anybox.bean.HomeTypeInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class FileTypeAdapter extends BaseQuickAdapter<HomeTypeInfo, BaseViewHolder> {

    public FileTypeAdapter(ArrayList mFileTypeInfos) {
        super(R.layout.item_file_type, mFileTypeInfos);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTypeInfo item) {
        helper.setText(R.id.tv_name, item.getName());
        // getPath feeds setImageResource, so it holds a drawable resource id, not a file path.
        helper.setImageResource(R.id.iv_type, item.getPath());
    }
}
