// Stands in for AndroidAutoSize's me.jessyan.autosize.AutoSize, which Maven Central does not serve.
// checkAndInit(app) watches the app's activities once: each CustomAdapt activity gets a display
// density at which its screen width (or height) is getSizeInDp() dp; every other activity gets the
// app's density as it was at init, since the app names no design size of its own.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

import me.jessyan.autosize.internal.CustomAdapt;

public final class AutoSize {
    private static boolean initialized;
    private static float density, scaledDensity;
    private static int densityDpi;

    private AutoSize() {
    }

    public static synchronized void checkAndInit(Application application) {
        if (initialized) return;
        initialized = true;
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
        densityDpi = metrics.densityDpi;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                adapt(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                adapt(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void adapt(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float newDensity = density, newScaled = scaledDensity;
        int newDpi = densityDpi;
        if (activity instanceof CustomAdapt && ((CustomAdapt) activity).getSizeInDp() > 0) {
            CustomAdapt adapt = (CustomAdapt) activity;
            int pixels = adapt.isBaseOnWidth() ? metrics.widthPixels : metrics.heightPixels;
            newDensity = pixels / adapt.getSizeInDp();
            newScaled = newDensity * (scaledDensity / density);
            newDpi = (int) (newDensity * DisplayMetrics.DENSITY_DEFAULT);
        }
        metrics.density = newDensity;
        metrics.scaledDensity = newScaled;
        metrics.densityDpi = newDpi;
    }
}
