/*
 * Drives the sign-in and password-reset screens through Robolectric against the server field
 * inherited from StandInTest. The tests both seed and check that server's JSON state
 * (server.store.state) and its list of requested paths (server.log). Each test starts in
 * openLogin, which resets WebApi's Retrofit and launches the app to the login screen with the
 * policy dialog still open. Every test but the decline test then calls agreePolicy before it signs
 * in or opens the reset screens. The helpers fill and click the views, read or change the server's
 * staff phones and sent codes, and pump the main looper with waitFor until the asynchronous
 * answers arrive.
 */
package com.cyretix.enbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.room.Room;

import com.cyretix.anybox.util.DeviceUtil;
import com.cyretix.anybox.util.MD5Util;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.base.network.WebApi;
import com.cyretix.enbox.base.utils.LogUtils;
import com.cyretix.enbox.data.AppDatabase;
import com.cyretix.enbox.ui.login.LoginActivity;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** A2 sign-in and A3 password reset, from the login screen that the start reaches. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StandInTest {
    /**
     * The tests read the server's verifyCodes entry under this key and type the same value into
     * the reset phone field.
     */
    static final String PHONE = "13800000000";
    Application app;
    Activity login;

    @Before
    public void openLogin() {
        app = RuntimeEnvironment.getApplication();
        // Without the reset, a device address kept in WebApi's Retrofit by an earlier test in the
        // same JVM would carry over into this one.
        WebApi.getInstance().resetRetrofit(); // as in a new process: no device address yet, the cloud base
        login = StartTest.launch();
        // The login screen is the precondition for every test; a stored token from an earlier run
        // would send the launch elsewhere.
        assertEquals(LoginActivity.class, login.getClass());
    }

    @Test
    public void signInLandsOnTheMainScreenWithTheTokenSaved() throws Exception {
        // Without this the server treats the phone as new, and sign-in stops at the SMS code
        // dialog instead of reaching the main screen.
        trustThisPhone();
        agreePolicy();
        signIn("demo", "admin", "admin123", true);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = follow(login);
        assertEquals(MainActivity.class, main.getClass());
        String token = DataManager.getInstance(app).getPreference().getToken();
        // The token kept in preferences must be a key in the server's tokens map, which shows it
        // came from the server and was not made up on the phone.
        assertEquals(1, server.store.state.getAsJsonObject("tokens").get(token).getAsInt());
        assertEquals("Admin", loginRow());
    }

    /** With the app log on (the about screen's switch), signing in writes no hash of the password to it. */
    @Test
    public void signingInLogsNoPasswordHash() {
        // The flag is static, so the finally block below turns it off again to keep it from
        // leaking into later tests in the same JVM.
        LogUtils.DEBUG_ENABLE = true;
        try {
            trustThisPhone();
            agreePolicy();
            signIn("demo", "admin", "admin123", true);
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        } finally {
            LogUtils.DEBUG_ENABLE = false;
        }
        String hash = MD5Util.md5("admin123");
        // The hash is computed with the same MD5Util the app uses, so any log line that holds the
        // hashed password would match.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(hash)));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndARetrySignsIn() {
        trustThisPhone();
        agreePolicy();
        signIn("demo", "admin", "nope", true);
        waitFor(() -> app.getString(R.string.error_10015).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(login.isFinishing());
        ((TextView) login.findViewById(R.id.login_pwd)).setText("admin123");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, follow(login).getClass());
        // Two /loginStaff entries show that both the failed attempt and the retry reached the
        // server.
        assertEquals(2, server.log.stream().filter("/loginStaff"::equals).count());
    }

    @Test
    public void withoutThePolicyTickNothingIsAsked() {
        agreePolicy();
        // tick is false, so icon_policy is never clicked. Accepting the policy dialog alone must
        // not be enough to sign in.
        signIn("demo", "admin", "admin123", false);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.policy_check), String.valueOf(ShadowToast.getTextOfLatestToast()));
        // No device lookup in the log means the check stopped the sign-in before any request was
        // sent.
        assertFalse(server.log.contains("/api/client/get_device_info"));
    }

    @Test
    public void unknownDeviceNameIsRefused() {
        agreePolicy();
        signIn("nobox", "admin", "admin123", true);
        // Any toast will do here, since the test only needs the refusal to come before /loginStaff
        // is requested.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(server.log.contains("/loginStaff"));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void decliningThePolicyClosesTheApp() {
        // Right after launch the latest dialog is the policy dialog, so tv_no is its decline
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(login.isFinishing());
    }

    @Test
    public void aNewPhoneSignsInWithTheSmsCode() {
        agreePolicy();
        signIn("demo", "admin", "admin123", true);
        Dialog sms = openSmsDialog();
        // The ternary always yields a code that differs from the one sent. If the server sent
        // 000000, 111111 is typed; otherwise 000000 is.
        enterCode(sms, "000000".equals(sentCode()) ? "111111" : "000000");
        waitFor(() -> ((TextView) sms.findViewById(R.id.worn)).getVisibility() == View.VISIBLE);
        enterCode(sms, sentCode());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, follow(login).getClass());
        // After the correct code, the server has added this phone's device_id to the first staff
        // entry's phones, so the next sign-in needs no code.
        assertTrue(server.store.state.getAsJsonArray("staff").get(0).getAsJsonObject()
                .getAsJsonArray("phones").toString().contains(phoneId()));
    }

    @Test
    public void threeWrongSmsCodesCloseTheDialog() {
        agreePolicy();
        signIn("demo", "admin", "admin123", true);
        Dialog sms = openSmsDialog();
        String wrong = "000000".equals(sentCode()) ? "111111" : "000000";
        // The warning counts down the tries left. After wrong code one it shows 2 and after wrong
        // code two it shows 1, and the third wrong code closes the dialog.
        for (int left = 2; left > 0; left--) {
            enterCode(sms, wrong);
            String warning = app.getString(R.string.login_worn_time_fail, left);
            waitFor(() -> warning.contentEquals(((TextView) sms.findViewById(R.id.worn)).getText()));
        }
        enterCode(sms, wrong);
        waitFor(() -> !sms.isShowing());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void withoutTheCloudTheDeviceIsFoundOnTheLan() {
        trustThisPhone();
        // With the cloud base replaced, the only route to the server is the address and port saved
        // in the search_nas preferences below.
        WebApi.BASE_URL = "http://127.0.0.1:1/";
        app.getSharedPreferences("search_nas", 0).edit().putString("address", "127.0.0.1")
                .putInt("port", server.port()).commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // The connectivity shadow reports a connected Wi-Fi network, so the app treats the phone
        // as being on a LAN it can search.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        agreePolicy();
        // the search answers on the app's fixed port 6519, which a search of an earlier test may still hold
        waitFor(() -> {
            // Binding succeeds only once the port is free. Try-with-resources closes the socket at
            // once, so the app can then bind the port itself.
            try (java.net.DatagramSocket free = new java.net.DatagramSocket(6519)) {
                return true;
            } catch (java.io.IOException busy) {
                return false;
            }
        });
        signIn("demo", "admin", "admin123", true);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, follow(login).getClass());
        // The device address saved after sign-in must be the server found on the LAN, not the
        // cloud base.
        assertEquals(server.url(), DataManager.getInstance(app).getPreference().getDeviceAddress());
    }

    @Test
    public void aResetPasswordSignsIn() {
        trustThisPhone();
        agreePolicy();
        // login_admin opens the reset flow. The next screen is the one that click started.
        login.findViewById(R.id.login_admin).performClick();
        Activity code = follow(login);
        ((TextView) code.findViewById(R.id.reset_device)).setText("demo");
        ((TextView) code.findViewById(R.id.reset_phone)).setText(PHONE);
        code.findViewById(R.id.send_code).performClick();
        // The server stores a code under PHONE only once the send request has been handled, so
        // sentCode stays null until then.
        waitFor(() -> sentCode() != null);
        ((TextView) code.findViewById(R.id.reset_verify_code)).setText(sentCode());
        code.findViewById(R.id.next_step).performClick();
        Activity bind = follow(code);
        ((TextView) bind.findViewById(R.id.reset_pwd_new)).setText("newpass1");
        ((TextView) bind.findViewById(R.id.reset_pwd_confirm)).setText("newpass1");
        bind.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        login = follow(bind);
        assertEquals(LoginActivity.class, login.getClass());
        signIn("demo", "admin", "newpass1", true);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, follow(login).getClass());
    }

    @Test
    public void aWrongResetCodeKeepsTheNewPasswordScreen() {
        agreePolicy();
        login.findViewById(R.id.login_admin).performClick();
        Activity code = follow(login);
        ((TextView) code.findViewById(R.id.reset_device)).setText("demo");
        ((TextView) code.findViewById(R.id.reset_phone)).setText(PHONE);
        code.findViewById(R.id.send_code).performClick();
        waitFor(() -> sentCode() != null);
        ((TextView) code.findViewById(R.id.reset_verify_code)).setText("000000".equals(sentCode()) ? "111111" : "000000");
        code.findViewById(R.id.next_step).performClick();
        Activity bind = follow(code);
        ((TextView) bind.findViewById(R.id.reset_pwd_new)).setText("newpass1");
        ((TextView) bind.findViewById(R.id.reset_pwd_confirm)).setText("newpass1");
        bind.findViewById(R.id.confirm_button).performClick();
        // The expected toast is whatever ErrorMsg gives for this server error code, so the test
        // follows the app's own message table.
        String refused = com.cyretix.anybox.http.ErrorMsg.INSTANCE.getError(2149);
        waitFor(() -> refused.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(bind.isFinishing());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void aSecondTapOnSendBeforeTheAnswerAsksForNoSecondCode() throws Exception {
        agreePolicy();
        login.findViewById(R.id.login_admin).performClick();
        Activity code = follow(login);
        ((TextView) code.findViewById(R.id.reset_phone)).setText(PHONE);
        code.findViewById(R.id.send_code).performClick();
        // Both clicks land before the main looper runs again, so the second one comes while the
        // first request is still in flight.
        code.findViewById(R.id.send_code).performClick();
        waitFor(() -> app.getString(R.string.reset_code_send_scc).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The pause and the idle give a late second request time to reach the server before the
        // log is counted.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, server.log.stream().filter("/getVerifyCode"::equals).count());
    }

    private void agreePolicy() {
        // The latest dialog at this point is the policy dialog shown at launch. The idle runs what
        // its agree button posts.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void signIn(String device, String account, String password, boolean tick) {
        ((TextView) login.findViewById(R.id.login_device)).setText(device);
        ((TextView) login.findViewById(R.id.login_acc)).setText(account);
        ((TextView) login.findViewById(R.id.login_pwd)).setText(password);
        if (tick) {
            // icon_policy is the policy tick on the login screen, which is separate from the
            // dialog that agreePolicy accepts.
            login.findViewById(R.id.icon_policy).performClick();
        }
        login.findViewById(R.id.login).performClick();
    }

    /** Waits for the first-access notice, asks for the code and returns the code dialog. */
    private Dialog openSmsDialog() {
        // The notice is found by its button text with findText, since the wait runs until a dialog
        // showing that text is on screen.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && findText(ShadowDialog.getLatestDialog().getWindow()
                .getDecorView(), app.getString(R.string.reset_send_code)) != null);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.reset_send_code)).performClick();
        ShadowLooper.idleMainLooper();
        // After the send click, the latest dialog is the code entry dialog, which the sms_code
        // check confirms.
        Dialog sms = ShadowDialog.getLatestDialog();
        assertNotNull(sms.findViewById(R.id.sms_code));
        waitFor(() -> sentCode() != null);
        return sms;
    }

    private void enterCode(Dialog sms, String code) {
        ((TextView) sms.findViewById(R.id.sms_code)).setText(code);
        sms.findViewById(R.id.confirm).performClick();
    }

    private String sentCode() {
        JsonObject codes = server.store.state.getAsJsonObject("verifyCodes");
        // Null until the server has sent a code to PHONE. Callers poll this to know the send
        // request has finished.
        return codes.has(PHONE) ? codes.get(PHONE).getAsString() : null;
    }

    private String phoneId() {
        try {
            // device_id is the same phone identifier that the server records in a staff entry's
            // phones list.
            return new JSONObject(DeviceUtil.getDeviceInfo()).getString("device_id");
        } catch (Exception e) {
            // A parse failure becomes an AssertionError, so the test fails at this point without
            // every caller declaring a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Marks this phone as one the admin has signed in from before, so no SMS code is asked. */
    private void trustThisPhone() {
        com.google.gson.JsonArray phones = new com.google.gson.JsonArray();
        phones.add(phoneId());
        // The first staff entry's phones list is replaced with one holding only this phone's id.
        server.store.state.getAsJsonArray("staff").get(0).getAsJsonObject().add("phones", phones);
    }

    private String loginRow() {
        // The database name matches the one MainScreenTest writes. Main-thread queries are allowed
        // because the test itself runs on the main looper thread.
        AppDatabase db = Room.databaseBuilder(app, AppDatabase.class, "anySafeDB").allowMainThreadQueries().build();
        try (Cursor c = db.query("select name from LoginBean", null)) {
            // Returns the name in the first LoginBean row, or null when sign-in saved no row.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void waitFor(BooleanSupplier condition) {
        // The wall-clock deadline is 10 000 ms from now. Each round idles the looper and sleeps 10
        // ms, so there are about a thousand polls at most.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds runs anything the final answer posted, so the
        // caller's assertions see its effects.
        ShadowLooper.idleMainLooper();
    }
}
