/*
 * Binds each CurrentInfo entry to one row of item_device_dir_item_list and shows only its name in
 * tv_name; no other field of the entry reaches the row.
 */
package com.cyretix.anybox.adapter;

import com.cyretix.anybox.R;
import com.cyretix.anybox.bean.DeviceCurrentInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class DeviceDirItemListAdapter extends BaseQuickAdapter<DeviceCurrentInfo.CurrentInfo, BaseViewHolder> {

    public DeviceDirItemListAdapter() {
        super(R.layout.item_device_dir_item_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceCurrentInfo.CurrentInfo item) {
        helper.setText(R.id.tv_name, item.getName());
    }
}
