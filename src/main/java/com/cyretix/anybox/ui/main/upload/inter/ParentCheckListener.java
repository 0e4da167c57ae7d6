/*
 * Reports a ParentItem together with an int checkSum through onCheck.
 */
package com.cyretix.anybox.ui.main.upload.inter;

import com.cyretix.anybox.ui.main.upload.bean.ParentItem;

public interface ParentCheckListener {

    /**
     * 选中回调
     */
    void onCheck(ParentItem parentItem, int checkSum);


}
