/*
 * Robolectric tests that drive the app's account, device, profile, backup and gesture-lock screens
 * by clicking their views, then check the outcome in three places: the JSON state and request log
 * of the inherited `server`, the local database helpers, and the static fields of
 * `AccountManager`. Each test seeds consumers, SMS codes or the first cloud device into
 * `server.store.state`, builds an activity, and follows the intents it starts into the next
 * screen. Where a screen starts another for a result, the test hands that result back with
 * `receiveResult`. `AccountManager` fields and `SPUtil` preferences are static and shared by every
 * screen in a test, so they are set before the screen that reads them is built. The private
 * helpers `adminOfBox`, `adminOf` and `applyAs` prepare those states, and `row`, `text`,
 * `className` and `draw` are small view utilities.
 */
package com.cyretix.anybox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.bean.DeviceInfo;
import com.cyretix.anybox.db.helper.*;
import com.cyretix.anybox.db.model.UserInfo;
import com.cyretix.anybox.ui.bind.*;
import com.cyretix.anybox.ui.device.*;
import com.cyretix.anybox.ui.device.dialog.SendSmsDialog;
import com.cyretix.anybox.ui.dialog.PromptDialog;
import com.cyretix.anybox.ui.login.*;
import com.cyretix.anybox.ui.main.MainActivity1;
import com.cyretix.anybox.ui.mine.*;
import com.cyretix.anybox.util.*;
import com.cyretix.enbox.StandInTest;
import com.google.gson.*;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lib.izq.patternlocker.PatternLockerView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Devices and consumer accounts: phone accounts, profile, notices, binding, backup and the gesture lock. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest extends StandInTest {
    /**
     * One Gson parses the short literals below, which have unquoted keys and single quotes;
     * `fromJson` on a String reads leniently, so they are accepted.
     */
    private static final Gson GSON = new Gson();
    /**
     * The Robolectric application. `shadowOf(app)` is the shared queue of started activities,
     * popups and granted permissions, so what one screen starts can be read after it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** User 7 has signed in on this phone; the user and transfer tables are this test's. */
    @Before
    public void signIn() throws Exception {
        freshHelpers(UserHelper.class, UploadHelper.class, DownloadHelper.class);
        // Screens read the signed-in user from this static field. Tests that act as someone else
        // overwrite it, for example 2 or 8.
        AccountManager.userId = 7;
        // A row is inserted only when user 7 has none, so a row already present is not added
        // twice. The second value is the row's download folder.
        if (UserHelper.getInstance().queryUserInfo(7) == null) {
            UserHelper.getInstance().insertUserInfo(new UserInfo(7L, "/sdcard/Download"));
        }
    }

    @Test
    public void aGestureIsSetTwiceThenUnlocks() {
        // Turning the switch on does not save anything by itself. It starts the setting screen, as
        // the next assertions check.
        Activity manager = Robolectric.buildActivity(GesturesManagerActivity.class).setup().get();
        ((CompoundButton) manager.findViewById(R.id.st_gestures_login)).setChecked(true);
        // `getNextStartedActivity` takes the intent off the application's queue, so a later call
        // sees only screens started after this one.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GesturesSettingActivity.class.getName(), next.getComponent().getClassName());

        // `visible()` attaches the window so the pattern view gets a real size. `draw` places
        // touches from that size and would put every touch at zero without it.
        Activity setting = Robolectric.buildActivity(GesturesSettingActivity.class, next).setup().visible().get();
        draw(setting, 0, 1, 2);
        assertFalse(setting.isFinishing()); // fewer than four cells
        // The same four-cell pattern is drawn twice, once to enter it and once to confirm it. Only
        // the matching second draw finishes the screen.
        draw(setting, 0, 1, 2, 5);
        draw(setting, 0, 1, 2, 5);
        assertTrue(setting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        // The pattern is stored as the cell indexes in drawing order. Cells 0, 1, 2 and 5 give
        // "0125".
        UserInfo saved = UserHelper.getInstance().queryUserInfo(7);
        assertTrue(saved.getIs_start_gestures());
        assertEquals("0125", saved.getGestures_password());

        // The lock screen compares what is drawn with the pattern just saved for user 7.
        Activity lock = Robolectric.buildActivity(GesturesLoginActivity.class).setup().visible().get();
        // A pattern that differs from the saved one. The tip assertion below checks only that the
        // text contains the digit 4.
        draw(lock, 0, 3, 6, 7);
        assertFalse(lock.isFinishing());
        assertTrue(((TextView) lock.findViewById(R.id.tv_tip)).getText().toString().contains("4"));
        // The saved pattern closes the lock screen with RESULT_OK.
        draw(lock, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void aPhoneRegistersWithItsSmsCodeAndSignsIn() throws Exception {
        Activity first = Robolectric.buildActivity(RegisterFirstActivity.class).setup().get();
        ((TextView) first.findViewById(R.id.et_account)).setText("13800000001");
        // Asking for a code makes the server file one under the typed phone number in `smsCodes`.
        first.findViewById(R.id.tv_get_code).performClick();
        // `codes` is the live object inside the server state, so the lambda below sees codes added
        // after this line.
        JsonObject codes = server.store.state.getAsJsonObject("smsCodes");
        waitUntil(() -> codes.has("13800000001"));

        ((TextView) first.findViewById(R.id.et_verification_code)).setText("000000".equals(codes.get("13800000001").getAsString()) ? "111111" : "000000");
        // The code typed just before is chosen to differ from the stored one: "111111" if the
        // stored code is "000000", otherwise "000000".
        first.findViewById(R.id.bt_next).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the answer has come
        assertFalse(first.isFinishing()); // a wrong code goes no further

        ((TextView) first.findViewById(R.id.et_verification_code)).setText(codes.get("13800000001").getAsString());
        // This time the stored code itself is typed, so the step succeeds.
        first.findViewById(R.id.bt_next).performClick();
        // A one-element holder for the intent read once the first step has finished.
        Intent[] next = new Intent[1];
        waitUntil(() -> first.isFinishing());
        // The first step starts the password screen for a result, so its intent is read from the
        // activity's shadow rather than from the application's queue.
        next[0] = shadowOf(first).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity1.class.getName(), next[0].getComponent().getClassName());

        // The password screen is built from that intent, keeping whatever extras the first step
        // put in it.
        Activity register = Robolectric.buildActivity(RegisterActivity1.class, next[0]).setup().get();
        ((TextView) register.findViewById(R.id.et_password)).setText("abc12345");
        ((TextView) register.findViewById(R.id.et_password1)).setText("abc12345");
        register.findViewById(R.id.bt_register).performClick();
        waitUntil(register::isFinishing);
        // The server's consumers array holds the new account first, so it starts this test without
        // consumers.
        assertEquals("abc12345", server.store.state.getAsJsonArray("consumers").get(0).getAsJsonObject().get("password").getAsString());
        // The new consumer is saved locally under id 1, matching the server-side account created
        // here.
        assertEquals("13800000001", UserHelper.getInstance().queryUserInfo(1).getTel());
    }

    @Test
    public void theOlderRegisterScreenNeedsTheTermsThenRegistersTheNamedAccount() throws Exception {
        server.store.state.getAsJsonObject("smsCodes").addProperty("13800000002", "246810"); // the code its first step checked
        // Phone and code arrive as extras, as if the first step had passed them.
        Activity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(app, RegisterActivity.class).putExtra("tel", "13800000002").putExtra("code", "246810")).setup().get();
        ((TextView) register.findViewById(R.id.et_account)).setText("Ann");
        ((TextView) register.findViewById(R.id.et_password)).setText("abc12345");
        // Clicking before the terms box is ticked only shows the toast below, and the screen stays
        // open.
        register.findViewById(R.id.bt_register).performClick();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.FAMILY0012))); // the terms not ticked
        ((CheckBox) register.findViewById(R.id.cb_register)).setChecked(true);
        register.findViewById(R.id.bt_register).performClick();
        waitUntil(register::isFinishing);
        // The name typed in `et_account` becomes the account's nickname on the server.
        assertEquals("Ann", server.store.state.getAsJsonArray("consumers").get(0).getAsJsonObject().get("nickname").getAsString());
        assertEquals("13800000002", UserHelper.getInstance().queryUserInfo(1).getTel());
    }

    @Test
    public void aUserUnbindsThemselvesFromTheDevice() throws Exception {
        // The first cloud device in the server state. The tests address it by bar code
        // "AB1000001".
        JsonObject device = server.store.state.getAsJsonArray("cloudDevices").get(0).getAsJsonObject();
        // User 1 administers the device and users 1 and 2 belong to it, so user 2 is an ordinary
        // member who may leave.
        device.addProperty("admin", 1);
        device.add("users", GSON.fromJson("[1,2]", JsonArray.class));
        // Token "t-2" maps to consumer 2, so device-side calls made with it act as that user.
        server.store.state.getAsJsonObject("tokens").addProperty("t-2", 2);
        // Device-side requests go to the same test server as the account requests.
        com.cyretix.enbox.base.data.DataManager.getInstance(app).getPreference().setDeviceAddress(server.url());
        AccountManager.userId = 2;
        // The current device is given only its bar code and name.
        AccountManager.mDevice = GSON.fromJson("{bar_code:'AB1000001',cloud_name:'Box'}", DeviceInfo.class);

        for (String token : new String[]{"t-9", "t-2"}) { // an unknown token is offline (7003) and changes nothing
            AccountManager.token = token;
            Activity unbind = Robolectric.buildActivity(DeviceUnbindActivity.class).setup().get();
            unbind.findViewById(R.id.bt_confirm).performClick();
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS); // the confirm button waits 5 s
            // `bt_right` is the confirming button of the dialog the confirm click opened.
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
            // With "t-2" the unbind succeeds and the screen closes. With "t-9" the screen stays
            // and a PromptDialog shows the refusal.
            waitUntil(() -> token.equals("t-2") ? unbind.isFinishing() : ShadowDialog.getLatestDialog() instanceof PromptDialog);
            // Only the known token removes user 2, leaving "[1]". After "t-9" the list is
            // untouched.
            assertEquals(token.equals("t-2") ? "[1]" : "[1,2]", device.get("users").toString());
        }
    }

    @Test
    public void backupTurnsOnOnlyWhenConnectedAndBacksUpTheChosenFolders() throws Exception {
        // Registers the media provider kept in `PickersTest` under the "media" authority, so the
        // MediaStore inserts below have somewhere to land.
        Robolectric.setupContentProvider(PickersTest.Media.class, "media");
        File camera = new File(FilePathUtil.DIR_DCIM, "Camera"); // the app keeps the folder of its first test
        // Two folders, Camera under DCIM and Shots under Pictures, each get one photo named after
        // the folder, for example Camera.jpg.
        for (File dir : new File[]{camera, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Shots")}) {
            File photo = new File(dir, dir.getName() + ".jpg");
            dir.mkdirs();
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            ContentValues v = new ContentValues();
            v.put("_data", photo.getPath());
            v.put("_display_name", photo.getName());
            // Both bucket columns are the folder name. The picker's two rows come from these two
            // distinct values.
            v.put("bucket_id", dir.getName());
            v.put("bucket_display_name", dir.getName());
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
        AccountManager.mDevice = GSON.fromJson("{bar_code:'AB1000001'}", DeviceInfo.class);
        // Status 0 means not connected here. The switch flips back, as asserted next.
        AccountManager.connectStatus = 0;
        Activity setting = Robolectric.buildActivity(BackUpSettingActivity.class).setup().get();
        CompoundButton images = setting.findViewById(R.id.st_backup_image);
        images.setChecked(true);
        assertFalse(images.isChecked()); // not connected to the device
        // With status 2 the switch stays on and the default image folder, Camera, is saved for
        // user 7 and this bar code.
        AccountManager.connectStatus = 2;
        images.setChecked(true);
        assertEquals(camera.getPath(), BackUpHelper.getInstance().queryBackUpInfo(7, "AB1000001").getBack_up_image_path());

        setting.findViewById(R.id.ll_backup_image_select).performClick();
        // `visible()` lets the RecyclerView lay out its rows so view holders can be found.
        Activity dirs = Robolectric.buildActivity(BackUpSelectDirActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = dirs.findViewById(R.id.rv_file_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The list is measured and laid out by hand so holders exist for positions 0 and 1.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < 2; i++) { // Camera was chosen: turned off, nothing is chosen
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((CompoundButton) row.findViewById(R.id.cb_select)).isChecked()) row.performClick();
        }
        dirs.findViewById(R.id.tv_confirm).performClick();
        // With no folder chosen, confirming keeps the picker open.
        assertFalse(dirs.isFinishing());
        // Clicking each row once picks both folders.
        for (int i = 0; i < 2; i++) list.findViewHolderForAdapterPosition(i).itemView.performClick();
        dirs.findViewById(R.id.tv_confirm).performClick();
        assertTrue(dirs.isFinishing());
        String saved = BackUpHelper.getInstance().queryBackUpInfo(7, "AB1000001").getBack_up_image_path();
        assertEquals(2, saved.split("/\\*/").length);
        waitUntil(() -> UploadHelper.getInstance().queryUpImage().size() == 2); // both folders' photos are queued
    }

    /** No staff sign-in: the device's hello gives the consumer their token, their own space and the backup, a photo taken since included. */
    @Test
    public void aConsumerSignsInAndReachesTheirOwnSpaceOnTheirDevice() throws Exception {
        // The media provider is needed so the later photo insert reaches the app's media watcher.
        Robolectric.setupContentProvider(PickersTest.Media.class, "media");
        Constants.UUID = ""; // no device yet, as the app starts
        // With no device held, the sign-in has to find the device itself.
        AccountManager.mDevice = null;
        // Consumers 1 and 2 get phones 13800000051 and 13800000052. Each gets one file in its own
        // folder under files/staff/<id>, to tell whose space is shown.
        for (int id = 1; id <= 2; id++) {
            consumer(id, "1380000005" + id, "abc12345");
            File mine = new File(server.store.folder, "files/staff/" + id + "/mine" + id + ".txt");
            mine.getParentFile().mkdirs();
            Files.write(mine.toPath(), new byte[]{1});
        }
        JsonObject device = server.store.state.getAsJsonArray("cloudDevices").get(0).getAsJsonObject();
        device.addProperty("admin", 1);
        device.addProperty("cloud_name", "Box");
        // The device has user 1 as admin and user 2 as a member, so user 2 signs in as a
        // non-admin.
        device.add("users", GSON.fromJson("[1,2]", JsonArray.class)); // user 2 joined the device
        File camera = new File(FilePathUtil.DIR_DCIM, "Camera"), photo = new File(camera, "own.jpg");
        camera.mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The code uses the record without a null check, so a backup record for user 2 and this
        // bar code must already exist. Image backup is switched on for Camera before the sign-in.
        com.cyretix.anybox.db.model.BackUpInfo backup = BackUpHelper.getInstance().queryBackUpInfo(2, "AB1000001");
        backup.setIs_back_up_image(true);
        backup.setBack_up_image_path(camera.getPath());
        BackUpHelper.getInstance().updateUserInfo(backup);

        // User 2's phone. `consumerHome` comes from the base class and returns the controller of
        // the home screen.
        org.robolectric.android.controller.ActivityController<MainActivity1> main = consumerHome("13800000052");
        View home = main.get().findViewById(R.id.tv_device_name).getRootView();
        // The token the device handed out is recorded in `deviceTokens` as belonging to user 2.
        assertEquals(2, server.store.state.getAsJsonObject("deviceTokens").get(AccountManager.token).getAsInt());
        assertEquals("AB1000001", SPUtil.getString(app, "bar_code")); // read by the members and share screens

        // Opens the user's own space. The started intent builds `MineSpaceActivity` below.
        home.findViewById(R.id.ll_space_oneself).performClick();
        Activity space = Robolectric.buildActivity(com.cyretix.anybox.ui.file.serach.activity.MineSpaceActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Only user 2's file may appear. User 1's file lies in a sibling folder on the same
        // server.
        waitUntil(() -> hasText(space.getWindow().getDecorView(), "mine2.txt"));
        assertFalse(hasText(space.getWindow().getDecorView(), "mine1.txt"));
        File taken = new File(camera, "new.jpg"); // a photo taken once the home is connected, seen by the media watcher
        Files.write(taken.toPath(), new byte[]{4, 5});
        // Unlike the seeded photos, this row has no bucket columns, only path and name.
        ContentValues v = new ContentValues();
        v.put("_data", taken.getPath());
        v.put("_display_name", taken.getName());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        // Both the photo present before sign-in and the new one must arrive under
        // files/staff/2/FAMILY0436/ followed by this phone's device name.
        for (String name : new String[]{"own.jpg", "new.jpg"}) {
            waitUntil(() -> new File(server.store.folder, "files/staff/2/FAMILY0436/" + DeviceUtil.getDeviceName() + "/" + name).isFile());
        }
        // Destroys the home so its lifecycle ends inside this test.
        main.destroy();
    }

    /** A sign-in with "save password" ticked: the next login screen holds the password again. */
    @Test
    public void aSavedPasswordIsFilledInOnTheNextLoginScreen() {
        // Consumer 1 with phone 13800000054 and password abc12345.
        consumer(1, "13800000054", "abc12345");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_account)).setText("13800000054");
        ((TextView) login.findViewById(R.id.et_password)).setText("abc12345");
        ((CompoundButton) login.findViewById(R.id.cb_protocol)).setChecked(true);
        ((CompoundButton) login.findViewById(R.id.cb_save_password)).setChecked(true);
        login.findViewById(R.id.bt_login).performClick();
        // `peek` leaves the started intent in the queue. The wait only shows that the sign-in went
        // through.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // A fresh login screen has to read the password back from wherever the ticked box saved
        // it.
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("abc12345", ((TextView) again.findViewById(R.id.et_password)).getText().toString());
    }

    /** Consumer 1 (phone, abc12345) as the admin and only user of the first device, named "Box" as consumerHome waits for; unlike adminOf, nothing is held yet: the sign-in finds it. */
    private JsonObject adminOfBox(String phone) {
        // Like the consumer test above, the app starts with no device, so the sign-in must find
        // and connect to it.
        Constants.UUID = "";
        AccountManager.mDevice = null;
        consumer(1, phone, "abc12345");
        // The first device, with consumer 1 as admin and sole user, named "Box".
        JsonObject device = server.store.state.getAsJsonArray("cloudDevices").get(0).getAsJsonObject();
        device.addProperty("admin", 1);
        device.addProperty("cloud_name", "Box");
        device.add("users", GSON.fromJson("[1]", JsonArray.class));
        // The live device object is returned so callers can add to it or read it after the screens
        // act.
        return device;
    }

    /** A new user with the consumer sign-in alone: two photos picked on the home's upload screen reach their My files. */
    @Test
    public void twoPhotosPickedOnTheConsumerHomeReachTheirMyFiles() throws Exception {
        Robolectric.setupContentProvider(PickersTest.Media.class, "media");
        // The upload screen lists photos only with storage permission granted.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        adminOfBox("13800000051");
        File camera = new File(FilePathUtil.DIR_DCIM, "Camera");
        camera.mkdirs();
        // Two 2048-byte photos with their size column set. The upload screen lists them from the
        // media provider.
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File photo = new File(camera, name);
            Files.write(photo.toPath(), new byte[2048]);
            ContentValues v = new ContentValues();
            v.put("_data", photo.getPath());
            v.put("_display_name", name);
            v.put("_size", photo.length());
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
        // Signs consumer 1 in through the home screen with the phone set up by `adminOfBox`.
        org.robolectric.android.controller.ActivityController<MainActivity1> main = consumerHome("13800000051");

        main.get().findViewById(R.id.iv_add_file).performClick();
        // Runs whatever the click posted, so the upload screen's intent is queued before it is
        // read.
        ShadowLooper.idleMainLooper();
        Activity upload = Robolectric.buildActivity(com.cyretix.anybox.ui.main.upload.UploadActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        TextView start = upload.findViewById(R.id.tv_start_upload);
        // The button text expected once two photos are picked, from the `upload_count` format with
        // 2.
        String two = app.getString(R.string.upload_count, 2);
        waitUntil(() -> { // once the photos are listed, "all" picks both
            // Check-all is clicked only while the text differs, because the photos may be listed
            // after the first poll.
            if (!two.contentEquals(start.getText())) upload.findViewById(R.id.fab_check_all).performClick();
            return two.contentEquals(start.getText());
        });
        // Starting the upload queues both photos and closes the screen, as the next wait shows.
        start.performClick();
        waitUntil(upload::isFinishing);
        for (String name : new String[]{"a.jpg", "b.jpg"}) { // no new sign-in: the home starts what was queued
            waitUntil(() -> new File(server.store.folder, "files/staff/1/" + name).isFile());
        }
        main.destroy();
    }

    /** A disk change request waits when the admin picks the device on the consumer home: one dialog asks it, and agreeing records it. */
    @Test
    public void aWaitingDiskChangeIsAskedOnceWhenTheDeviceIsPickedAndAgreeingRecordsIt() throws Exception {
        JsonObject device = adminOfBox("13800000053");
        org.robolectric.android.controller.ActivityController<MainActivity1> main = consumerHome("13800000053");
        // The dispatcher of the client the app's requests go through.
        okhttp3.Dispatcher calls = com.cyretix.anybox.http.OkHttpUtils.getInstance().getOkHttpClientDU().dispatcher();
        // True when that client has no call running or queued, that is, every ask has been
        // answered.
        BooleanSupplier answered = () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        waitUntil(answered); // the sign-in's own asks found none waiting
        // Request 7, for this device's bar code, with status 0. It is added after the sign-in's
        // asks, so only picking the device can find it.
        JsonObject change = new JsonObject();
        change.addProperty("id", 7);
        change.add("bar_code", device.get("bar_code"));
        change.addProperty("status", 0);
        server.store.state.getAsJsonArray("diskChanges").add(change);

        // The device icon opens the device list dialog, and its first row is the device.
        main.get().findViewById(R.id.iv_device_info).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.cyretix.anybox.view.dialog.DeviceListDialog
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_list)).getChildCount() > 0);
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_list)).getChildAt(0).performClick();
        waitUntil(() -> AccountManager.connectStatus == 2 && answered.getAsBoolean());
        // Runs anything posted by the answers, so every dialog has been shown before counting.
        ShadowLooper.idleMainLooper();
        // Keeps the dialogs still showing whose views contain the text "FAMILY0607". Exactly one
        // means the request was asked once.
        List<Dialog> asks = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && hasText(d.getWindow().getDecorView(), "FAMILY0607")).collect(java.util.stream.Collectors.toList());
        assertEquals(1, asks.size());
        asks.get(0).findViewById(R.id.bt_right).performClick(); // agree
        // `change` is the object inside the server state, so agreeing shows up as status 1 on it.
        waitUntil(() -> change.get("status").getAsInt() == 1);
        main.destroy();
    }

    @Test
    public void theNicknameAndAvatarAreSaved() throws Exception {
        consumer(1, "13800000005", "abc12345");
        Activity info = Robolectric.buildActivity(PersonalInoActivity1.class).setup().get();
        // The nickname row opens an edit dialog, read as the latest dialog.
        info.findViewById(R.id.ll_nickname).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.et_nick_name)).setText("Ann");
        edit.findViewById(R.id.tv_done).performClick();
        waitUntil(() -> "Ann".equals(((TextView) info.findViewById(R.id.tv_nickname)).getText().toString()));
        // `user` comes from the base class and gives the server's record of a consumer.
        assertEquals("Ann", user(1).get("nickname").getAsString());

        // The file the screen reads as its cropped head picture. An 8x8 PNG is written there.
        File head = new File(FilePathUtil.IMG_CROP_HEAD);
        head.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(head)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 0, out);
        }
        // `onActivityResult` is protected, so reflection calls it. Request code 35 with RESULT_OK
        // is what the screen handles as the returned crop.
        java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(info, 35, Activity.RESULT_OK, null); // the cropped picture came back
        // Uploading the picture gives the user a `pic` entry on the server.
        waitUntil(() -> user(1).has("pic"));
        assertTrue(new File(server.store.folder, "files/" + user(1).get("pic").getAsString()).isFile());
        // The saved `head_url` preference ends up equal to the server's picture path.
        waitUntil(() -> SPUtil.getString(info, "head_url").equals(user(1).get("pic").getAsString()));
    }

    /** A head photo from the camera: the camera, then the cropper, are handed the head files as content Uris. */
    @Test
    public void aHeadPhotoGoesToTheCameraAndTheCropperAsContentUris() throws Exception {
        consumer(1, "13800000005", "abc12345");
        // The app's folders were fixed when FilePathUtil was first loaded, and the provider keeps the
        // storage root it first saw: both take this test's storage.
        ShadowEnvironment.setExternalStorageDirectory(new File(FilePathUtil.DIR_TENCENT).getParentFile().toPath());
        // FileProvider keeps its path setup in the static `sCache` map. Clearing it makes the
        // provider build again against the root just set.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Taking a photo here needs the camera permission.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        Activity info = Robolectric.buildActivity(PersonalInoActivity1.class).setup().get();
        // The head row opens a dialog of options. Row 0 is taking a photo, clicked once its holder
        // exists.
        info.findViewById(R.id.rl_head_url).performClick();
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.rv_file_type);
        waitUntil(() -> options.findViewHolderForAdapterPosition(0) != null);
        options.findViewHolderForAdapterPosition(0).itemView.performClick(); // take a photo

        // The camera is started for a result, so its intent is read from the activity's shadow.
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera's output file is handed over as a content Uri.
        assertEquals("content", ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // Feeding the camera's result back makes the screen start the cropper next.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("content", crop.getData().getScheme());
        assertEquals("content", ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
    }

    @Test
    public void aConsumerResetsThePasswordSignsInChangesItAndIsSignedOut() throws Exception {
        // The account starts with password "old12345", which the reset replaces.
        consumer(1, "13800000003", "old12345");
        Activity first = Robolectric.buildActivity(ResetPsdFirstActivity.class).setup().get();
        ((TextView) first.findViewById(R.id.et_account)).setText("13800000003");
        first.findViewById(R.id.tv_get_code).performClick();
        JsonObject codes = server.store.state.getAsJsonObject("smsCodes");
        waitUntil(() -> codes.has("13800000003"));
        ((TextView) first.findViewById(R.id.et_verification_code)).setText(codes.get("13800000003").getAsString());
        first.findViewById(R.id.bt_next).performClick();
        // The reset screen is started for a result, so the wait peeks at the activity's shadow.
        waitUntil(() -> shadowOf(first).peekNextStartedActivityForResult() != null);
        Activity reset = Robolectric.buildActivity(ResetPsdActivity.class, shadowOf(first).getNextStartedActivityForResult().intent).setup().get();
        ((TextView) reset.findViewById(R.id.et_password)).setText("abc12345");
        ((TextView) reset.findViewById(R.id.et_password1)).setText("abc12345");
        reset.findViewById(R.id.bt_next).performClick();
        // A matching new password twice saves it and closes the screen.
        waitUntil(reset::isFinishing);

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_account)).setText("13800000003");
        ((CompoundButton) login.findViewById(R.id.cb_protocol)).setChecked(true);
        for (String password : new String[]{"old12345", "abc12345"}) { // the old password signs in no one
            ((TextView) login.findViewById(R.id.et_password)).setText(password);
            login.findViewById(R.id.bt_login).performClick();
            // Waits until "/c/login" appears once in the server log for the old password, and
            // twice after the new one, with the progress dialog closed.
            waitUntil(() -> server.log.stream().filter("/c/login"::equals).count() == (password.equals("abc12345") ? 2 : 1) && !ShadowDialog.getLatestDialog().isShowing());
        }
        // Only the second sign-in started the home, so the queue holds `MainActivity1` first.
        assertEquals(MainActivity1.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, AccountManager.userId);
        // The cookie kept by the app is the one the server stored for user 1.
        assertEquals(user(1).get("cookie").getAsString(), AccountManager.mCookie);

        Activity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        // The phone is shown with the middle four digits masked: 13800000003 becomes 138****0003.
        assertEquals("138****0003", ((TextView) safe.findViewById(R.id.tv_tel)).getText().toString());
        safe.findViewById(R.id.ll_account_password).performClick();
        Activity change = Robolectric.buildActivity(UpdatePsdActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        for (String old : new String[]{"wrong1234", "abc12345"}) { // the wrong old password changes nothing
            ((TextView) change.findViewById(R.id.et_password)).setText(old);
            ((TextView) change.findViewById(R.id.et_password1)).setText("new12345");
            ((TextView) change.findViewById(R.id.et_password2)).setText("new12345");
            change.findViewById(R.id.bt_next).performClick();
            // Each try is counted in the server log: once for the wrong old password, twice after
            // the right one.
            waitUntil(() -> server.log.stream().filter("/cw/chg_user_pwd"::equals).count() == (old.equals("abc12345") ? 2 : 1));
        }
        waitUntil(() -> !user(1).has("cookie")); // signed out after the change
        // The server now holds the new password.
        assertEquals("new12345", user(1).get("password").getAsString());
        // Signing out resets the static user id to 0.
        waitUntil(() -> AccountManager.userId == 0);
    }

    @Test
    public void anAccountIsDeletedWithItsSmsCode() throws Exception {
        consumer(1, "13800000004", "abc12345");
        JsonObject device = server.store.state.getAsJsonArray("cloudDevices").get(0).getAsJsonObject();
        device.addProperty("admin", 1);
        // User 1 administers the device alone, so deleting the account also frees the device, as
        // asserted below.
        device.add("users", GSON.fromJson("[1]", JsonArray.class));
        Activity logout = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        logout.findViewById(R.id.tv_get_code).performClick();
        JsonObject codes = server.store.state.getAsJsonObject("smsCodes");
        waitUntil(() -> codes.has("13800000004"));
        for (String code : new String[]{"x", codes.get("13800000004").getAsString()}) { // a wrong code deletes nothing
            ((TextView) logout.findViewById(R.id.et_verification_code)).setText(code);
            logout.findViewById(R.id.bt_logout).performClick();
            // "/u/logout" is logged once for the wrong code "x" and twice after the real one.
            waitUntil(() -> server.log.stream().filter("/u/logout"::equals).count() == (code.equals("x") ? 1 : 2));
            // Runs posted work between tries so the screen has settled before the next click.
            ShadowLooper.idleMainLooper();
        }
        waitUntil(() -> server.store.state.getAsJsonArray("consumers").isEmpty());
        // With its only user gone, the device's admin becomes 0.
        assertEquals(0, device.get("admin").getAsInt());
        // `className` returns null while nothing is queued, so polling before the login screen
        // starts does not fail.
        waitUntil(() -> LoginActivity.class.getName().equals(className(shadowOf(app).peekNextStartedActivity())));
    }

    @Test
    public void noticesAreListedAndCleared() throws Exception {
        consumer(1, "13800000006", "abc12345");
        JsonArray notices = server.store.state.getAsJsonArray("notices");
        // Three notices with ids 1 to 3. Id 2 belongs to user 2 and the other two to user 1, so
        // two are listed.
        for (int id = 1; id <= 3; id++) notices.add(GSON.fromJson("{type:1,state:0,noticeTitle:'apply',notice_id:" + id + ",user:" + (id == 2 ? 2 : 1) + "}", JsonObject.class));
        Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.rv_message);
        // The adapter's data holds only the signed-in user's two notices.
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        // Layout by hand so the row views exist for the delete button below.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).findViewById(R.id.delete).performClick(); // one notice, from its row's menu
        waitUntil(() -> notices.size() == 2 && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        // `tv_right` clears all notices and opens a dialog, confirmed with its positive button.
        messages.findViewById(R.id.tv_right).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> notices.size() == 1); // only this user's notices go
        // The notice that survives is user 2's.
        assertEquals(2, notices.get(0).getAsJsonObject().get("user").getAsInt());
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
    }

    @Test
    public void aRefusedNoticeListUncoversTheList() {
        consumer(1, "13800000006", "abc12345");
        AccountManager.mCookie = "c-gone"; // a sign-in the server no longer knows: refused (7000)
        // With the refused cookie the list call fails. The screen must still end up showing the
        // list view.
        Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View list = messages.findViewById(R.id.srl_message);
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aDeviceIsBoundByItsBarCodeThenItsAdminAcceptsAnotherUser() throws Exception {
        // Consumers 2 and then 1 are created, with phones 13800000012 and 13800000011.
        for (int id = 2; id >= 1; id--) consumer(id, "1380000001" + id, "abc12345");
        // Reports a connected Wi-Fi network to the app's connectivity checks during binding.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        JsonObject device = server.store.state.getAsJsonArray("cloudDevices").get(0).getAsJsonObject();
        Activity apply = applyAs(1, "AB1000001");
        apply.findViewById(R.id.bt_add).performClick(); // no admin yet: bound on the device itself
        waitUntil(apply::isFinishing);
        // The first to bind becomes the device's admin.
        assertEquals(1, device.get("admin").getAsInt());
        for (int i = 0; i < 2; i++) { // the admin is asked; asking again is refused (10014)
            // `again` holds each new screen for the lambda below, since `apply` is reassigned and
            // cannot be captured.
            Activity again = apply = applyAs(2, "AB1000001");
            apply.findViewById(R.id.bt_add).performClick();
            // The first ask closes its screen. The second is answered with a PromptDialog.
            waitUntil(i == 0 ? again::isFinishing : () -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
        }
        // User 2 appears once in the requests despite asking twice.
        assertEquals("[2]", device.get("applies").toString());

        // From here consumer 1 acts as admin: token "t-1" on the device, cookie "c1", and a held
        // device marked admin.
        server.store.state.getAsJsonObject("tokens").addProperty("t-1", 1);
        com.cyretix.enbox.base.data.DataManager.getInstance(app).getPreference().setDeviceAddress(server.url());
        AccountManager.token = "t-1";
        AccountManager.mCookie = "c1";
        AccountManager.mDevice = GSON.fromJson("{bar_code:'AB1000001',sn_id:1,is_admin:1}", DeviceInfo.class);
        SPUtil.put(app, "bar_code", "AB1000001");
        Activity users = Robolectric.buildActivity(DeviceUserActivity.class).setup().visible().get();
        RecyclerView waiting = users.findViewById(R.id.rv_waiting);
        // User 2's request is listed as the one waiting.
        waitUntil(() -> waiting.getAdapter().getItemCount() == 1);
        waiting.measure(1000, 1000);
        waiting.layout(0, 0, 1000, 1000);
        waiting.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_agree).performClick();
        waitUntil(() -> waiting.getAdapter().getItemCount() == 0); // the list is fetched again once the device answers
        // Agreeing moves user 2 from the requests into the users.
        assertEquals("[1,2]", device.get("users").toString());
        assertTrue(device.getAsJsonArray("applies").isEmpty());
    }

    /** Consumer 1 administers the device with these users (1 first), signed in on this phone and, by token "t-1", on the device. */
    private JsonObject adminOf(int... users) {
        // Creates each consumer, last id first, with phone "1380000002" plus the id. User 1 gets
        // 13800000021, which the SMS unbind test reads.
        for (int i = users.length - 1; i >= 0; i--) consumer(users[i], "1380000002" + users[i], "abc12345");
        JsonObject device = server.store.state.getAsJsonArray("cloudDevices").get(0).getAsJsonObject();
        device.addProperty("admin", 1);
        // `toJsonTree` of the int array gives a JSON array in the given order, for example [1,2].
        device.add("users", GSON.toJsonTree(users));
        server.store.state.getAsJsonObject("tokens").addProperty("t-1", 1);
        com.cyretix.enbox.base.data.DataManager.getInstance(app).getPreference().setDeviceAddress(server.url());
        AccountManager.token = "t-1";
        // The held device is marked admin with firmware "0.9.0", fields the device screens read.
        AccountManager.mDevice = GSON.fromJson("{bar_code:'AB1000001',sn:'AB1000001',sn_id:1,is_admin:1,cloud_name:'Box',firmware:'0.9.0'}", DeviceInfo.class);
        SPUtil.put(app, "user_id", 1);
        // The bar code in preferences is the one the members and share screens read.
        SPUtil.put(app, "bar_code", "AB1000001");
        return device;
    }

    /** The view of a list's row, the list laid out first. */
    private static View row(RecyclerView list, int position) {
        // `findViewHolderForAdapterPosition` returns null for a row that is not laid out, so the
        // list is measured and laid out first.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity screen, int id) {
        // Reads a TextView's text as a String.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theDeviceManagerOffersTheNewFirmwareAndItsOnlyUserUnbindsWithAnSmsCode() throws Exception {
        JsonObject device = adminOf(1, 2);
        // The device reports 0.9.0 installed, and the manager is then expected to show its red
        // dot.
        server.store.state.getAsJsonObject("firmware").getAsJsonObject("installed").addProperty("AB1000001", "0.9.0");
        Activity manager = Robolectric.buildActivity(DeviceManagerActivity1.class).setup().get();
        waitUntil(() -> manager.findViewById(R.id.iv_red_dot).getVisibility() == View.VISIBLE);
        Intent next = null;
        // The unbind row is clicked once for each user list. The started intent carries `isAdmin`
        // true only when user 1 is the sole user.
        for (String users : new String[]{"[1,2]", "[1]"}) { // an admin with other users is not alone (isAdmin false)
            device.add("users", GSON.fromJson(users, JsonArray.class));
            manager.findViewById(R.id.rl_device_unbind).performClick();
            waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            next = shadowOf(app).getNextStartedActivity();
            assertEquals(users.equals("[1]"), next.getBooleanExtra("isAdmin", false));
        }
        // The second intent, for the sole-admin case, opens the SMS unbind screen.
        Activity unbind = Robolectric.buildActivity(DeviceUnbindActivity1.class, next).setup().get();
        unbind.findViewById(R.id.bt_confirm).performClick();
        JsonObject codes = server.store.state.getAsJsonObject("smsCodes");
        // The confirm click sends a code to user 1's phone and opens the code dialog.
        waitUntil(() -> codes.has("13800000021") && ShadowDialog.getLatestDialog() instanceof SendSmsDialog);
        TextView input = ShadowDialog.getLatestDialog().findViewById(R.id.verificationCodeInput);
        String code = codes.get("13800000021").getAsString();
        input.setText(code.equals("000000") ? "111111" : "000000"); // a wrong code unbinds no one
        // The code is checked on the server, and after a wrong code the dialog is closed and no
        // one is unbound.
        waitUntil(() -> server.log.contains("/cw/verifyCode") && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[1]", device.get("users").toString());
        // The right code typed into the same input unbinds user 1, emptying users and clearing the
        // admin.
        input.setText(code);
        waitUntil(unbind::isFinishing);
        assertEquals("[]", device.get("users").toString());
        assertEquals(0, device.get("admin").getAsInt());
    }

    @Test
    public void anAdminHandsTheDeviceToAnotherUserThenLeavesIt() throws Exception {
        JsonObject device = adminOf(1, 2);
        Activity unbind = Robolectric.buildActivity(DeviceUnbindActivity.class).setup().get();
        unbind.findViewById(R.id.bt_confirm).performClick();
        // The unbind screen starts the admin picker for a result, read from its shadow below.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent pick = shadowOf(unbind).getNextStartedActivityForResult().intent;
        Activity select = Robolectric.buildActivity(DeviceSelectAdminActivity.class, pick).setup().visible().get();
        select.findViewById(R.id.tv_confirm).performClick();
        // Confirming before a row is chosen only shows this toast.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.FAMILY0324))); // no one picked yet
        // Position 1 is user 2, since the users are listed in order [1,2].
        row(select.findViewById(R.id.rv_list), 1).performClick(); // user 2
        select.findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        waitUntil(select::isFinishing);
        // User 2 becomes admin and user 1 leaves, so the users are [2].
        assertEquals(2, device.get("admin").getAsInt());
        assertEquals("[2]", device.get("users").toString());
        // The picker's result code is handed back to the unbind screen.
        shadowOf(unbind).receiveResult(pick, shadowOf(select).getResultCode(), null);
        assertTrue(unbind.isFinishing()); // the unbind screen closes with the picker, passing its result on
        assertEquals(Activity.RESULT_OK, shadowOf(unbind).getResultCode());
    }

    @Test
    public void theAdminRemovesAMemberThenHandsOverTheDeviceFromTheMembersDetails() throws Exception {
        JsonObject device = adminOf(1, 2, 3);
        Activity users = Robolectric.buildActivity(DeviceUserActivity.class).setup().visible().get();
        RecyclerView list = users.findViewById(R.id.rv_device);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Arrays hold each round's screen and intent, so the lambda and the later assertions can
        // reach them.
        Activity[] detail = new Activity[2];
        Intent[] opened = new Intent[2];
        for (int i = 0; i < 2; i++) { // user 3 is removed (after the 5 s countdown), then user 2 gets the device
            // Row 2, user 3, then row 1, user 2. Each opens a details screen for a result.
            row(list, 2 - i).performClick();
            opened[i] = shadowOf(users).getNextStartedActivityForResult().intent;
            detail[i] = Robolectric.buildActivity(DeviceUserDetailActivity.class, opened[i]).setup().get();
            // On the first details screen the cancel button removes the member. On the second the
            // confirm button hands the device over.
            detail[i].findViewById(i == 0 ? R.id.bt_cancel : R.id.bt_confirm).performClick();
            // Moves the clock past the 5 s countdown so the dialog's button can act.
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
            waitUntil(detail[i]::isFinishing);
        }
        assertEquals("[1,2]", device.get("users").toString());
        assertEquals(2, device.get("admin").getAsInt());
        // Handing the device over clears the held device's admin flag.
        assertEquals(0, AccountManager.mDevice.getIs_admin());
        // Passing the details screen's result back closes the members screen.
        shadowOf(users).receiveResult(opened[1], shadowOf(detail[1]).getResultCode(), null);
        assertTrue(users.isFinishing());
    }

    @Test
    public void theAdminRefusesARequestRemovesAMemberAndHandsOverTheDeviceFromTheList() throws Exception {
        // Four consumers, but only 1 to 3 are users. User 4 has a pending request.
        JsonObject device = adminOf(1, 2, 3, 4);
        device.add("users", GSON.fromJson("[1,2,3]", JsonArray.class));
        device.add("applies", GSON.fromJson("[4]", JsonArray.class));
        Activity users = Robolectric.buildActivity(DeviceUserActivity.class).setup().visible().get();
        RecyclerView waiting = users.findViewById(R.id.rv_waiting), members = users.findViewById(R.id.rv_device);
        waitUntil(() -> waiting.getAdapter().getItemCount() == 1);
        // Refusing removes user 4 from the requests.
        row(waiting, 0).findViewById(R.id.tv_refuse).performClick();
        waitUntil(() -> device.getAsJsonArray("applies").isEmpty());
        for (int position : new int[]{2, 1}) { // user 3 is removed, then user 2 gets the device (the dialogs' second button)
            // Row 2 uses its delete button and row 1 its replace-admin button.
            row(members, position).findViewById(position == 2 ? R.id.delete : R.id.tv_replace_manager).performClick();
            java.util.ArrayList<View> confirm = new java.util.ArrayList<>();
            // Finds the dialog's views whose text matches the FAMILY0069 string and clicks the
            // first.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(confirm, app.getString(R.string.FAMILY0069), View.FIND_VIEWS_WITH_TEXT);
            confirm.get(0).performClick();
            waitUntil(() -> position == 2 ? device.get("users").toString().equals("[1,2]") : device.get("admin").getAsInt() == 2);
        }
        waitUntil(() -> AccountManager.mDevice.getIs_admin() == 0);
        // Losing admin sends the members screen back to the home.
        assertEquals(MainActivity1.class.getName(), shadowOf(users).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDeviceInfoShowsItsHardwareAndTheAdminRenamesIt() throws Exception {
        JsonObject device = adminOf(1);
        Activity info = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        // The hardware details come from the server. The storage interface text is "SATA 3.0".
        waitUntil(() -> "SATA 3.0".equals(text(info, R.id.tv_storage_interface_info)));
        info.findViewById(R.id.rl_device_info).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.et_nick_name)).setText("Study");
        edit.findViewById(R.id.tv_done).performClick();
        waitUntil(() -> "Study".equals(text(info, R.id.tv_device_name)));
        // The rename reaches the server's `cloud_name`.
        assertEquals("Study", device.get("cloud_name").getAsString());
    }

    @Test
    public void theShareScreensShowTheBarCodeAsAQrCodeToShareOrSave() throws Exception {
        // The share screens draw the QR code from this bar code preference.
        SPUtil.put(app, "bar_code", "AB1000001");
        File saved = new File(Environment.getExternalStorageDirectory(), "Download");
        // User 8's download folder is external storage's Download, where the saved image is
        // counted.
        UserHelper.getInstance().insertUserInfo(new UserInfo(8L, saved.getPath()));
        AccountManager.userId = 8;
        Activity share = null;
        // Both share screens are checked, and `share` ends up as `DeviceShareActivity1`.
        for (Class<? extends Activity> type : List.of(DeviceShareActivity.class, DeviceShareActivity1.class)) {
            share = Robolectric.buildActivity(type).setup().visible().get();
            ImageView image = share.findViewById(R.id.iv_code);
            waitUntil(() -> image.getDrawable() != null);
            Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
            int[] pixels = new int[qr.getWidth() * qr.getHeight()];
            qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
            // The bitmap's pixels go through ZXing's luminance source, binarizer and QR reader,
            // and must decode back to the bar code.
            assertEquals("AB1000001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
            // Only `DeviceShareActivity` has the share button with a popup.
            if (type == DeviceShareActivity.class) {
                share.findViewById(R.id.tv_share).performClick();
                assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
            }
        }
        share.findViewById(R.id.ll_wechat).performClick();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.FAMILY0372))); // no WeChat on this phone
        share.findViewById(R.id.ll_save_image).performClick();
        // One .jpg in the folder: only the save just clicked wrote an image.
        assertEquals(1, saved.list((dir, name) -> name.endsWith(".jpg")).length);
    }

    /** Saving the QR code from the share popup also copies the bar code, and nothing after it. */
    @Test
    public void theSharePopupSavesTheQrCodeAndCopiesTheBarCode() throws Exception {
        SPUtil.put(app, "bar_code", "AB1000001");
        File saved = new File(Environment.getExternalStorageDirectory(), "Download");
        UserHelper.getInstance().insertUserInfo(new UserInfo(8L, saved.getPath()));
        AccountManager.userId = 8;
        Activity share = Robolectric.buildActivity(DeviceShareActivity.class).setup().visible().get();
        ImageView image = share.findViewById(R.id.iv_code);
        waitUntil(() -> image.getDrawable() != null);
        share.findViewById(R.id.tv_share).performClick();
        // The popup's `ll_qq` entry saves the image.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_qq).performClick();
        assertEquals(1, saved.list((dir, name) -> name.endsWith(".jpg")).length);
        // The clipboard holds just the bar code text.
        assertEquals("AB1000001", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void theFirmwareIsCheckedThenInstalledOnTheDevice() throws Exception {
        adminOf(1);
        // The held device is fetched synchronously from the server's "c/get_device_stat" for this
        // bar code, replacing the one `adminOf` set.
        AccountManager.mDevice = GSON.fromJson(com.cyretix.anybox.http.OkHttpUtils.getInstance().postSyn(Constants.BASE_URL + "c/get_device_stat", java.util.Map.of("bar_code", "AB1000001"), true).body().string(), DeviceInfo.class); // as binding leaves it
        JsonObject installed = server.store.state.getAsJsonObject("firmware").getAsJsonObject("installed");
        installed.addProperty("AB1000001", "1.0.0");
        // The shared value is cleared so the wait below passes only on this check's answer.
        com.cyretix.anybox.api.Constants.MESSAGE_NASUPDATEVERSIONBEAN.setValue(null);
        Activity check = Robolectric.buildActivity(FirmwareUpdateActivity.class).setup().get();
        check.findViewById(R.id.bt_checkout_up).performClick();
        waitUntil(() -> com.cyretix.anybox.api.Constants.MESSAGE_NASUPDATEVERSIONBEAN.getValue() != null);
        // With 1.0.0 installed no update is offered and the update row stays hidden.
        assertEquals(View.GONE, check.findViewById(R.id.rl_check_update).getVisibility()); // the latest is installed
        // Back on 0.9.0, a second check offers the newer version.
        installed.addProperty("AB1000001", "0.9.0");
        check.findViewById(R.id.bt_checkout_up).performClick();
        waitUntil(() -> check.findViewById(R.id.rl_check_update).getVisibility() == View.VISIBLE);
        // The version is shown with a leading "V".
        assertEquals("V1.0.0", text(check, R.id.tv_version1));

        check.findViewById(R.id.rl_check_update).performClick();
        Activity install = Robolectric.buildActivity(NewVersionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("V1.0.0", text(install, R.id.tv_version));
        assertEquals(1, ((RecyclerView) install.findViewById(R.id.rl_log)).getAdapter().getItemCount()); // what it brings
        // The install button orders the update.
        install.findViewById(R.id.bt_downlaod_install).performClick();
        waitUntil(() -> install.findViewById(R.id.rl_state).getVisibility() == View.VISIBLE); // the device is online
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // the device is told after 10 s
        // For up to 15 s of wall-clock time, the main looper is idled and the thread sleeps 100 ms
        // per pass until the server reports 1.0.0 installed.
        for (long end = System.currentTimeMillis() + 15000; !"1.0.0".equals(installed.get("AB1000001").getAsString()) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(); // the status is asked on a timer, 10 s after the device took the order
            Thread.sleep(100);
        }
        // The title then shows the FAMILY1244 string.
        waitUntil(() -> app.getString(R.string.FAMILY1244).equals(text(install, R.id.tv_download_title)));
        // Fifteen more seconds of clock close the install screen.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertTrue(install.isFinishing());
    }

    @Test
    public void theWifiSettingsAreReadAndSaved() throws Exception {
        adminOf(1);
        JsonObject wifi = server.store.state.getAsJsonObject("wifi").getAsJsonObject("wifi_info");
        Activity setting = Robolectric.buildActivity(DeviceWifiSettingActivity.class).setup().get();
        // The screen loads the current names, "Anybox" and "Anybox-5G".
        waitUntil(() -> "Anybox".equals(text(setting, R.id.et_wifi_name)));
        assertEquals("Anybox-5G", text(setting, R.id.et_wifi5g_name));
        ((TextView) setting.findViewById(R.id.et_wifi_name)).setText("Home");
        ((CompoundButton) setting.findViewById(R.id.sw_5g_open)).setChecked(false);
        for (String key : new String[]{"short", "abcd1234"}) { // a key under 8 characters is not sent
            ((TextView) setting.findViewById(R.id.et_wifi5g_psd)).setText(key);
            // Saves after each key. Only the second, eight characters long, is sent.
            setting.findViewById(R.id.tv_right).performClick();
        }
        waitUntil(setting::isFinishing);
        // The request appears once in the server log, so the short key sent nothing.
        assertEquals(1, server.log.stream().filter("/remoteSetWifiInfo"::equals).count());
        assertEquals("Home", wifi.getAsJsonObject("wlan0").get("ssid").getAsString());
        // Switching 5G off is stored as `disabled` "1" on wlan1.
        assertEquals("1", wifi.getAsJsonObject("wlan1").get("disabled").getAsString());
        assertEquals("abcd1234", wifi.getAsJsonObject("wlan1").get("key").getAsString());
    }

    /** A band that is off is saved with the name, key and hidden flag it has. */
    @Test
    public void aWifiBandThatIsOffKeepsItsSettingsWhenSaved() throws Exception {
        adminOf(1);
        JsonObject wifi = server.store.state.getAsJsonObject("wifi").getAsJsonObject("wifi_info");
        // The 5G band starts off and hidden.
        wifi.getAsJsonObject("wlan1").addProperty("disabled", "1");
        wifi.getAsJsonObject("wlan1").addProperty("hidden", "1");
        Activity setting = Robolectric.buildActivity(DeviceWifiSettingActivity.class).setup().get();
        waitUntil(() -> "Anybox".equals(text(setting, R.id.et_wifi_name)));
        // Saves without any edits.
        setting.findViewById(R.id.tv_right).performClick();
        waitUntil(setting::isFinishing);
        JsonObject off = wifi.getAsJsonObject("wlan1");
        // Name, key, encryption and hidden flag are joined by "|" and must equal
        // "Anybox-5G|12345678|psk2|1".
        assertEquals("Anybox-5G|12345678|psk2|1", off.get("ssid").getAsString() + "|" + off.get("key").getAsString() + "|" + off.get("encryption").getAsString() + "|" + off.get("hidden").getAsString());
    }

    @Test
    public void aWifiClientIsBlockedThenLetBack() throws Exception {
        adminOf(1);
        // The blocked-clients list in the server's Wi-Fi state.
        JsonArray macs = server.store.state.getAsJsonObject("wifi").getAsJsonArray("maclist");
        // Blocks the client on the connected-clients screen, then lets it back on the
        // blocked-clients screen.
        for (Class<? extends Activity> type : List.of(DeviceWifiConnectActivity.class, DeviceWifiBlackActivity.class)) {
            Activity screen = Robolectric.buildActivity(type).setup().visible().get();
            RecyclerView list = screen.findViewById(R.id.rv_list);
            waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
            // Ticking a row's box shows the operations bar.
            row(list, 0).findViewById(R.id.cb_select).performClick();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_op).getVisibility());
            screen.findViewById(R.id.ll_shielding).performClick();
            // After blocking, one entry is listed. After letting back, none.
            int listed = type == DeviceWifiConnectActivity.class ? 1 : 0;
            waitUntil(() -> macs.size() == listed);
            if (listed == 1) assertEquals("02:00:00:00:00:01", macs.get(0).getAsJsonObject().get("macaddr").getAsString());
        }
    }

    /** Consumer {@code user} types a bar code on the bind screen and gets the apply screen. */
    private Activity applyAs(int user, String barCode) throws Exception {
        // The cookie is "c" plus the user id, for example "c1".
        AccountManager.mCookie = "c" + user;
        SPUtil.put(app, "user_id", user);
        Activity bind = Robolectric.buildActivity(BindDeviceActivity1.class).setup().get();
        // The bar-code button starts the input screen for a result.
        bind.findViewById(R.id.bt_barcode_bind).performClick();
        Intent input = shadowOf(bind).getNextStartedActivityForResult().intent;
        Activity in = Robolectric.buildActivity(BindInputActivity.class, input).setup().get();
        ((TextView) in.findViewById(R.id.et_device)).setText(barCode);
        in.findViewById(R.id.tv_confirm).performClick();
        waitUntil(in::isFinishing);
        // The input screen's result and data are handed back, so the bind screen goes on to the
        // apply screen.
        shadowOf(bind).receiveResult(input, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
        Intent next;
        // Skips queued intents until one names `ApplyBindDeviceActivity`.
        do next = shadowOf(app).getNextStartedActivity(); while (!next.getComponent().getClassName().endsWith("ApplyBindDeviceActivity"));
        return Robolectric.buildActivity(ApplyBindDeviceActivity.class, next).setup().get();
    }

    private static String className(Intent intent) {
        // Returns null for no intent, otherwise the started class name.
        return intent == null ? null : intent.getComponent().getClassName();
    }


    /** Drags a finger over the given cells of the screen's pattern locker. */
    private static void draw(Activity screen, int... cells) {
        PatternLockerView view = screen.findViewById(R.id.patternLockerView);
        // Fails fast when the screen has no pattern view.
        assertNotNull(view);
        // The side length is an eighth of the smaller dimension, and cell centres sit at 1, 4 and
        // 7 sides. For an 800-px view the side is 100, so cell 5 (column 2, row 1) is touched at
        // x=700, y=400.
        float side = Math.min(view.getWidth(), view.getHeight()) / 8f;
        // All events share one time.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 * 3 + 1) * side, y = (cells[i] / 3 * 3 + 1) * side;
            // The first cell presses down and each later cell is a move. The last is followed by a
            // lift at the same spot.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == cells.length - 1) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Runs what the gesture posted, so the screen has reacted before the caller asserts.
        ShadowLooper.idleMainLooper();
    }
}
