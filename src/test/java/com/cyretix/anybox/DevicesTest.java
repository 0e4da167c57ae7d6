package com.cyretix.anybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.db.helper.UserHelper;
import com.cyretix.anybox.db.model.UserInfo;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.ui.login.GesturesLoginActivity;
import com.cyretix.anybox.ui.login.RegisterActivity1;
import com.cyretix.anybox.ui.login.RegisterFirstActivity;
import com.cyretix.anybox.ui.mine.GesturesManagerActivity;
import com.cyretix.anybox.ui.mine.GesturesSettingActivity;
import com.cyretix.enbox.StandInTest;
import com.lib.izq.patternlocker.PatternLockerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Devices and consumer accounts: registering a phone, and the gesture lock set from the account screens. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest extends StandInTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** User 7 has signed in on this phone; the user table is this test's. */
    @Before
    public void signIn() throws Exception {
        Field instance = UserHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        AccountManager.userId = 7;
        if (UserHelper.getInstance().queryUserInfo(7) == null) {
            UserHelper.getInstance().insertUserInfo(new UserInfo(7L, "/sdcard/Download"));
        }
    }

    @Test
    public void aGestureIsSetTwiceThenUnlocks() {
        Activity manager = Robolectric.buildActivity(GesturesManagerActivity.class).setup().get();
        ((CompoundButton) manager.findViewById(R.id.st_gestures_login)).setChecked(true);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GesturesSettingActivity.class.getName(), next.getComponent().getClassName());

        Activity setting = Robolectric.buildActivity(GesturesSettingActivity.class, next).setup().visible().get();
        draw(setting, 0, 1, 2);
        assertFalse(setting.isFinishing()); // fewer than four cells
        draw(setting, 0, 1, 2, 5);
        draw(setting, 0, 1, 2, 5);
        assertTrue(setting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        UserInfo saved = UserHelper.getInstance().queryUserInfo(7);
        assertTrue(saved.getIs_start_gestures());
        assertEquals("0125", saved.getGestures_password());

        Activity lock = Robolectric.buildActivity(GesturesLoginActivity.class).setup().visible().get();
        draw(lock, 0, 3, 6, 7);
        assertFalse(lock.isFinishing());
        assertTrue(((TextView) lock.findViewById(R.id.tv_tip)).getText().toString().contains("4"));
        draw(lock, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void aPhoneRegistersWithItsSmsCodeAndSignsIn() throws Exception {
        Constants.BASE_URL = server.url();
        Activity first = Robolectric.buildActivity(RegisterFirstActivity.class).setup().get();
        ((TextView) first.findViewById(R.id.et_account)).setText("13800000001");
        first.findViewById(R.id.tv_get_code).performClick();
        JsonObject codes = server.store.state.getAsJsonObject("smsCodes");
        waitFor(() -> codes.has("13800000001"));

        ((TextView) first.findViewById(R.id.et_verification_code)).setText("000000".equals(codes.get("13800000001").getAsString()) ? "111111" : "000000");
        first.findViewById(R.id.bt_next).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the answer has come
        assertFalse(first.isFinishing()); // a wrong code goes no further

        ((TextView) first.findViewById(R.id.et_verification_code)).setText(codes.get("13800000001").getAsString());
        first.findViewById(R.id.bt_next).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> first.isFinishing());
        next[0] = shadowOf(first).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity1.class.getName(), next[0].getComponent().getClassName());

        Activity register = Robolectric.buildActivity(RegisterActivity1.class, next[0]).setup().get();
        ((TextView) register.findViewById(R.id.et_password)).setText("abc12345");
        ((TextView) register.findViewById(R.id.et_password1)).setText("abc12345");
        register.findViewById(R.id.bt_register).performClick();
        waitFor(register::isFinishing);
        assertEquals("abc12345", server.store.state.getAsJsonArray("consumers").get(0).getAsJsonObject().get("password").getAsString());
        assertEquals("13800000001", UserHelper.getInstance().queryUserInfo(1).getTel());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Drags a finger over the given cells of the screen's pattern locker. */
    private static void draw(Activity screen, int... cells) {
        PatternLockerView view = screen.findViewById(R.id.patternLockerView);
        assertNotNull(view);
        float side = Math.min(view.getWidth(), view.getHeight()) / 8f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 * 3 + 1) * side, y = (cells[i] / 3 * 3 + 1) * side;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == cells.length - 1) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        ShadowLooper.idleMainLooper();
    }
}
