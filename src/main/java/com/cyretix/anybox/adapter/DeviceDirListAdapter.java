/*
 * Renders each DeviceCurrentInfo as a row with its name, a usage bar and a "used/total" size
 * label, where used space is total space minus free space.
 */
package com.cyretix.anybox.adapter;

import android.widget.ProgressBar;

import com.cyretix.anybox.R;
import com.cyretix.anybox.bean.DeviceCurrentInfo;
import com.cyretix.anybox.util.ByteUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class DeviceDirListAdapter extends BaseQuickAdapter<DeviceCurrentInfo, BaseViewHolder> {

    public DeviceDirListAdapter() {
        super(R.layout.item_device_dir_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceCurrentInfo item) {
        helper.setText(R.id.tv_name, item.getName());
        ProgressBar progressBar = helper.getView(R.id.progressBar);
        // A zero or negative total skips the division and shows an empty bar.
        if (item.getTotal_space() <= 0) {
            progressBar.setProgress(0);
        } else {
            long total = item.getTotal_space() - item.getFree_space();
            // Rounds up, so total 1000 and free 999 gives 100 / 1000.0 = 0.1, which ceil turns
            // into a 1% bar.
            progressBar.setProgress((int) Math.ceil(total * 100 / (item.getTotal_space() * 1.0d)));
        }
        helper.setText(R.id.tv_device_size, ByteUtil.byte2FitMemorySizeByB(item.getTotal_space() - item.getFree_space()) + "/" +
                ByteUtil.byte2FitMemorySizeByB(item.getTotal_space()));
    }
}
