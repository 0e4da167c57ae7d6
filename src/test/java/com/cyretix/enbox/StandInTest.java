package com.cyretix.enbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.cyretix.enbox.base.network.WebApi;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import com.alibaba.android.arouter.core.LogisticsCenter;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import standin.StandInServer;

/** Runs each test against a fresh stand-in server on this machine, to which the app's settings point. */
public abstract class StandInTest {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        File data = Files.createTempDirectory("standin").toFile();
        server = new StandInServer(0, data).start();
        WebApi.BASE_URL = com.cyretix.anybox.api.Constants.BASE_URL = server.url();
        // The router keeps the context of the first application the JVM created; point it at this
        // test's application.
        for (Class<?> c : new Class<?>[]{Class.forName("com.alibaba.android.arouter.launcher._ARouter"),
                LogisticsCenter.class}) {
            Field context = c.getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        }
        // Classes that read the preferences once, when first loaded, keep the first application's;
        // hand them this test's.
        Object pref = com.cyretix.enbox.base.data.DataManager.getInstance(RuntimeEnvironment.getApplication()).getPreference();
        for (String c : new String[]{"com.cyretix.anybox.base.AccountManager", "com.cyretix.anybox.api.Constants"}) {
            Field field = Class.forName(c).getDeclaredField("pref");
            field.setAccessible(true);
            field.set(null, pref);
        }
        // The event bus outlives a test: each test gets an empty one, so that no earlier test's screen hears it.
        Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Admin (1) is signed in on device "demo", as the app's login leaves it. */
    protected void signInAdminOnDemo() {
        server.store.state.getAsJsonObject("tokens").addProperty("t-1", 1);
        com.cyretix.enbox.base.data.prefer.Preference pref =
                com.cyretix.enbox.base.data.DataManager.getInstance(RuntimeEnvironment.getApplication()).getPreference();
        pref.setCurrentUserId(1);
        pref.setToken("t-1");
        pref.setDeviceAddress(server.url());
        com.cyretix.anybox.base.AccountManager.token = com.cyretix.anybox.base.AccountManager.mToken = "t-1";
        com.cyretix.anybox.base.AccountManager.random_code = "demo";
        com.cyretix.anybox.base.AccountManager.connectStatus = 0;
    }

    /** Consumer id with this phone and password, signed in on this phone (cookie "c" + id), as the consumer login leaves it. */
    protected void consumer(int id, String phone, String password) {
        com.google.gson.JsonObject u = new com.google.gson.JsonObject();
        u.addProperty("nickname", "User");
        u.addProperty("cookie", "c" + id);
        u.addProperty("id", id);
        u.addProperty("username", phone);
        u.addProperty("password", password);
        server.store.state.getAsJsonArray("consumers").add(u);
        com.cyretix.anybox.base.AccountManager.mCookie = "c" + id;
        com.cyretix.anybox.base.AccountManager.userId = id;
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.cyretix.anybox.util.SPUtil.put(app, "cookie", "c" + id);
        com.cyretix.anybox.util.SPUtil.put(app, "tel", phone);
        com.cyretix.anybox.util.SPUtil.put(app, "user_id", id);
    }

    /** The stand-in's record of consumer id, or null. */
    protected com.google.gson.JsonObject user(int id) {
        for (com.google.gson.JsonElement e : server.store.state.getAsJsonArray("consumers")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    @After
    public void stopServer() {
        // A spinning wait dialog always has a layout pending; left showing, the answer that closes
        // it would come in the next test, whose looper no longer holds that layout. Let it come now
        // (briefly: some screens leave theirs up).
        runUntil(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(d ->
                d.isShowing() && d instanceof com.cyretix.anybox.view.dialog.CustomProgressDialog), 30);
        // Likewise the app's calls still under way: once this server stops, their failures would
        // come in the next test and act on its state (its sign-in, its screens).
        okhttp3.Dispatcher calls = com.cyretix.anybox.http.OkHttpUtils.getInstance().getOkHttpClientDU().dispatcher();
        runUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0, 200);
        server.stop();
    }

    /** Drops the database helpers' singletons, which keep the DAOs of the first test's application; each test gets its own. */
    protected static void freshHelpers(Class<?>... helpers) throws Exception {
        for (Class<?> c : helpers) {
            Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Creates each activity that {@code from} starts, in turn, and returns the last one. */
    static Activity follow(Activity from) {
        Activity current = from;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("not an app screen: " + next);
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        return current;
    }

    /** HomeFragment3's tile of this id, tapped: the HomeActivity3 it starts. */
    protected com.cyretix.anybox.ui.main.HomeActivity3 homeFragment3Tile(int tile) {
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        com.cyretix.anybox.ui.main.HomeFragment3 home = new com.cyretix.anybox.ui.main.HomeFragment3();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        home.getView().findViewById(tile).performClick();
        return Robolectric.buildActivity(com.cyretix.anybox.ui.main.HomeActivity3.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The consumer with this phone signs in on the consumer login screen: the home, once connected to their device. */
    protected org.robolectric.android.controller.ActivityController<com.cyretix.anybox.ui.main.MainActivity1> consumerHome(String phone) {
        Activity login = Robolectric.buildActivity(com.cyretix.anybox.ui.login.LoginActivity.class).setup().get();
        ((android.widget.TextView) login.findViewById(R.id.et_account)).setText(phone);
        ((android.widget.TextView) login.findViewById(R.id.et_password)).setText("abc12345");
        ((android.widget.CompoundButton) login.findViewById(R.id.cb_protocol)).setChecked(true);
        login.findViewById(R.id.bt_login).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        org.robolectric.android.controller.ActivityController<com.cyretix.anybox.ui.main.MainActivity1> main =
                Robolectric.buildActivity(com.cyretix.anybox.ui.main.MainActivity1.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        android.view.View home = main.get().findViewById(R.id.tv_device_name).getRootView();
        waitUntil(() -> com.cyretix.anybox.base.AccountManager.connectStatus == 2 && hasText(home, "Box") && "ahcloud".equals(com.cyretix.anybox.api.Constants.UUID));
        return main;
    }

    /** Runs the main looper, 50 ms of its clock at a time, until the condition holds (at most 1000 times). */
    protected void waitUntil(java.util.function.BooleanSupplier done) {
        runUntil(done, 1000);
        org.junit.Assert.assertTrue(holds(done));
    }

    /** Runs the main looper, 50 ms of its clock at a time, until the condition holds (at most {@code times}). */
    private void runUntil(java.util.function.BooleanSupplier done, int times) {
        for (int i = 0; i < times && !holds(done); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The condition, read while no request changes the server's state. */
    private boolean holds(java.util.function.BooleanSupplier done) {
        synchronized (server.store) {
            return done.getAsBoolean();
        }
    }

    /** Whether the view, or one within it, shows the text. */
    protected static boolean hasText(android.view.View v, String text) {
        return findText(v, text) != null;
    }

    /** The view, or the first one within it, that shows the text; null if none does. */
    protected static android.view.View findText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
