/*
 * Binds each name of a popup menu to a row, shows the icon at the same index when the icon array
 * reaches that far, and draws a divider between rows.
 */
package com.cyretix.anybox.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyretix.anybox.R;

import java.util.Arrays;

/** The rows of FileTopPopWindow: each name with the icon at the same index, when one is given. */
public class FileTopAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private final int[] images;

    public FileTopAdapter(int[] images, String[] names) {
        super(R.layout.item_file_right_top, Arrays.asList(names));
        this.images = images;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        int position = helper.getLayoutPosition();
        // The icon is off when images is null or shorter than the names; for example, 3 names with
        // 2 images leave the third row without an icon.
        boolean icon = images != null && position < images.length;
        helper.setText(R.id.tv_name, item);
        helper.setGone(R.id.iv_name, icon);
        if (icon) {
            helper.setImageResource(R.id.iv_name, images[position]);
        }
        // setGone shows the view when the flag is true, so the divider appears under every row but
        // the last; with 3 rows, only positions 0 and 1 get it.
        helper.setGone(R.id.view_line, position < getData().size() - 1);
    }
}
