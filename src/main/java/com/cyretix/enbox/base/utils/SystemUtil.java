package com.cyretix.enbox.base.utils;

import android.app.Activity;
import android.graphics.Rect;

public class SystemUtil {

    /**
     * Height of the status bar in pixels: the system dimension, or where that is missing the top
     * of the window's visible area.
     */
    public static int getStatusHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return activity.getResources().getDimensionPixelSize(id);
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }
}
