/*
 * Binds a flat list of FileUpBean rows for the BaseQuickAdapter library, showing the title, a
 * "date size" subtitle and the check state.
 */
package com.cyretix.anybox.ui.main.upload.adapter;

import com.cyretix.anybox.R;
import com.cyretix.anybox.bean.FileUpBean;
import com.cyretix.anybox.ui.main.upload.util.DateUtils;
import com.cyretix.anybox.util.ByteUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MusicAdapter extends BaseQuickAdapter<FileUpBean,BaseViewHolder> {
    public MusicAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileUpBean item) {

    }

    /**
     * Binding happens in this override instead of convert. A null item returns early and leaves
     * whatever the recycled view last showed.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        FileUpBean item=getItem(position);
        if(item==null) return;
        holder.setText(R.id.music_title,item.getDisplayname());
        String time= DateUtils.getDateDash(item.getmModifyTime());
        String size= ByteUtil.byte2FitMemorySizeByB(item.getFileSize());
        // The subtitle is the dash-formatted modify date, one space, then the size text from
        // ByteUtil.
        holder.setText(R.id.duration,time+" "+size);
        holder.setChecked(R.id.linear_checkbox,item.isCheck());
    }
}
