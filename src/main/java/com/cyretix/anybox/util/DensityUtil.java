/*
 * Multiplies or divides by the display density, then adds 0.5 before truncating, which rounds
 * positive values to the nearest whole unit; for example, 10 dp at density 2.75 gives 28 px.
 */
package com.cyretix.anybox.util;

import android.content.Context;

/**
 * Converts between dp and pixels with the screen density.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
