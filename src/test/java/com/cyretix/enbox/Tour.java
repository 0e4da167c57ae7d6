/*
 * Drives the app's launch flow under Robolectric and writes a PNG of each screen it reaches. The
 * splash is built, captured, and the main looper is run three seconds ahead. Then the activity
 * that follow returns is captured. A token is then stored in the preferences and a second splash
 * is built and run the same way, so the later screens are captured with that token set. Every
 * capture goes through save, which draws the window into a bitmap and numbers the files in the
 * order taken.
 */
package com.cyretix.enbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Not a test: the README's run command. Starts the stand-in server and the app from its launcher,
 * follows the screens it reaches and saves a PNG of each under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Tour extends StandInTest {
    /**
     * Count of saved screens, incremented before each file name so the files start at 01 and sort
     * in capture order.
     */
    private int shot;

    @Test
    public void run() throws IOException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save(splash);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        save(follow(splash));
        // Stores the token "tour" before the second launch, so the second splash runs with a token
        // set in the preferences.
        DataManager.getInstance(RuntimeEnvironment.getApplication()).getPreference().setToken("tour");
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        save(follow(again));
    }

    private void save(Activity activity) throws IOException {
        // Runs pending main-looper tasks first so the window shows its latest state when drawn.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // A decor view not yet laid out reports 0, and Bitmap.createBitmap rejects a zero size, so
        // 1080 by 1920 is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Example: the third capture, of a SplashActivity, is written to
        // target/screens/03-SplashActivity.png, relative to the working directory.
        File out = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen: " + out);
    }
}
