/*
 * Robolectric tests drive MainActivity1 as the consumer login opens it, against the base class's
 * server, whose JSON state each test edits before or while the screen runs. The setup method seeds
 * Ann as consumer 1, makes her admin and user of the first cloud device, and puts her cookie and
 * identity into preferences and the static AccountManager fields. Most tests build the activity
 * through start(), then wait on a view's text or on AccountManager.connectStatus, where 2 is the
 * connected value. Static state such as AccountManager, Constants.UUID and the HomeViewModel3 call
 * type outlives a test, so setup and teardown reset it.
 */
package com.cyretix.anybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.db.helper.UserHelper;
import com.cyretix.anybox.db.model.UserInfo;
import com.cyretix.anybox.ui.dialog.PromptDialog;
import com.cyretix.anybox.ui.login.GesturesLoginActivity;
import com.cyretix.anybox.ui.login.LoginActivity;
import com.cyretix.anybox.ui.main.HomeActivity3;
import com.cyretix.anybox.ui.main.HomeFragment2;
import com.cyretix.anybox.ui.main.HomeFragment3;
import com.cyretix.anybox.ui.main.MainActivity1;
import com.cyretix.anybox.ui.main.MineFragment1;
import com.cyretix.anybox.util.SPUtil;
import com.cyretix.anybox.view.dialog.DeviceListDialog;
import com.cyretix.enbox.StandInTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The consumer home (MainActivity1) as the consumer login starts it: device connect, tabs, refresh, errors. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends StandInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The live object inside the server's state, so later edits such as a new cloud_name show up
     * in the server's next replies without reseeding.
     */
    private JsonObject device;
    /**
     * Kept so teardown can destroy whichever activity a test built.
     */
    private ActivityController<MainActivity1> controller;

    /** Consumer 1 (Ann) has signed in; she is the admin of the seeded device "Box". */
    @Before
    public void signIn() throws Exception {
        signInAdminOnDemo(); // the device's token t-1
        // Cleared so the first test can see it set to "ahcloud" by the connect rather than left
        // over from an earlier test.
        Constants.UUID = "";
        JsonObject me = new JsonObject();
        me.addProperty("id", 1);
        me.addProperty("username", "13800000001");
        me.addProperty("password", "x");
        me.addProperty("nickname", "Ann");
        me.addProperty("cookie", "c-1");
        server.store.state.getAsJsonArray("consumers").add(me);
        device = server.store.state.getAsJsonArray("cloudDevices").get(0).getAsJsonObject();
        device.addProperty("admin", 1);
        device.addProperty("cloud_name", "Box");
        device.add("users", new JsonArray());
        device.getAsJsonArray("users").add(1);
        // The cookie matches the "cookie" field seeded on Ann's consumer record.
        com.cyretix.enbox.base.data.DataManager.getInstance(app).getPreference().setCookie("c-1");
        // These statics persist across tests in the same process, so each is set here rather than
        // relying on its initial value.
        AccountManager.userId = 1;
        AccountManager.mDevice = null;
        AccountManager.hasConnect = false;
        SPUtil.put(app, "nickname", "Ann");
        SPUtil.put(app, "tel", "13800000001");
    }

    @After
    public void close() {
        // Null when a test never assigns it, such as the office tile test, which gets its screen
        // through the base class.
        if (controller != null) controller.destroy();
        com.cyretix.anybox.ui.viewmodel.HomeViewModel3.setCurrent_call_type(1); // the file screens' type outlives a test: back to My files
    }

    @Test
    public void theDeviceConnectsOnHomeAndTheMineTabShowsTheUser() {
        MainActivity1 main = start();
        View home = view(main, HomeFragment2.class);
        waitUntil(() -> "128.0MB/1024.0GB".equals(text(home, R.id.tv_device_size))); // a new 1 TB disk: its file system's room, sizes in KB
        assertEquals(2, AccountManager.connectStatus);
        assertEquals("ahcloud", Constants.UUID);
        assertEquals("Box", text(home, R.id.tv_device_name));
        assertEquals("AB1000001", text(home, R.id.text_device_model));
        // The file type list on home holds 8 entries once the device is connected.
        assertEquals(8, ((RecyclerView) home.findViewById(R.id.rv_file_type)).getAdapter().getItemCount());

        ViewPager pager = main.findViewById(R.id.vp_main);
        main.findViewById(R.id.rl_mine).performClick();
        assertEquals(2, pager.getCurrentItem());
        View mine = view(main, MineFragment1.class);
        assertEquals("Ann", text(mine, R.id.tv_name));
        // The stored tel "13800000001" shows with its middle four digits masked: "138" kept,
        // "0000" replaced by four stars, "0001" kept.
        assertEquals("138****0001", text(mine, R.id.tv_tel));
        main.findViewById(R.id.rl_home).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tv_home).isSelected());
    }

    /** Ann keeps her password and a gesture lock; a failed gesture check on sign-in forgets the password for good and opens login. */
    @Test
    public void aFailedGestureCheckForgetsTheSavedPassword() throws Exception {
        freshHelpers(UserHelper.class);
        UserInfo ann = new UserInfo(1L, "");
        ann.setIs_save_password(true);
        ann.setIs_start_gestures(true);
        UserHelper.getInstance().insertUserInfo(ann);
        SPUtil.put(app, "user_id", 1);
        // isAutoLogin true makes the activity start the gesture check for a result, which start()
        // avoids by passing false.
        controller = Robolectric.buildActivity(MainActivity1.class,
                new Intent(app, MainActivity1.class).putExtra("isAutoLogin", true)).setup();
        ShadowActivity main = shadowOf(controller.get());
        ShadowActivity.IntentForResult check = main.getNextStartedActivityForResult();
        assertEquals(GesturesLoginActivity.class.getName(), check.intent.getComponent().getClassName());
        // A canceled result stands for the failed gesture; the activity must clear the saved
        // password flag and open login.
        main.receiveResult(check.intent, Activity.RESULT_CANCELED, null);
        assertFalse(UserHelper.getInstance().queryUserInfo(1).getIs_save_password());
        assertEquals(LoginActivity.class.getName(), main.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullingHomeOrPickingFromTheListReconnectsTheDevice() {
        MainActivity1 main = start();
        View home = view(main, HomeFragment2.class);
        // Waiting for the first name before the rename keeps the initial connect from already
        // returning "Box 2".
        waitUntil(() -> "Box".equals(text(home, R.id.tv_device_name)));
        device.addProperty("cloud_name", "Box 2");
        View srl = home.findViewById(R.id.refresh_layout);
        // All the synthetic events share one timestamp; the pull runs from y 10 to y 400, a 390
        // pixel downward drag on the refresh layout.
        long t = SystemClock.uptimeMillis();
        srl.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y : new int[]{60, 400}) {
            srl.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        srl.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
        waitUntil(() -> "Box 2".equals(text(home, R.id.tv_device_name)));

        // A new name again, so the assertion below can only pass if picking from the list really
        // fetches the device again.
        device.addProperty("cloud_name", "Box 3"); // picked again from the device list
        home.findViewById(R.id.iv_device_info).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DeviceListDialog);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        // The holder exists only after the dialog's list has been filled and laid out, so the
        // click waits for it.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The dialog lists exactly one device, the one whose name is then expected as "Box 3".
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> "Box 3".equals(text(home, R.id.tv_device_name)));
    }

    @Test
    public void anOfflineDeviceIsNotConnected() {
        // With online set to 0 the connect must stop: the status is not 2 and the name "Box" never
        // reaches the home screen.
        device.addProperty("online", 0);
        MainActivity1 main = start();
        waitUntil(() -> main.getString(R.string.FAMILY0430).equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(2, AccountManager.connectStatus);
        assertNotEquals("Box", text(view(main, HomeFragment2.class), R.id.tv_device_name));
    }

    @Test
    public void aRefusedTokenOnWifiShowsTheConnectionPrompt() {
        server.on("checkToken", r -> standin.StandInServer.reply(2005)); // the device refuses the token its hello gave
        // An active, connected Wi-Fi network is reported so that the refused token leads to the
        // prompt dialog rather than another outcome.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity1 main = start();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
        assertEquals(main.getString(R.string.FAMILY1147), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // The refusal must also leave the device unconnected.
        assertNotEquals(2, AccountManager.connectStatus);
    }

    /** The home starts before its device connects; coming back to it once connected shows the unread message mark. */
    @Test
    public void comingBackToTheConnectedHomeShowsAnUnreadMessage() {
        JsonObject notice = new JsonObject();
        notice.addProperty("user", 1);
        notice.addProperty("state", 0);
        // A notice for user 1 with state 0; the home is expected to count it as unread.
        server.store.state.getAsJsonArray("notices").add(notice);
        MainActivity1 main = start();
        // The dot view is looked up before the restart and checked afterwards, which relies on the
        // fragment keeping the same view through the lifecycle cycle.
        View dot = view(main, HomeFragment2.class).findViewById(R.id.iv_message_num);
        waitUntil(() -> AccountManager.connectStatus == 2);
        // Pausing, stopping and resuming the already connected activity reproduces leaving home
        // and coming back to it.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> dot.getVisibility() == View.VISIBLE);
    }

    /** HomeFragment3's office tile opens HomeActivity3 on the office's folders, not on My files. */
    @Test
    public void homeFragment3sOfficeTileListsTheOffice() {
        HomeActivity3 office = homeFragment3Tile(R.id.rl_enterprise_file);
        waitUntil(() -> hasText(office.findViewById(R.id.rv_file_list), "Office"));
        // The server's request log proves the office list came from the business share endpoint.
        assertTrue(server.log.contains("/getBusinessShareList"));
    }

    private MainActivity1 start() {
        // isAutoLogin false skips the gesture check, so the home loads straight away.
        controller = Robolectric.buildActivity(MainActivity1.class,
                new Intent(app, MainActivity1.class).putExtra("isAutoLogin", false)).setup();
        // Runs the tasks the activity posted during setup before any test looks at its views.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Returns the view of the first attached fragment of the given type, and fails the test with
     * an AssertionError when no such fragment is attached yet.
     */
    private static View view(MainActivity1 main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * The id must name a TextView inside root; any other view type fails the cast.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

}
