/*
 * Reads display size, accessibility and layout-direction facts used to size and place UI, and
 * installs an insets listener for curved-edge (waterfall) screens. The methods are static and
 * independent, except that setWaterFall relies on the value cached by getWaterFallSize. The size
 * readers swallow exceptions and return 0.
 */
package com.cyretix.anybox.util;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import java.util.Locale;

public class ScreenUtils {

    /**
     * Derives a size from the screen's shorter side: 5/8 of it when width/height is at least 0.75,
     * otherwise 3/4. Example: 1080x2340 gives a ratio of 0.46, so the result is 1080*3/4 = 810. In
     * landscape, 2340x1080 gives 2.17, so the result is 1080*5/8 = 675.
     */
    public static int initDimension(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        double value = width * 1.0 / height;
        int result;
        if (width < height)
            result = width;
        else
            result = height;
        return value >= 0.75 ? result * 5 / 8 : result * 3 / 4;
    }

    /**
     * Returns the default display's width in pixels. Any exception yields 0, so callers should
     * treat 0 as unknown.
     */
    public static int getWindowWidth(Context mContext) {
        int Width = 0;
        try {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            Width = dm.widthPixels;
        } catch (Exception e) {

        }
        return Width;
    }

    /**
     * Same as getWindowWidth but returns the height. Any exception also yields 0.
     */
    public static int getWindowHeight(Context mContext) {
        int Height = 0;
        try {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            Height = dm.heightPixels;
        } catch (Exception e) {

        }
        return Height;
    }

    /**
     * Reads the secure inversion setting and, if it is absent, falls back to the system
     * high_contrast value with a default of 0. Only a value of exactly 1 counts as enabled. A null
     * context leaves the value at 0, so the result is false.
     */
    public static boolean isInversionModeEnabled(Context context) {
        boolean negativeColorEnabled = false;
        int negativeColorSetting = 0;
        try {
            if (context != null) {
                negativeColorSetting = Settings.Secure.getInt(context.getContentResolver(),
                        "accessibility_display_inversion_enabled");
            }
        } catch (Settings.SettingNotFoundException e) {
            Log.d("Inversion", "Error finding setting ACCESSIBILITY_DISPLAY_INVERSION_ENABLED: " + e.getMessage());
            Log.d("Inversion", "Checking negative color enabled status");
            if (context != null) {
                negativeColorSetting = Settings.System.getInt(context.getContentResolver(),
                        "high_contrast",
                        0);
            }
        }
        if (negativeColorSetting == 1) {
            Log.d("Inversion", "inversion  or negative colour is enabled");
            negativeColorEnabled = true;
        } else {
            Log.d("Inversion", "inversion  or negative colour is disabled");
        }
        return negativeColorEnabled;
    }

    /**
     * Uses the given view's resolved layout direction, whereas isRtl looks only at the default
     * locale.
     */
    public static boolean isRTL(View v) {
        return ViewCompat.getLayoutDirection(v) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 判断是不是RTL
     */
    public static boolean isRtl() {
        // Checks the default locale only, so it ignores any direction set on individual views.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }


    /**
     * 获取waterFall的高度
     */
    private static int waterFallSize = -1;

    /**
     * waterFallSize caches the framework's left waterfall edge size: -1 means not yet read, and 0
     * means the dimen was not found. The lookup runs once per process, and later calls return the
     * cached value whatever context they pass.
     */
    public static int getWaterFallSize(Context context) {
        if (waterFallSize == -1) {
            int resourceId;
            resourceId = context.getResources().getIdentifier("waterfall_display_left_edge_size", "dimen", "android");
            waterFallSize = resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
        }
        return waterFallSize;
    }

    /**
     * 设置瀑布屏
     */
    public static void setWaterFall(Context context, final Window window) {
        // On API 30+ with a nonzero waterfall size, each insets pass is rewritten so the
        // display-cutout insets keep only their top and bottom. Views therefore see no left or
        // right cutout inset. Older versions and a zero size install nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (getWaterFallSize(context) == 0) {
                return;
            }
            final View decorView = window.getDecorView();
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    Insets waterFallInset = insets.getInsets(WindowInsets.Type.displayCutout());
                    return v.onApplyWindowInsets(
                            new WindowInsets.Builder(insets)
                                    .setInsets(WindowInsets.Type.displayCutout(), Insets.of(0, waterFallInset.top, 0, waterFallInset.bottom))
                                    .build());
                }
            });
        }
    }
}
