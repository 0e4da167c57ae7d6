/*
 * Checks the settings, profile and password screens against the server. Each test starts signed in
 * as admin user 1 with the settings screen already open, using the helpers of SignedInTest. Tests
 * press buttons, answer dialogs through clickInDialog, follow started activities, and then check
 * the preferences, the server's state and its request log.
 */
package com.cyretix.enbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.cyretix.anybox.util.FilePathUtil;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.ui.X5WebViewActivity;
import com.cyretix.enbox.ui.login.LoginActivity;
import com.cyretix.enbox.ui.setting.ModifyPWDActivity;
import com.cyretix.enbox.ui.setting.SettingActivity;
import com.cyretix.enbox.ui.setting.SupportActivity;
import com.cyretix.enbox.ui.setting.UserProfileActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** A17 settings, A18 profile and A19 password change, from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends SignedInTest {
    Activity settings;

    @Before
    public void openAsAdmin() {
        // Staff 1 as admin; the logout test expects the server's token t-1 to be gone afterwards,
        // so this sign-in must have registered it.
        signIn(1, true);
        settings = openSettings();
        assertEquals(SettingActivity.class, settings.getClass());
    }

    @Test
    public void logoutEndsTheTokenAndReturnsToLogin() {
        settings.findViewById(R.id.logout).performClick();
        clickInDialog(string(R.string.txt_logout_act));
        // Logout goes to the server first, so the test waits until an activity has been started
        // before following it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class, follow(settings).getClass());
        assertTrue(settings.isFinishing());
        assertEquals("", DataManager.getInstance(app()).getPreference().getToken());
        assertFalse(server.store.state.getAsJsonObject("tokens").has("t-1"));
    }

    @Test
    public void cacheDownloadFolderAndVersion() throws Exception {
        // A 4096-byte file makes the cache non-empty; after confirming with FAMILY0069, the cache
        // dir must hold no files.
        Files.write(new File(app().getCacheDir(), "x").toPath(), new byte[4096]);
        settings.findViewById(R.id.clear_size).performClick();
        clickInDialog(string(R.string.FAMILY0069));
        assertEquals(0, app().getCacheDir().listFiles().length);
        assertEquals(string(R.string.FAMILY0363), ShadowToast.getTextOfLatestToast());

        assertEquals(FilePathUtil.DIR_DOWNLOAD, text(settings, R.id.down_location));
        // The download location is shown as DIR_DOWNLOAD, and its dialog is only confirmed here.
        settings.findViewById(R.id.down_location).performClick();
        clickInDialog(string(R.string.FAMILY0069));

        settings.findViewById(R.id.check_version).performClick();
        waitFor(() -> "已经是最新版本".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The first check must report the app as current; raising the server's versionCode to 8
        // makes the next check show the update dialog.
        server.store.state.getAsJsonObject("appVersion").addProperty("versionCode", 8);
        settings.findViewById(R.id.check_version).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aboutOpensItsPagesInTheWebView() {
        Activity about = open(settings, R.id.about_us);
        Activity page = open(about, R.id.user_privacy);
        assertEquals(X5WebViewActivity.class, page.getClass());
        // The page holds a wrapper view; its getView gives the platform WebView, whose shadow
        // records the last loaded url.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.x5_webview)).getView();
        assertEquals("https://portal.example/privacy/index.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void supportOpensFromTheDrawer() {
        Activity main = StartTest.launch();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.support, 0);
        Activity support = follow(main);
        assertEquals(SupportActivity.class, support.getClass());
        assertEquals(string(R.string.txt_support_tel), text(support, R.id.tv_phone));
    }

    @Test
    public void profileShowsTheServersRecord() {
        // The server record of staff 1 is changed before the screen opens, so the name and
        // position can only come from a request; the account stays admin.
        staff(1).addProperty("name", "Chief");
        staff(1).addProperty("position", "Boss");
        Activity profile = open(settings, R.id.user_info);
        assertEquals(UserProfileActivity.class, profile.getClass());
        waitFor(() -> "Chief".equals(text(profile, R.id.txt_name)));
        assertEquals("admin", text(profile, R.id.user_acc));
        assertEquals("Boss", text(profile, R.id.txt_position));
    }

    @Test
    public void changedPasswordSignsOutAndOnlyTheNewOneWorks() throws Exception {
        Activity modify = open(settings, R.id.reset_pwd);
        assertEquals(ModifyPWDActivity.class, modify.getClass());
        enterPasswords(modify, "admin123", "newPass9", "newPass9");
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class, follow(modify).getClass());
        // Both checks compare only against 10015: the old password must get it, and the new one
        // must not.
        assertEquals(10015, signInCode("admin", "admin123"));
        assertNotEquals(10015, signInCode("admin", "newPass9"));
    }

    @Test
    public void wrongOldPasswordIsShownAndNothingChanges() throws Exception {
        Activity modify = open(settings, R.id.reset_pwd);
        enterPasswords(modify, "nope1234", "newPass9", "newPass9");
        // A wrong old password shows old_pwd_error, and admin123 still signs in afterwards.
        waitFor(() -> modify.findViewById(R.id.old_pwd_error).getVisibility() == View.VISIBLE);
        assertNotEquals(10015, signInCode("admin", "admin123"));
    }

    @Test
    public void differingOrWeakPasswordsAreNotSent() {
        Activity modify = open(settings, R.id.reset_pwd);
        // Mismatched new passwords show new_pwd_error; a password with a space and ! gets the
        // letters-and-numbers toast; the log confirms that neither sent modifyStaffPassword.
        enterPasswords(modify, "admin123", "newPass9", "newPass8");
        assertEquals(View.VISIBLE, modify.findViewById(R.id.new_pwd_error).getVisibility());
        enterPasswords(modify, "admin123", "new pass!", "new pass!");
        assertEquals(string(R.string.pwd_only_letter_number), ShadowToast.getTextOfLatestToast());
        assertFalse(server.log.contains("/modifyStaffPassword"));
    }

    /**
     * Fills the three fields and presses do_next, where both validation and sending start.
     */
    private static void enterPasswords(Activity modify, String old, String pwd, String again) {
        type(modify, R.id.old_pwd, old);
        type(modify, R.id.new_pwd, pwd);
        type(modify, R.id.confirm_pwd, again);
        modify.findViewById(R.id.do_next).performClick();
    }
}
