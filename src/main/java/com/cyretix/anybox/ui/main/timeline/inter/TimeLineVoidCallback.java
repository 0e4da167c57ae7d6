/*
 * Callback that receives a TimeLineFileInfo.FileInfo with its position, plus a separate
 * no-argument notification method.
 */
package com.cyretix.anybox.ui.main.timeline.inter;

import com.cyretix.anybox.ui.main.timeline.bean.TimeLineFileInfo;

public interface TimeLineVoidCallback {
    void deleteImage(TimeLineFileInfo.FileInfo info,int position);

    void callback();


}
