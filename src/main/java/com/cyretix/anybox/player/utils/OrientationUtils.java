package com.cyretix.anybox.player.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.cyretix.anybox.player.video.base.GSYVideoView;

/**
 * Turns the screen of a player between portrait and landscape (full screen) when its full-screen
 * button is clicked. The screen turns only on click: nothing listens to the device's sensor.
 */
public class OrientationUtils {
    private final Activity activity;
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public OrientationUtils(Activity activity, GSYVideoView video) {
        this.activity = activity;
    }

    public void resolveByClick() {
        screenType = screenType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        activity.setRequestedOrientation(screenType);
    }

    public int getScreenType() {
        return screenType;
    }

    /** Nothing is registered with the system, so there is nothing to release. */
    public void releaseListener() {
    }
}
