/*
 * Drives the plan purchase screen, the order record list and the disk format flow against the
 * `server` inherited from StandInTest. It checks both the UI and the server's JSON state. The
 * @Before hook seeds a signed-in consumer who administers the first cloud device, and sets the
 * matching static fields on AccountManager. Screens built afterwards therefore read the same
 * identity the server holds. Each test builds activities with Robolectric, waits for asynchronous
 * replies with waitUntil, then inspects server.store.state, server.log or the files under
 * server.store.folder.
 */
package com.cyretix.anybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.bean.DeviceInfo;
import com.cyretix.anybox.ui.main.format.FormatLoadingActivity;
import com.cyretix.anybox.ui.main.format.dialog.SendSmsDialog;
import com.cyretix.anybox.ui.main.meal.OrderRecordActivity;
import com.cyretix.anybox.ui.main.meal.SetMealActivity1;
import com.cyretix.enbox.StandInTest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Plans and orders (billing stand-in: always unpaid) and the device disk's format. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest extends StandInTest {
    /**
     * The server's JSON state object: rows added here are what later requests are answered from,
     * and the orders the app places are read back from it.
     */
    private JsonObject state;

    /** Consumer 1 (13800000002) is signed in and admin of the first cloud device, which is in use. */
    @Before
    public void signIn() {
        state = server.store.state;
        // Consumer id 1 is reused below as the device's admin, as its only user and as
        // AccountManager.userId, so client and server agree on who is signed in.
        JsonObject me = new JsonObject();
        me.addProperty("id", 1);
        me.addProperty("username", "13800000002");
        me.addProperty("nickname", "me");
        me.addProperty("cookie", "c-1");
        state.getAsJsonArray("consumers").add(me);
        JsonObject device = state.getAsJsonArray("cloudDevices").get(0).getAsJsonObject();
        device.addProperty("admin", 1);
        device.add("users", new Gson().fromJson("[1]", JsonArray.class));
        // The app reads the session from AccountManager's static fields; the cookie and user id
        // mirror the consumer row above.
        AccountManager.mCookie = "c-1";
        AccountManager.userId = 1;
        // Gson parses the unquoted-key literal leniently into DeviceInfo; sn_id 1 and is_admin 1
        // make this account the device's admin on the client side.
        AccountManager.mDevice = new Gson().fromJson("{bar_code:'AB1000001',sn:'AB1000001',pin:'8264',sn_id:1,is_admin:1,cloud_name:'Box'}", DeviceInfo.class);
    }

    @Test
    public void plansAreListedAndEveryOrderStaysUnpaid() throws Exception {
        // setup() runs create, start and resume, which starts the plan list request.
        Activity plans = Robolectric.buildActivity(SetMealActivity1.class).setup().get();
        RecyclerView speeds = plans.findViewById(R.id.rv_broadband_speed);
        // The adapter is only attached once the plan reply has arrived, so its presence marks the
        // load as done; the seeded plans yield two speed rows.
        waitUntil(() -> speeds.getAdapter() != null);
        assertEquals(2, speeds.getAdapter().getItemCount());

        plans.findViewById(R.id.btn_pay).performClick(); // no WeChat on this phone: no order
        assertEquals(plans.getString(R.string.FAMILY0372), ShadowToast.getTextOfLatestToast());
        // The free-trial button opens a dialog whose own btn_free places the trial order.
        plans.findViewById(R.id.btn_free_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_free).performClick();
        // The latest dialog turning into a PromptDialog shows the order call has returned.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.cyretix.anybox.ui.dialog.PromptDialog);
        JsonObject order = state.getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals(0, order.get("order_status").getAsInt()); // the trial too is refused, unpaid

        // The record screen is built from the very intent the plan screen tried to start, so it
        // gets whatever extras that screen passed.
        plans.findViewById(R.id.tv_pay_record).performClick();
        Intent next = shadowOf(plans).getNextStartedActivity();
        assertEquals(OrderRecordActivity.class.getName(), next.getComponent().getClassName());
        Activity records = Robolectric.buildActivity(OrderRecordActivity.class, next).setup().get();
        RecyclerView list = records.findViewById(R.id.rv_order_record);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // RecyclerView only creates rows during layout; a measure and a fixed 1000 by 2000 layout
        // make row 0 exist for getChildAt(0).
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(order.get("order_code").getAsString(), ((TextView) list.getChildAt(0).findViewById(R.id.tv_order_code)).getText().toString());
    }

    @Test
    public void theSmsCodeIsCheckedAndTheDiskFormatsToDoneThroughThePolls() throws Exception {
        // An unformatted disk holding one file gives the format something to clear; the empty
        // files folder at the end proves it ran.
        state.getAsJsonObject("disk").addProperty("status", "unformatted");
        new File(server.store.folder, "files/old.txt").createNewFile();
        // The code the server expects for this phone; any other input is rejected.
        state.getAsJsonObject("verifyCodes").addProperty("13800000002", "123456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element array so the callback lambda can hand the accepted value out; it later
        // serves as the format code.
        String[] passed = new String[1];
        SendSmsDialog sms = new SendSmsDialog(host, "13800000002", null, server.url(), cid -> passed[0] = cid);
        sms.show();
        TextView input = sms.findViewById(R.id.verificationCodeInput);
        // A wrong code first: the dialog checks it on text entry and toasts FAMILY1080 without
        // calling back.
        input.setText("654321");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(host.getString(R.string.FAMILY1080), ShadowToast.getTextOfLatestToast());
        input.setText("123456");
        waitUntil(() -> passed[0] != null);

        // Code 000000 is not the accepted one, so this format request is refused.
        Intent wrong = new Intent().putExtra("adminId", "1").putExtra("url", server.url()).putExtra("code", "000000");
        Robolectric.buildActivity(FormatLoadingActivity.class, wrong).setup();
        waitUntil(() -> server.log.contains("/formatDisk"));
        // A second of main-looper time after the refusal gives any poll timer a chance to fire;
        // none may.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(server.log.contains("/getFormatHardDiskStatus")); // refused: nothing to poll

        // The same extras, with the code the SMS dialog accepted.
        Intent intent = new Intent(wrong).putExtra("code", passed[0]);
        Activity loading = Robolectric.buildActivity(FormatLoadingActivity.class, intent).setup().get();
        TextView title = loading.findViewById(R.id.tv_title);
        waitUntil(() -> loading.getString(R.string.FAMILY1021).equals(title.getText().toString())); // first poll: formatting
        Thread.sleep(1100);
        // The status poll runs on a 10 s timer; its private handler is reached by reflection and
        // sent message 1 to run the next poll at once, after real time has passed.
        Field handler = FormatLoadingActivity.class.getDeclaredField("handler");
        handler.setAccessible(true);
        ((Handler) handler.get(loading)).sendEmptyMessage(1); // the 10 s poll timer's next tick
        waitUntil(() -> loading.getString(R.string.FAMILY1023).equals(title.getText().toString()));
        // Five seconds of main-looper time let the finished screen close itself with RESULT_OK.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(loading.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(loading).getResultCode());
        assertEquals(0, new File(server.store.folder, "files").list().length);
    }

}
