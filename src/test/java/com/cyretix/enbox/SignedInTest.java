package com.cyretix.enbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyretix.anybox.util.MD5Util;
import com.cyretix.enbox.base.data.prefer.Preference;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.base.network.WebApi;
import com.cyretix.enbox.base.utils.DESUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Settings and administration tests: a staff member signed in, and the steps users take there. */
public abstract class SignedInTest extends StandInTest {

    /** Saves a sign-in of staff member id as LoginActivity does, with a token the server gave out. */
    void signIn(int id, boolean admin) {
        server.store.state.getAsJsonObject("tokens").addProperty("t-" + id, id);
        Preference p = DataManager.getInstance(RuntimeEnvironment.getApplication()).getPreference();
        p.setDeviceAddress(server.url());
        p.setCookie("staff-" + id);
        p.setCurrentUserId(id);
        p.setAdmin(admin);
        p.setToken("t-" + id);
        WebApi.getInstance().resetRetrofit();
    }

    /** The admin's settings screen, opened from the main screen's drawer. */
    Activity openSettings() {
        Activity main = StartTest.launch();
        assertEquals(MainActivity.class, main.getClass());
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.trans_setting, 0);
        return follow(main);
    }

    /** Clicks a view, then creates the screen it starts once the app has asked for it. */
    static Activity open(Activity from, int id) {
        return open(from, from.findViewById(id));
    }

    static Activity open(Activity from, View view) {
        view.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(from);
    }

    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the view showing text in the latest dialog. */
    static void clickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(clickText(d.getWindow().getDecorView(), text));
        ShadowLooper.idleMainLooper();
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    JsonObject staff(int id) {
        synchronized (server.store) { // the server's handlers change the state under this lock
            for (var e : server.store.state.getAsJsonArray("staff")) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }
    }

    /** The code the server recorded as sent to a phone number or email address. */
    String sentCode(String to) {
        waitFor(() -> server.store.state.getAsJsonObject("verifyCodes").has(to));
        return server.store.state.getAsJsonObject("verifyCodes").get(to).getAsString();
    }

    /** The code the device answers a sign-in with, the account and password sent as LoginActivity sends them. */
    int signInCode(String account, String password) throws Exception {
        String url = server.url() + "loginStaff?account="
                + URLEncoder.encode(DESUtil.encryptAndBase64(account, "DES_KEY_PLACEHOLDER"), StandardCharsets.UTF_8)
                + "&password=" + URLEncoder.encode(MD5Util.getBASE64(MD5Util.md5(password)), StandardCharsets.UTF_8);
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject().get("code").getAsInt();
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
