package com.cyretix.enbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.ui.SplashActivity;
import com.cyretix.enbox.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A1: the launcher's splash routes to the main screen, which sends a user without a token to log in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends StandInTest {

    /** Starts the launcher activity and follows the activities it starts until the chain stops. */
    static Activity launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return follow(splash);
    }

    @Test
    public void withoutTokenTheLauncherShowsTheLoginScreen() {
        Activity last = launch();
        assertEquals(LoginActivity.class, last.getClass());
        assertNotNull(last.findViewById(R.id.login_acc));
    }

    @Test
    public void withTokenTheLauncherShowsTheMainScreen() {
        DataManager.getInstance(RuntimeEnvironment.getApplication()).getPreference().setToken("t-1");
        Activity last = launch();
        assertEquals(MainActivity.class, last.getClass());
        assertEquals(false, last.isFinishing());
    }
}
