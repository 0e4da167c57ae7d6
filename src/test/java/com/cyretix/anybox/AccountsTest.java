/*
 * Drives the consumer app's account screens with Robolectric and checks both the screens and the
 * server's stored state. Each test seeds accounts through inherited helpers, starts screens with
 * screen or next, types with text, clicks, and then waits on server.log counts or on screen state
 * before asserting. SMS codes are read back from the server's smsCodes through sms. WeChat replies
 * reach the app's entry screen through weChatAnswers, which uses the WeChat SDK's own message
 * call. Results between screens are handed back by hand with receiveResult.
 */
package com.cyretix.anybox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.*;
import android.os.Bundle;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.bean.DeviceInfo;
import com.cyretix.anybox.db.helper.UserHelper;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.ui.bind.*;
import com.cyretix.anybox.ui.dialog.PromptDialog;
import com.cyretix.anybox.ui.login.LoginActivity;
import com.cyretix.anybox.ui.main.MainActivity1;
import com.cyretix.anybox.ui.mine.*;
import com.cyretix.anybox.util.SPUtil;
import com.cyretix.anybox.view.dialog.MyDialog;
import com.cyretix.anybox.view.dialog.UpdateAppDialog;
import com.cyretix.anybox.wxapi.WXEntryActivity;
import com.cyretix.anybox.zxing.activity.CodeUtils;
import com.cyretix.enbox.StandInTest;
import com.google.gson.*;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/** Consumer accounts and binding: WeChat sign-in and binding, phone binding and change, pay password, PC sign-in, device choice, app version. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends StandInTest {
    /**
     * One shared Gson builds the device fixtures and JSON arrays used below.
     */
    private static final Gson GSON = new Gson();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The user table is this test's. */
    @Before
    public void setUp() throws Exception {
        freshHelpers(UserHelper.class);
    }

    @Test
    public void weChatSignInRegistersANewPhoneThenSignsInAtOnce() {
        consumer(1, "13800000031", "abc12345");
        // Number 31 starts out bound to another WeChat id, so the binding below must refuse it.
        user(1).addProperty("unionid", "wx-other");
        LoginActivity login = screen(LoginActivity.class, new Intent(app, LoginActivity.class));
        login.findViewById(R.id.iv_wx).performClick(); // the terms not ticked
        assertTrue(ShadowToast.showedToast(app.getString(R.string.FAMILY0637)));
        ((CompoundButton) login.findViewById(R.id.cb_protocol)).setChecked(true);
        login.findViewById(R.id.iv_wx).performClick(); // no WeChat on the phone
        assertTrue(ShadowToast.showedToast(app.getString(R.string.FAMILY0372)));
        installWeChat();
        login.findViewById(R.id.iv_wx).performClick(); // WeChat is asked; its answer comes back to the entry screen
        // The reply code "new" later shows up as unionid "wx-new" on the account that gets
        // created.
        weChatAnswers("new");

        Activity phone = next(BindWxActivity3.class);
        // Each try waits until its /cw/verifyPhone count is reached, 1 and then 2, and the loading
        // dialog has closed. Only then do the checks look at the finished answer.
        for (String tel : new String[]{"13800000031", "13800000032"}) { // a phone bound to another WeChat account is refused
            text(phone, R.id.et_account, tel);
            phone.findViewById(R.id.bt_next).performClick();
            waitUntil(() -> count("/cw/verifyPhone") == (tel.endsWith("1") ? 1 : 2) && !ShadowDialog.getLatestDialog().isShowing());
            // After the refused number nothing may have started. The accepted number starts
            // BindWxActivity4 below.
            if (tel.endsWith("1")) assertNull(shadowOf(app).peekNextStartedActivity());
        }
        Activity code = next(BindWxActivity4.class);
        assertEquals("138****0032", ((TextView) code.findViewById(R.id.tv_phone_number)).getText().toString());
        code.findViewById(R.id.tv_get_code).performClick();
        String sent = sms("13800000032");
        // The wrong code is picked to differ from the sent one: "111111" if the sent code happens
        // to be "000000", otherwise "000000".
        for (String typed : new String[]{sent.equals("000000") ? "111111" : "000000", sent}) { // a wrong code registers no one
            text(code, R.id.et_verification_code, typed);
            code.findViewById(R.id.bt_next).performClick();
            // The /s/verifyCode count reaches 2 only after the second, correct code.
            waitUntil(() -> count("/s/verifyCode") == (typed.equals(sent) ? 2 : 1) && !ShadowDialog.getLatestDialog().isShowing());
        }
        waitUntil(code::isFinishing);
        assertEquals(MainActivity1.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        JsonObject added = user(2);
        assertEquals("13800000032", added.get("username").getAsString());
        assertEquals("wx-new", added.get("unionid").getAsString());
        // The new account gets id 2 because id 1 was seeded above.
        assertEquals(2, AccountManager.userId);

        // A second sign-in with the same reply finds the bound account and opens the main screen
        // marked as an automatic login.
        weChatAnswers("new"); // now bound: straight in
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity1.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isAutoLogin", false));
    }

    @Test
    public void theFirstBindScreensRegisterWithAPasswordOrBindAnExistingAccount() {
        consumer(1, "13800000041", "abc12345");
        // The unknown number 42 goes through the password screen. The seeded number 41 is bound
        // straight away.
        for (String tel : new String[]{"13800000042", "13800000041"}) {
            // wxLogin carries a name and the WeChat id, "wx-" plus the phone, which the checks
            // below look for.
            Activity first = screen(BindWxActivity1.class, new Intent(app, BindWxActivity1.class).putExtra("wxLogin", new String[]{"Wei", "wx-" + tel}));
            text(first, R.id.et_account, tel);
            first.findViewById(R.id.tv_get_code).performClick();
            text(first, R.id.et_verification_code, sms(tel));
            first.findViewById(R.id.bt_next).performClick();
            if (tel.endsWith("2")) { // a new phone: a password makes the account
                Activity second = next(BindWxActivity2.class);
                text(second, R.id.et_password, "abc"); // too short
                second.findViewById(R.id.bt_login).performClick();
                assertTrue(ShadowToast.showedToast(app.getString(R.string.FAMILY0570)));
                text(second, R.id.et_password, "abc12345"); // the terms not ticked
                second.findViewById(R.id.bt_login).performClick();
                assertTrue(ShadowToast.showedToast(app.getString(R.string.FAMILY0012)));
                ((CompoundButton) second.findViewById(R.id.cb_register)).setChecked(true);
                second.findViewById(R.id.bt_login).performClick();
                waitUntil(second::isFinishing);
                assertEquals("abc12345", user(2).get("password").getAsString());
                assertEquals("wx-13800000042", user(2).get("unionid").getAsString());
            } else { // the phone's account takes the WeChat account
                waitUntil(first::isFinishing);
                assertEquals("wx-13800000041", user(1).get("unionid").getAsString());
            }
            waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(MainActivity1.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // Only the new number registered; binding the existing account made no /wx/wxRegister
        // call.
        assertEquals(1, count("/wx/wxRegister"));
        // The last sign-in was the seeded account, so the signed-in id is 1.
        assertEquals(1, AccountManager.userId);
    }

    @Test
    public void accountSafetyBindsWeChatAndAPhoneNumberThenSignsOut() {
        // Seeded with an empty phone and password, so the phone row leads to binding rather than
        // changing.
        consumer(1, "", "");
        installWeChat();
        AccountSafeActivity safe = screen(AccountSafeActivity.class, new Intent(app, AccountSafeActivity.class));
        safe.findViewById(R.id.ll_wx).performClick();
        weChatAnswers("w1");
        // Waits until the WeChat row shows the bound label, then checks the stored unionid.
        waitUntil(() -> app.getString(R.string.FAMILY0603).equals(((TextView) safe.findViewById(R.id.tv_wx)).getText().toString()));
        assertEquals("wx-w1", user(1).get("unionid").getAsString());

        safe.findViewById(R.id.ll_tel).performClick(); // no phone yet: it is bound
        Intent bind = shadowOf(app).getNextStartedActivity();
        Activity tel = screen(BindTelActivity.class, bind);
        text(tel, R.id.et_account, "13800000051");
        tel.findViewById(R.id.tv_get_code).performClick();
        text(tel, R.id.et_verification_code, sms("13800000051"));
        text(tel, R.id.et_password, "abcdefg"); // letters alone are refused
        tel.findViewById(R.id.bt_login).performClick();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.FAMILY0476)));
        text(tel, R.id.et_password, "abc12345");
        tel.findViewById(R.id.bt_login).performClick();
        waitUntil(tel::isFinishing);
        assertEquals(1, count("/c/wxbindTelephone"));
        assertEquals("13800000051", user(1).get("username").getAsString());
        // Robolectric does not deliver activity results by itself, so the bind screen's result is
        // passed to the safety screen by hand.
        shadowOf(safe).receiveResult(bind, shadowOf(tel).getResultCode(), null);
        assertEquals("13800000051", ((TextView) safe.findViewById(R.id.tv_tel)).getText().toString());

        safe.findViewById(R.id.btn_exit).performClick();
        // Confirms the dialog that the exit button opened.
        signOut();
    }

    @Test
    public void aPhoneNumberChangesWithCodesSentToBothNumbers() {
        consumer(1, "13800000071", "abc12345");
        Activity unbound = screen(AccountSafeActivity.class, new Intent(app, AccountSafeActivity.class));
        unbound.findViewById(R.id.ll_tel).performClick(); // only an account bound to WeChat changes its phone
        assertTrue(ShadowToast.showedToast(app.getString(R.string.FAMILY0458)));
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Marks the account as bound to WeChat in the app's preferences. After that, the phone row
        // opens UpdateTelActivity1.
        SPUtil.put(app, "bind_wx", true);
        Activity safe = screen(AccountSafeActivity.class, new Intent(app, AccountSafeActivity.class));
        safe.findViewById(R.id.ll_tel).performClick();
        Intent change = shadowOf(app).getNextStartedActivity();
        Activity screen = screen(UpdateTelActivity1.class, change);
        // UpdateTelActivity1 confirms with btn_confirm, while the older screen below uses
        // tv_confirm.
        changePhone(screen, R.id.btn_confirm, "13800000071", "13800000072");
        shadowOf(safe).receiveResult(change, shadowOf(screen).getResultCode(), null);
        assertEquals("13800000072", ((TextView) safe.findViewById(R.id.tv_tel)).getText().toString());

        // the older change screen (nothing starts it) does the same
        changePhone(screen(UpdateTelActivity.class, new Intent(app, UpdateTelActivity.class)), R.id.tv_confirm, "13800000072", "13800000073");
    }

    /** Sends codes to the stored and the new number, tries a wrong one, then changes the number. */
    private void changePhone(Activity screen, int confirm, String from, String to) {
        // Removing the stored code makes sms wait for the code this screen requests, not one left
        // over from earlier.
        server.store.state.getAsJsonObject("smsCodes").remove(from);
        text(screen, R.id.et_tel, from); // the same number is refused at once
        // Both code fields are filled, so the same-number check is what refuses this first click.
        text(screen, R.id.et_code, "123456");
        text(screen, R.id.et_code1, "123456");
        screen.findViewById(confirm).performClick();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.FAMILY0018)));
        screen.findViewById(R.id.tv_get_code).performClick();
        String old = sms(from);
        // The new number is typed before its code is requested, so the second code goes to that
        // number.
        text(screen, R.id.et_tel, to);
        screen.findViewById(R.id.tv_get_code1).performClick();
        String sent = sms(to);
        text(screen, R.id.et_code, old);
        // Counts are taken relative to the current log, because this helper runs twice in one
        // test.
        long before = count("/c/wxChangePhone");
        for (String typed : new String[]{sent.equals("000000") ? "111111" : "000000", sent}) { // a wrong code changes nothing
            text(screen, R.id.et_code1, typed);
            screen.findViewById(confirm).performClick();
            waitUntil(() -> count("/c/wxChangePhone") == before + (typed.equals(sent) ? 2 : 1));
            // After the wrong code, the stored username must still be the old number.
            if (!typed.equals(sent)) assertEquals(from, user(1).get("username").getAsString());
        }
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(to, user(1).get("username").getAsString());
        // The app's stored "tel" preference follows the change too.
        assertEquals(to, SPUtil.getString(app, "tel"));
    }

    @Test
    public void thePayPasswordIsSetChangedAndFoundBack() {
        consumer(1, "13800000061", "abc12345");
        Activity set = screen(PayPasswordActivity.class, new Intent(app, PayPasswordActivity.class));
        set.findViewById(R.id.tv_get_code).performClick();
        // Setting a pay password needs the SMS code, and the two entries must match before any
        // request is sent.
        text(set, R.id.et_code, sms("13800000061"));
        text(set, R.id.et_pay_password, "123456");
        text(set, R.id.et_pay_password1, "123457");
        set.findViewById(R.id.tv_confirm).performClick(); // the two entries differ
        assertEquals(app.getString(R.string.FAMILY0020), ((TextView) set.findViewById(R.id.tv_error_msg)).getText().toString());
        text(set, R.id.et_pay_password1, "123456");
        set.findViewById(R.id.tv_confirm).performClick();
        waitUntil(set::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertEquals("123456", user(1).get("payPass").getAsString());

        Activity change = screen(UpdatePayPasswordActivity.class, new Intent(app, UpdatePayPasswordActivity.class));
        text(change, R.id.et_pay_password, "222222");
        text(change, R.id.et_pay_password1, "222222");
        // The wrong old password is tried first. Each try waits on its /cw/updatePaidPwd count and
        // on the dialog closing.
        for (String old : new String[]{"654321", "123456"}) { // the wrong old one changes nothing
            text(change, R.id.et_old_pay_password, old);
            change.findViewById(R.id.tv_confirm).performClick();
            waitUntil(() -> count("/cw/updatePaidPwd") == (old.equals("123456") ? 2 : 1) && !ShadowDialog.getLatestDialog().isShowing());
        }
        // The error line still holds the ErrorMsg text for code 4 from the failed try.
        assertEquals(ErrorMsg.INSTANCE.getError(4), ((TextView) change.findViewById(R.id.tv_error_msg)).getText().toString());
        waitUntil(change::isFinishing);
        assertEquals("222222", user(1).get("payPass").getAsString());

        change.findViewById(R.id.tv_forget_password).performClick(); // forgotten: found back with an SMS code
        Activity found = next(PayPasswordActivity.class);
        assertEquals(app.getString(R.string.FAMILY0492), ((TextView) found.findViewById(R.id.tv_title)).getText().toString());
        // Removing the earlier code makes sms wait for the one sent now.
        server.store.state.getAsJsonObject("smsCodes").remove("13800000061");
        found.findViewById(R.id.tv_get_code).performClick();
        text(found, R.id.et_code, sms("13800000061"));
        text(found, R.id.et_pay_password, "33333");
        text(found, R.id.et_pay_password1, "33333");
        found.findViewById(R.id.tv_confirm).performClick(); // five digits are too few
        assertEquals(app.getString(R.string.FAMILY0495), ((TextView) found.findViewById(R.id.tv_error_msg)).getText().toString());
        text(found, R.id.et_pay_password, "333333");
        text(found, R.id.et_pay_password1, "333333");
        found.findViewById(R.id.tv_confirm).performClick();
        waitUntil(found::isFinishing);
        assertEquals("333333", user(1).get("payPass").getAsString());
    }

    @Test
    public void aPcSignsInWhenItsCodeIsScannedOrIsCancelled() throws Exception {
        consumer(1, "13800000081", "abc12345");
        // The same JsonObject the server state holds, so entries and states written later are seen
        // here.
        JsonObject logins = server.store.state.getAsJsonObject("pcLogins");
        Activity start = screen(BindActivity.class, new Intent(app, BindActivity.class));
        start.findViewById(R.id.rl_bind).performClick();
        BindDeviceActivity scanner = next(BindDeviceActivity.class);
        // a picture of the PC's code, picked from the gallery
        File picture = new File(app.getCacheDir(), "pc.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The picture holds the code text drawn by CodeUtils.createImage at 300 by 300 pixels
            // and is saved as a PNG for the gallery pick.
            CodeUtils.createImage("CDATATEC-CANCODEPCLOGIN:pc-1", 300, 300, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Storage permissions are granted before the gallery button is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        scanner.findViewById(R.id.tv_right).performClick();
        // The picker's result is delivered by hand, carrying the picture's file Uri.
        shadowOf(scanner).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Activity pc = next(BindPcActivity.class);
        // The first login entry in the server state is the one the scan created.
        JsonObject login = logins.entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("pc-1", login.get("sId").getAsString());
        pc.findViewById(R.id.bt_login).performClick();
        waitUntil(pc::isFinishing);
        assertEquals("confirmed", login.get("state").getAsString());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        BindScanDeviceActivity scan = scanFromBindScreen();
        scan.dealResult("AB9999999"); // no such device
        // A PromptDialog appears, and the scanner stays open for another scan.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
        assertFalse(scan.isFinishing());
        scan.dealResult("CDATATEC-CANCODEPCLOGIN:pc-2");
        Activity cancel = next(BindPcActivity.class);
        cancel.findViewById(R.id.tv_cancel).performClick();
        // Waits until some entry is cancelled. The loop then checks that only pc-2's entry is
        // cancelled and the others stay confirmed.
        waitUntil(() -> logins.entrySet().stream().anyMatch(e -> e.getValue().getAsJsonObject().get("state").getAsString().equals("cancelled")));
        for (java.util.Map.Entry<String, JsonElement> e : logins.entrySet()) {
            JsonObject l = e.getValue().getAsJsonObject();
            assertEquals(l.get("sId").getAsString().equals("pc-2") ? "cancelled" : "confirmed", l.get("state").getAsString());
        }
    }

    /** The bind screen's scan button opens the scanner for a result. */
    private BindScanDeviceActivity scanFromBindScreen() {
        Activity bind = screen(BindDeviceActivity1.class, new Intent(app, BindDeviceActivity1.class));
        bind.findViewById(R.id.bt_confirm).performClick();
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(BindScanDeviceActivity.class.getName(), scan.getComponent().getClassName());
        return screen(BindScanDeviceActivity.class, scan);
    }

    @Test
    public void aDirectBindThatFindsANewAdminBecomesARequest() {
        // Account 2 is seeded first. Account 1 is the one signed in, through user_id.
        consumer(2, "13800000092", "abc12345");
        consumer(1, "13800000091", "abc12345");
        SPUtil.put(app, "user_id", 1);
        // The app is shown a connected Wi-Fi network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity bind = screen(BindDeviceActivity1.class, new Intent(app, BindDeviceActivity1.class));
        bind.findViewById(R.id.bt_confirm).performClick();
        Intent scanIntent = shadowOf(app).getNextStartedActivity();
        BindScanDeviceActivity scan = screen(BindScanDeviceActivity.class, scanIntent);
        scan.dealResult("AB1000001"); // the device's bar code, scanned
        waitUntil(scan::isFinishing);
        // Hands the scanner's result and intent back to the bind screen, which then opens
        // ApplyBindDeviceActivity.
        shadowOf(bind).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        Activity apply = next(ApplyBindDeviceActivity.class);
        assertEquals(app.getString(R.string.FAMILY0057), ((TextView) apply.findViewById(R.id.bt_add)).getText().toString());

        JsonObject device = server.store.state.getAsJsonArray("cloudDevices").get(0).getAsJsonObject();
        device.addProperty("admin", 2); // someone else bound it first
        device.add("users", GSON.fromJson("[2]", JsonArray.class));
        apply.findViewById(R.id.bt_add).performClick();
        // The first tap finds the new admin: the title changes and users stays [2], without
        // account 1 added.
        waitUntil(() -> app.getString(R.string.FAMILY0058).equals(((TextView) apply.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("[2]", device.get("users").toString());
        long clicked = System.currentTimeMillis();
        waitUntil(() -> System.currentTimeMillis() - clicked > 1000); // the button takes one tap a second
        apply.findViewById(R.id.bt_add).performClick(); // now the admin is asked
        waitUntil(apply::isFinishing);
        // The second tap records account 1 in the device's applies.
        assertEquals("[1]", device.get("applies").toString());
    }

    @Test
    public void aDeviceIsChosenOnlineOrTheUserSignsOut() {
        consumer(1, "13800000101", "abc12345");
        // AB1000002 is the current device, so the list must show it first.
        AccountManager.mDevice = GSON.fromJson("{bar_code:'AB1000002'}", DeviceInfo.class);
        ArrayList<DeviceInfo> devices = new ArrayList<>(); // as the disk screen hands them on
        devices.add(GSON.fromJson("{bar_code:'AB1000001',is_online:0}", DeviceInfo.class));
        devices.add(GSON.fromJson("{bar_code:'AB1000002',is_online:1}", DeviceInfo.class));
        Intent intent = new Intent(app, ChooseDeviceActivity.class).putExtra("devices", devices);
        Activity choose = screen(ChooseDeviceActivity.class, intent);
        RecyclerView list = choose.findViewById(R.id.rv_list);
        assertEquals("AB1000002", ((DeviceInfo) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getBar_code()); // the current one first
        layout(list);
        // Row 1 is AB1000001, which is offline, so choosing it shows a toast and keeps the screen
        // open.
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // offline
        assertTrue(ShadowToast.showedToast(app.getString(R.string.FAMILY1090)));
        assertFalse(choose.isFinishing());

        JsonObject device = server.store.state.getAsJsonArray("cloudDevices").get(0).getAsJsonObject();
        device.add("users", GSON.fromJson("[1]", JsonArray.class)); // pulling down lists the account's devices again
        View pull = choose.findViewById(R.id.refresh_layout);
        // The pull is a down, two moves to y 60 and y 400, and an up, all sent with one timestamp.
        long t = android.os.SystemClock.uptimeMillis();
        pull.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y : new int[]{60, 400}) pull.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
        pull.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 400, 0));
        // The list is looked up again after the refresh.
        RecyclerView fresh = choose.findViewById(R.id.rv_list);
        // Once device 1 lists account 1 as a user, the refreshed list holds exactly one device.
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) fresh.getAdapter()).getData().size() == 1);
        layout(fresh);
        Picked picked = new Picked();
        // Picked is registered only around the click, so it sees the DeviceInfo posted by that
        // choice.
        EventBus.getDefault().register(picked);
        fresh.findViewHolderForAdapterPosition(0).itemView.performClick(); // online now
        EventBus.getDefault().unregister(picked);
        assertEquals("AB1000001", picked.device.getBar_code());
        assertTrue(choose.isFinishing());

        // A new screen on the same intent. Its right button must open the dialog that signOut
        // confirms.
        Activity locked = screen(ChooseDeviceActivity.class, intent);
        locked.findViewById(R.id.tv_right).performClick();
        signOut();
    }

    /** Confirms the sign-out dialog: the account is signed out and the login screen opens. */
    private void signOut() {
        // Finds the confirm button by its text inside the latest dialog's window.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        dialog.findViewsWithText(found, app.getString(R.string.FAMILY0643), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Signing out must remove the cookie stored on user 1 and reset AccountManager.userId to
        // 0.
        waitUntil(() -> !user(1).has("cookie"));
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, AccountManager.userId);
    }

    private static void layout(RecyclerView list) {
        // Measures and lays out at 1000 by 1000, so that view holders exist for
        // findViewHolderForAdapterPosition.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
    }

    public static class Picked {
        DeviceInfo device;

        @Subscribe
        public void onEvent(DeviceInfo info) {
            device = info;
        }
    }

    @Test
    public void aboutUsOffersANewerVersion() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE); // the update is downloaded to shared storage
        ShadowEnvironment.addExternalDir("sdcard");
        Activity about = screen(AboutUsActivity.class, new Intent(app, AboutUsActivity.class));
        about.findViewById(R.id.ll_update).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MyDialog); // this version is the latest

        JsonObject version = server.store.state.getAsJsonObject("appVersion");
        // Raising the version and adding a file and a fix note makes the next check offer an
        // update.
        version.addProperty("version", "1.0.8");
        version.addProperty("file", "anybox-1.0.8.apk");
        version.getAsJsonArray("fixContentList").add("Faster uploads");
        Activity again = screen(AboutUsActivity.class, new Intent(app, AboutUsActivity.class));
        again.findViewById(R.id.ll_update).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
        assertEquals("Faster uploads", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc)).getText().toString());
        // Three bytes are written as the served APK. The download must copy them into update.apk
        // in the cache.
        File apk = new File(server.store.folder, "app/anybox-1.0.8.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick(); // downloaded, then handed to the installer
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The download is handed on through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(app.getCacheDir(), "update.apk").toPath()));
    }

    /** The code the stand-in SMS sent to this phone. */
    private String sms(String phone) {
        JsonObject codes = server.store.state.getAsJsonObject("smsCodes");
        // Waits until a code for this phone is recorded.
        waitUntil(() -> codes.has(phone));
        // Runs pending main-thread work before the code is read.
        ShadowLooper.idleMainLooper();
        return codes.get(phone).getAsString();
    }

    private long count(String path) {
        // Counts the log entries equal to this exact path.
        return server.log.stream().filter(path::equals).count();
    }

    private static void text(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Starts the screen as the host starts it. */
    private <T extends Activity> T screen(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that the last one started, started in turn. */
    private <T extends Activity> T next(Class<T> type) {
        // Waits for a started intent, checks that it is for the given screen, consumes it, and
        // starts that screen.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return screen(type, intent);
    }

    /** WeChat is installed on this phone. */
    private void installWeChat() {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        // Registered under WeChat's package name, so the app finds WeChat installed.
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** WeChat hands the sign-in code back to the app's entry screen, as its SDK sends it. */
    private void weChatAnswers(String code) {
        while (shadowOf(app).getNextStartedActivity() != null) ; // what the app sent to WeChat
        // The loop above drains every intent started so far, so the only intent left after send is
        // the entry screen's.
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = code;
        Bundle bundle = new Bundle();
        auth.toBundle(bundle);
        // The bundle carries the Resp fields plus the SDK's token key.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The reply goes to the app's own wxapi.WXEntryActivity.
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        // The entry screen is built from the intent that send started, then set up so that it
        // handles the reply.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }
}
