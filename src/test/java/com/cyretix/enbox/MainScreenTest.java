/*
 * Checks the main screen, the token check and the app update by writing into preferences, the Room
 * database and AccountManager what a sign-in would, then launching the app with StartTest.launch.
 * signIn must run before launch. Its known flag decides whether the token is in the server's
 * tokens map, and that decides whether the check keeps the user or logs them out. The update tests
 * change the server's appVersion state before launch, so the check made at start sees a newer
 * version. Progress is followed through views, toasts, started intents and the server's request
 * log.
 */
package com.cyretix.enbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.room.Room;

import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.db.model.DownloadInfo;
import com.cyretix.anybox.ui.main.HomeActivity;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.base.data.prefer.Preference;
import com.cyretix.enbox.bean.DeviceInfo;
import com.cyretix.enbox.bean.LoginBean;
import com.cyretix.enbox.data.AppDatabase;
import com.cyretix.enbox.ui.login.LoginActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** A4: the main screen of a signed-in user, the token check and the app update. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends StandInTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Saves what a sign-in saves: the device found through get_device_info, its name, the login
     * row of loginStaff, the user and the token (one the server issued when known is true).
     */
    private void signIn(boolean known) throws Exception {
        // The same token is written to preferences either way. Only its presence in the server's
        // map differs between the two cases.
        String token = "t-main";
        if (known) {
            server.store.state.getAsJsonObject("tokens").addProperty(token, 1);
        }
        Preference pref = DataManager.getInstance(app).getPreference();
        pref.setNASName("demo");
        pref.setCurrentUserName("Admin");
        pref.setCurrentUserId(1);
        pref.setCookie("staff-1");
        pref.setToken(token);
        AppDatabase db = Room.databaseBuilder(app, AppDatabase.class, "anySafeDB").allowMainThreadQueries().build();
        // The device row is fetched from the server's own get_device_info answer, so it holds
        // exactly what a real lookup for demo would return.
        try (InputStream in = new URL(server.url() + "api/client/get_device_info?certificate_code=demo").openStream()) {
            db.deviceInfoDao().insert(new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), DeviceInfo.class));
        }
        LoginBean user = new LoginBean();
        user.setId("1");
        user.setName("Admin");
        user.setIs_admin(true);
        user.setRandom_code("demo");
        db.loginDao().insert(user);
        // AccountManager's static field is set by hand, since no sign-in ran to fill it.
        AccountManager.random_code = "demo";
        DownloadInfo download = new DownloadInfo();
        download.setUserId(1);
        download.setDeviceName("demo");
        // This single unfinished download for user 1 on demo is what the home screen's transfer
        // badge is expected to count as 1.
        db.downloadInfoDao().insertDownload(java.util.Collections.singletonList(download));
        db.close();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // There are 200 rounds of 25 ms, about 5 s in all. Unlike LoginTest.waitFor, it does not
        // throw on time-out; the final assertTrue fails instead.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theDrawerShowsTheSignedInUserAndTheTokenIsChecked() throws Exception {
        signIn(true);
        Activity main = StartTest.launch();
        assertEquals(MainActivity.class, main.getClass());
        TextView name = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.user_name);
        TextView role = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.user_position);
        waitFor(() -> "Admin".equals(name.getText().toString()));
        assertEquals(main.getString(R.string.FAMILY0385), role.getText().toString());
        // The token check is seen through the server's request log, since /checkToken shows up
        // only after the app sends it.
        waitFor(() -> server.log.contains("/checkToken"));
        assertEquals("t-main", AccountManager.token);
        assertEquals("demo", AccountManager.random_code);
        // the home screen: the transfer badge counts the unfinished download, its head opens the drawer
        waitFor(() -> "1".equals(((TextView) main.findViewById(R.id.tv_upload_num)).getText().toString()));
        main.findViewById(R.id.cv_head).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Each round moves the drawer's scroll and idles 20 ms, about 1 s of animation in all, so
        // the drawer ends fully open.
        for (int i = 0; i < 50; i++) { // the frames that would draw the drawer sliding in
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.findViewById(R.id.rl_my_file).performClick();
        Intent files = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), files.getComponent().getClassName());
        // The my-files entry starts HomeActivity with the FAMILY1277 string as its name extra.
        assertEquals(main.getString(R.string.FAMILY1277), files.getStringExtra("name"));
    }

    @Test
    public void aTokenTheDeviceRefusesLogsOut() throws Exception {
        // The token is left out of the server's map, so the check at start is refused.
        signIn(false);
        StartTest.launch();
        // An empty token shows the app cleared its session before sending the user back to the
        // login screen.
        waitFor(() -> DataManager.getInstance(app).getPreference().getToken().isEmpty());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        byte[] apk = "enbox 1.0.8 package".getBytes(StandardCharsets.UTF_8);
        File dir = new File(server.store.folder, "app");
        dir.mkdirs();
        // The package is written where the server serves files from, under its data folder's app
        // directory, with the same name as the version entry's file.
        Files.write(new File(dir, "enbox-1.0.8.apk").toPath(), apk);
        JsonObject version = server.store.state.getAsJsonObject("appVersion");
        version.addProperty("versionCode", 8);
        version.addProperty("version", "1.0.8");
        version.addProperty("file", "enbox-1.0.8.apk");
        JsonArray changes = new JsonArray();
        changes.add("Faster uploads");
        version.add("fixContentList", changes);
        signIn(true);
        StartTest.launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.0.8", ((TextView) dialog.findViewById(R.id.update_new_version)).getText().toString());
        dialog.findViewById(R.id.update_done).performClick();
        // The app saves the download as update.apk in its cache directory. The test compares its
        // bytes with the package written above.
        File saved = new File(app.getCacheDir(), "update.apk");
        waitFor(() -> "100%".equals(((TextView) dialog.findViewById(R.id.progress_percent)).getText().toString()));
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        // Once the download is complete, installing starts through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, install.getAction());
    }

    @Test
    public void aFailedDownloadOffersTheUpdateAgain() throws Exception {
        JsonObject version = server.store.state.getAsJsonObject("appVersion");
        version.addProperty("versionCode", 8);
        version.addProperty("version", "1.0.8");
        // Because the package is missing, the download fails. The error toast must appear, and the
        // dialog with its update button must stay up for another try.
        version.addProperty("file", "enbox-1.0.8.apk"); // not in the data folder: the download fails
        signIn(true);
        StartTest.launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.update_done).performClick();
        waitFor(() -> app.getString(R.string.FAMILY0433).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(dialog.isShowing());
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.update_done).getVisibility());
    }
}
