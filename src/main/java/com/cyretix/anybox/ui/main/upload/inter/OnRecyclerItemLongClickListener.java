/*
 * Long-click callback that passes the FileUpBean itself rather than its position.
 */
package com.cyretix.anybox.ui.main.upload.inter;

import com.cyretix.anybox.bean.FileUpBean;

public interface OnRecyclerItemLongClickListener {

    void onLongClick(FileUpBean upBean);
}
