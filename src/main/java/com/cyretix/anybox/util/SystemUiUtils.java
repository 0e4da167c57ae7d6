/*
 * Configures an activity window's system bars. It hides or shows the status and navigation bars,
 * chooses bar colours and light or dark icon flags, and enters full screen with a cutout mode. It
 * also detects dark mode, whether a navigation bar is present and how tall it is, and whether a
 * colour is light. Some setters read the decor's current visibility flags and change only selected
 * bits, while others overwrite all flags, so the order in which callers invoke them decides the
 * final state. Many setters catch and print exceptions rather than throwing.
 */
package com.cyretix.anybox.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;

import com.cyretix.anybox.R;

import java.lang.reflect.Method;

public class SystemUiUtils {

    /**
     * Replaces every decor visibility flag, hiding both bars. With IMMERSIVE rather than
     * IMMERSIVE_STICKY, a swipe brings the bars back and they stay until this is called again.
     * Because the value is assigned, not OR-ed, any light-icon bits set earlier are cleared.
     */
    public static void hideSystemUI(Window window) {
        //隐藏导航栏和状态栏
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide navigation bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                // Hide status bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Same flags as hideSystemUI but without HIDE_NAVIGATION. Only the status bar is hidden, while
     * content is still laid out behind the navigation bar.
     */
    public static void hideSystemUIWithNavigation(Window window) {
        //隐藏状态栏
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide status bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Resets the decor flags to VISIBLE, which also drops light-icon and layout flags. It then
     * clears the full-screen and translucent-status window flags and adds
     * DRAWS_SYSTEM_BAR_BACKGROUNDS, which setStatusBarColor needs in order to apply the
     * transparent colour.
     */
    public static void showSystemUIWithNavigation(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Body is identical to showSystemUIWithNavigation.
     */
    public static void showSystemUI(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 判断是否是暗黑模式
     */
    public static boolean getDarkModeStatus(Context context) {
        // Masks uiMode down to its night bits so that other mode bits, such as the UI type, don't
        // affect the comparison.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Fixes this activity's AppCompat night mode to YES or NO from the current configuration,
     * rather than leaving it to follow later system changes, unless this is called again.
     */
    public static void setLocalNightMode(AppCompatActivity activity) {
        if (getDarkModeStatus(activity)) {
            activity.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            activity.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * Reads the framework boolean config_showNavigationBar. When the resource is not found, id is
     * 0 and the answer defaults to true.
     */
    public static boolean isHasNavigationBar(Resources resources) {
        boolean hasNavigation = true; //默认有
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigation = resources.getBoolean(id);
        }
        return hasNavigation;
    }

    /**
     * 检查当前虚拟导航栏是否显示
     */
    public static boolean isShowNav() {
        // Calls the hidden WindowManagerGlobal.getWindowManagerService and then
        // IWindowManager.hasNavigationBar through reflection. A null service gives false. Any
        // reflection failure falls back to hasNavigationBar, which reads the qemu.hw.mainkeys
        // property instead.
        boolean mHasNavigationBar;
        try {
            Class WindowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            mHasNavigationBar = false;
            Method windowManagerServiceMethod = WindowManagerGlobalClass.getDeclaredMethod("getWindowManagerService");
            Object iWindowManagerObj = windowManagerServiceMethod.invoke(null);
            if (iWindowManagerObj != null) {
                Class iWindowManagerClass = Class.forName("android.view.IWindowManager");
                Method hasNavigationBarMethod = iWindowManagerClass.getDeclaredMethod("hasNavigationBar");
                hasNavigationBarMethod.setAccessible(true);
                mHasNavigationBar = (boolean)hasNavigationBarMethod.invoke(iWindowManagerObj);
            }

        } catch (Exception e) {
            e.printStackTrace();
            //方法2
            mHasNavigationBar = hasNavigationBar();
        }
        return mHasNavigationBar;
    }

    /**
     * Reads qemu.hw.mainkeys through the hidden SystemProperties.get. A value of "1" gives false
     * and "0" gives true. Any other value, or a reflection error, also gives false.
     */
    public static boolean hasNavigationBar() {
        boolean hasNavigationBar = false;
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get",String.class);
            // get is static, so the Class object passed as the receiver is ignored by invoke.
            String navBarOverride = (String)get.invoke(systemProperties,"qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)){
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)){
                hasNavigationBar = true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return hasNavigationBar;
    }

    /**
     * Returns the framework navigation_bar_height dimension only when isShowNav reports a bar.
     * Otherwise, or when the dimen is not found, it returns 0.
     */
    public static int getNavigationHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();

        if (isShowNav()){
            int id = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            if (id > 0) {
                result= resources.getDimensionPixelSize(id);
            }
        }

        return result;
    }

    /**
     * Truncates toward zero instead of rounding: 1.5 dp at density 2.75 gives 4.125, which is
     * returned as 4.
     */
    public static int dp2Px(float dpValue, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density);
    }

    /**
     * Starts from the decor's current flags and changes only the light-icon bits. On API 29+ they
     * follow dark mode, cleared when dark so icons render light and set otherwise. On 21 to 28
     * both are set. On a device whose Build.BRAND is the one named here, the status-bar bit is
     * never touched. The navigation bar is painted R.color.white in both branches.
     */
    public static void setNavigationBarColor(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                View decor = window.getDecorView();
                int options = decor.getSystemUiVisibility();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    if (getDarkModeStatus(activity)) {
                        options &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                        if (!"coolpad".equalsIgnoreCase(android.os.Build.BRAND)) {
                            options &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        }
                    } else {
                        options |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                        if (!"coolpad".equalsIgnoreCase(android.os.Build.BRAND)) {
                            options |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        }
                    }
                    window.setNavigationBarColor(activity.getResources().getColor(R.color.white));
                } else {
                    window.setNavigationBarColor(activity.getResources().getColor(R.color.white));
                    options |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    if (!"coolpad".equalsIgnoreCase(android.os.Build.BRAND)) {
                        options |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                }
                // LAYOUT_STABLE is OR-ed in on every path so the reported insets stay the same
                // whether the bars are shown or hidden.
                options |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decor.setSystemUiVisibility(options);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as setNavigationBarColor(Activity) but with no dark-mode check. On API 29+ both
     * light bits are cleared, sparing the status bit on the named brand. On older versions only
     * LIGHT_STATUS_BAR is set. The navigation bar takes R.color.colorPrimary. There is no
     * try/catch here, so exceptions reach the caller.
     */
    public static void setNavigationBarBluColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            View decor = window.getDecorView();
            int options = decor.getSystemUiVisibility();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                options &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                if (!"coolpad".equalsIgnoreCase(android.os.Build.BRAND)) {
                    options &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                window.setNavigationBarColor(activity.getResources().getColor(R.color.colorPrimary));
            } else {
                options |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                window.setNavigationBarColor(activity.getResources().getColor(R.color.colorPrimary));
            }

            options |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decor.setSystemUiVisibility(options);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * The flag logic matches setNavigationBarColor(Activity). The colour argument is passed
     * through Resources.getColor, so it must be a colour resource id, not an ARGB value.
     */
    public static void setNavigationBarColor(Activity activity, int colorId) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                View decor = window.getDecorView();
                int options = decor.getSystemUiVisibility();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    if (getDarkModeStatus(activity)) {
                        options &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                        if (!"coolpad".equalsIgnoreCase(android.os.Build.BRAND)) {
                            options &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        }
                    } else {
                        options |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                        if (!"coolpad".equalsIgnoreCase(android.os.Build.BRAND)) {
                            options |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        }
                    }
                    window.setNavigationBarColor(activity.getResources().getColor(colorId));
                } else {
                    options |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    if (!"coolpad".equalsIgnoreCase(android.os.Build.BRAND)) {
                        options |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                    window.setNavigationBarColor(activity.getResources().getColor(colorId));
                }
                options |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decor.setSystemUiVisibility(options);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets cutout mode ALWAYS on API 30+ and SHORT_EDGES on 28 and 29, so content extends into the
     * cutout; older versions skip this step. It then makes the navigation bar translucent and ORs
     * sticky-immersive full-screen flags into the current ones, so both bars reappear briefly on a
     * swipe and hide again.
     */
    public static void openFullScreen(Activity activity) {
        try {
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                activity.getWindow().setAttributes(attr);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(attr);
            }
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); //半透明导航栏
            //全屏显示，隐藏状态栏和导航栏
            int option = activity.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            activity.getWindow().getDecorView().setSystemUiVisibility(option);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like openFullScreen but without HIDE_NAVIGATION, and it uses SHORT_EDGES on API 28+. The
     * option value is read before the window flags change and is applied last, after the status
     * bar has been made transparent.
     */
    public static void openVideoFullScreen(Activity activity) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams attr = window.getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(attr);
            }

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); //半透明导航栏
            int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            activity.getWindow().getDecorView().setSystemUiVisibility(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 23+ paints the status bar with an ARGB colour and chooses dark icons when the
     * colour's luminance is at least 0.5. The visibility flags are overwritten, not merged, so
     * earlier hide, full-screen or light-navigation bits are lost.
     */
    public static void setStatusBar(Activity activity, int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().setStatusBarColor(color);
                if (isLightColor(color)){
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the two-argument setStatusBar, then also paints the navigation bar with navColor.
     * Both arguments are ARGB values, not resource ids.
     */
    public static void setStatusBar(Activity activity, int color, int navColor) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().setStatusBarColor(color);
                if (isLightColor(color)){
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(0);
                }
                activity.getWindow().setNavigationBarColor(navColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * colorId goes straight to setStatusBarColor and setNavigationBarColor, so it must be an ARGB
     * value. The first step clears all decor flags. The navigation step then re-reads them: on API
     * 29+ the light bits stay cleared, but on 21 to 28 LIGHT_STATUS_BAR is OR-ed back in, so the
     * status icons turn dark there.
     */
    public static void setStatusBarBlack(Activity activity, int colorId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().setStatusBarColor(colorId);
                activity.getWindow().getDecorView().setSystemUiVisibility(0);
            }
            //底部导航栏
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                View decor = window.getDecorView();
                int options = decor.getSystemUiVisibility();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    options &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    if (!"coolpad".equalsIgnoreCase(android.os.Build.BRAND)) {
                        options &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                    window.setNavigationBarColor(colorId);
                } else {
                    options |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    window.setNavigationBarColor(colorId);
                }
                options |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decor.setSystemUiVisibility(options);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both translucent flags, lays content out behind both bars, paints the status bar
     * R.color.color_main and makes the navigation bar transparent. The flags are then re-read and
     * both light-icon bits cleared, keeping the layout flags set just above.
     */
    public static void setConnectStatusBar(Activity activity) {
        try {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.color_main));
            window.setNavigationBarColor(Color.TRANSPARENT);

            int uiFlags = window.getDecorView().getSystemUiVisibility();
            uiFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            uiFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            window.getDecorView().setSystemUiVisibility(uiFlags |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断颜色属于深色还是浅色
     */
    public static boolean isLightColor(int color) {
        // Uses AndroidX relative luminance, which runs from 0 for black to 1 for white, with 0.5
        // as the cut-off. White returns true, and pure red at about 0.21 returns false.
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }
}
