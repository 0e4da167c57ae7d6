/*
 * Starts the consumer app's remaining screens, services and broadcast receivers the way their
 * hosts start them, against the inherited test server. Each is checked through server state,
 * toasts, started or stopped intents, or stored preferences. signIn seeds the demo admin, adds
 * consumer 1 as admin and sole user of the first cloud device, and copies that identity into
 * AccountManager, the enbox preferences and SPUtil, so every screen reads one session. Some tests
 * reach private timers or methods by reflection to run a poll at once. Helpers build WeChat reply
 * intents, send push broadcasts and write three-byte files into the server's folder.
 */
package com.cyretix.anybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.bean.DeviceInfo;
import com.cyretix.anybox.db.helper.UploadHelper;
import com.cyretix.anybox.db.model.UploadInfo;
import com.cyretix.anybox.event.WxLoginEvent;
import com.cyretix.anybox.service.MyIntentService;
import com.cyretix.anybox.service.TaskService;
import com.cyretix.anybox.ui.main.OneBackUpActivity;
import com.cyretix.anybox.ui.main.format.FormatDeviceActivity;
import com.cyretix.anybox.ui.main.format.FormatLoadingActivity;
import com.cyretix.anybox.ui.main.format.HardDiskTransferActivity;
import com.cyretix.anybox.ui.main.format.UpdateTransferActivity;
import com.cyretix.anybox.ui.main.format.dialog.SendSmsDialog;
import com.cyretix.anybox.ui.main.meal.SetMealActivity1;
import com.cyretix.anybox.ui.mine.MessageActivity;
import com.cyretix.anybox.util.FilePathUtil;
import com.cyretix.anybox.util.SPUtil;
import com.cyretix.anybox.wxapi.WXEntryActivity;
import com.cyretix.anybox.wxapi.WXPayEntryActivity;
import com.cyretix.enbox.StandInTest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The consumer version's other screens, services and receivers, started as their hosts start them. */
@RunWith(RobolectricTestRunner.class)
public class ConsumerTest extends StandInTest {
    /**
     * The Robolectric application: the source of strings and preferences, and the recorder of
     * intents started and services stopped.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * device is the first cloud device row; tests change its admin or online fields to alter what
     * the server answers.
     */
    private JsonObject state, device;

    /** Consumer 1 (13800000001) has signed in and uses the seeded device "Box" (token t-1). */
    @Before
    public void signIn() throws Exception {
        signInAdminOnDemo();
        state = server.store.state;
        state.getAsJsonArray("consumers").add(new Gson().fromJson("{id:1,username:'13800000001',nickname:'Ann',cookie:'c-1'}", JsonObject.class));
        device = state.getAsJsonArray("cloudDevices").get(0).getAsJsonObject();
        device.addProperty("admin", 1);
        device.addProperty("cloud_name", "Box");
        device.add("users", new Gson().fromJson("[1]", JsonArray.class));
        // The cookie is also stored in the enbox DataManager's preferences, a second place the app
        // reads it from.
        com.cyretix.enbox.base.data.DataManager.getInstance(app).getPreference().setCookie("c-1");
        AccountManager.mCookie = "c-1";
        AccountManager.token = "t-1";
        AccountManager.userId = 1;
        AccountManager.mDevice = new Gson().fromJson("{bar_code:'AB1000001',sn:'AB1000001',is_admin:1,cloud_name:'Box'}", DeviceInfo.class);
        // sn_id is copied from the seeded row so the client's device and the server's row match.
        AccountManager.mDevice.setSn_id(device.get("sn_id").getAsInt());
        // tel and user_id go into shared preferences for the screens that read them there rather
        // than from AccountManager.
        SPUtil.put(app, "tel", "13800000001");
        SPUtil.put(app, "user_id", 1);
        // A three-byte file in user 1's staff folder, the single entry the My Files list must
        // show.
        write("files/staff/1/a.txt");
    }

    @Test
    public void homeFragment3OpensMyFilesInHomeActivity3() {
        Activity files = homeFragment3Tile(R.id.rl_my_file);
        assertEquals(app.getString(R.string.FAMILY1277), text(files, R.id.tv_title));
        assertEquals(View.VISIBLE, files.findViewById(R.id.fab).getVisibility());
        RecyclerView list = files.findViewById(R.id.rv_file_list);
        // The list loads asynchronously; waiting for exactly one item means the file written in
        // signIn has arrived.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void oneBackUpQueuesTheNewPhotosOnlyWhenConnected() throws Exception {
        // Registers PickersTest's media provider under the media authority so MediaStore queries
        // and inserts reach it.
        Robolectric.setupContentProvider(PickersTest.Media.class, "media");
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            ContentValues v = new ContentValues();
            // Each image row's _data points at a real three-byte file under DCIM.
            v.put("_data", write("DCIM/" + name).getPath());
            v.put("_display_name", name);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
        // With connectStatus 0 the backup click only toasts FAMILY0316 and queues nothing; after
        // it is set to 2 the same click queues the photos.
        AccountManager.connectStatus = 0;
        Activity backup = Robolectric.buildActivity(OneBackUpActivity.class).setup().get();
        // The image row becomes visible once the scan has found photos.
        waitUntil(() -> backup.findViewById(R.id.rl_image).getVisibility() == View.VISIBLE);
        ((CompoundButton) backup.findViewById(R.id.cb_image)).setChecked(true);
        ((CompoundButton) backup.findViewById(R.id.cb_video)).setChecked(false);
        backup.findViewById(R.id.tv_backup).performClick();
        assertEquals(app.getString(R.string.FAMILY0316), ShadowToast.getTextOfLatestToast());
        AccountManager.connectStatus = 2;
        backup.findViewById(R.id.tv_backup).performClick();
        // The screen finishes after queuing, and both photos are then in the upload table.
        waitUntil(backup::isFinishing);
        assertEquals(2, UploadHelper.getInstance().queryUpImage().size());
    }

    @Test
    public void theFormatIsAllowedByTheAdminsSmsCode() {
        // The server url travels as an extra, as the screen's host passes it.
        Activity format = Robolectric.buildActivity(FormatDeviceActivity.class, new Intent().putExtra("url", server.url())).setup().get();
        format.findViewById(R.id.btn_start).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SendSmsDialog);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS); // the resend label waits out its countdown
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_again).performClick();
        waitUntil(() -> server.log.stream().filter("/cw/send_sms_to_admin"::equals).count() == 2); // a new code is sent
        enterSmsCode();
        // The loading screen is started for a result; peeking waits for it without consuming it.
        waitUntil(() -> shadowOf(format).peekNextStartedActivityForResult() != null);
        Intent loading = shadowOf(format).getNextStartedActivityForResult().intent;
        assertEquals(FormatLoadingActivity.class.getName(), loading.getComponent().getClassName());
        // adminId carries the device admin's id, the seeded consumer 1.
        assertEquals("1", loading.getStringExtra("adminId"));
        // Feeding RESULT_OK back makes the format screen finish with RESULT_OK as well.
        shadowOf(format).receiveResult(loading, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(format).getResultCode());
    }

    @Test
    public void theDiskMovesToThisUserWhoThenBecomesAdmin() throws Exception {
        // Consumer 2 administers the device, so this user has to take the disk over.
        device.addProperty("admin", 2);
        Activity start = Robolectric.buildActivity(HardDiskTransferActivity.class, new Intent().putExtra("url", server.url())).setup().get();
        // left_tv shows the device name once the device info has loaded.
        waitUntil(() -> "Box".equals(text(start, R.id.left_tv)));
        start.findViewById(R.id.bt_harddisk_start).performClick();
        enterSmsCode();
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        Activity move = Robolectric.buildActivity(UpdateTransferActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        TextView title = move.findViewById(R.id.tv_download_title);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // the first panDataMove waits 10 s
        waitUntil(() -> app.getString(R.string.FAMILY1264).equals(title.getText().toString()));
        // The poll is a TimerTask on a 10 s period; after real time has passed, the task is
        // fetched by reflection and run directly to do the next poll now.
        Thread.sleep(1100);
        Field tick = UpdateTransferActivity.class.getDeclaredField("mTimerTask");
        tick.setAccessible(true);
        ((TimerTask) tick.get(move)).run(); // the 10 s poll timer's tick
        waitUntil(() -> app.getString(R.string.FAMILY1266).equals(title.getText().toString()));
        // The server ends with consumer 1 recorded as the device's admin.
        waitUntil(() -> device.get("admin").getAsInt() == 1);
    }

    @Test
    public void noOnlineDeviceStopsTheTransfer() {
        // online 0 marks the device offline, so the start button toasts FAMILY1241 and no SMS
        // dialog opens.
        device.addProperty("online", 0);
        Activity start = Robolectric.buildActivity(HardDiskTransferActivity.class).setup().get();
        start.findViewById(R.id.bt_harddisk_start).performClick();
        waitUntil(() -> app.getString(R.string.FAMILY1241).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void weChatHandsBackTheSignInCodeAndAnUnpaidPayment() {
        // toasts are looked for among those shown: the plan screen's calls may toast after them
        Robolectric.buildActivity(SetMealActivity1.class).setup();
        // A cancelled payment: the pay entry screen finishes at once and toasts FAMILY1149.
        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(pay, "WXPayEntryActivity")).setup().get().isFinishing());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.FAMILY1149)));

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "wx-code";
        // Codes is registered on the default EventBus only around the sign-in reply, catching the
        // WxLoginEvent that the entry screen posts.
        Codes codes = new Codes();
        EventBus.getDefault().register(codes);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(auth, "WXEntryActivity")).setup().get().isFinishing());
        EventBus.getDefault().unregister(codes);
        assertEquals("wx-code", codes.code);
        // The same reply marked ERR_AUTH_DENIED is refused and toasts FAMILY0469 instead of
        // posting a code.
        auth.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(auth, "WXEntryActivity")).setup(); // refused
        assertTrue(ShadowToast.showedToast(app.getString(R.string.FAMILY0469)));
    }

    public static class Codes {
        String code;

        @Subscribe
        public void onEvent(WxLoginEvent event) {
            code = event.getCode();
        }
    }

    /** The intent that WeChat sends back, made by the SDK's own sender. */
    private Intent fromWeChat(BaseResp resp, String entry) {
        // The reply is written into a bundle along with the token key. The SDK's send starts the
        // entry activity in this package's wxapi folder, and the intent Robolectric recorded is
        // returned.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi." + entry;
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushedNoticesReachTheReceiver() {
        // Starting as non-admin shows that the type 4 notice is what sets is_admin to 1.
        AccountManager.mDevice.setIs_admin(0);
        Bundle extras = new Bundle();
        extras.putString("type", "4"); // made admin
        push(new Intent(MessageReceiver.ACTION_NOTIFICATION).putExtra("summary", "s").putExtra("extras", extras));
        assertEquals(1, AccountManager.mDevice.getIs_admin());
        // The notice also raises Constants.IS_PUSH.
        assertTrue(Constants.IS_PUSH);

        AccountManager.mDevice.setIs_admin(0);
        extras.putString("type", "3"); // removed by the admin
        // Type 3 carries this device's sn_id as a string; with that summary the receiver clears
        // AccountManager.mDevice.
        extras.putString("sn_id", "" + AccountManager.mDevice.getSn_id());
        push(new Intent(MessageReceiver.ACTION_NOTIFICATION).putExtra("summary", "管理员").putExtra("extras", extras));
        assertNull(AccountManager.mDevice);

        // An opened notification starts MessageActivity; its extras here are an empty JSON object
        // string.
        push(new Intent(MessageReceiver.ACTION_OPENED).putExtra("extras", "{}"));
        assertEquals(MessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A new-device notice without its state, or a removal without the device's id, changes nothing. */
    @Test
    public void pushedNoticesWithoutTheirDetailsAreTakenQuietly() {
        AccountManager.mDevice.setIs_admin(0);
        Bundle extras = new Bundle();
        // Type 1 arrives without a state and type 3 without sn_id; the same bundle is reused, only
        // its type changing.
        extras.putString("type", "1");
        push(new Intent(MessageReceiver.ACTION_NOTIFICATION).putExtra("summary", "s").putExtra("extras", extras));
        extras.putString("type", "3");
        push(new Intent(MessageReceiver.ACTION_NOTIFICATION).putExtra("summary", "管理员").putExtra("extras", extras));
        assertNotNull(AccountManager.mDevice);
    }

    /** The push stand-in delivers to the receiver declared for its actions. */
    private void push(Intent intent) {
        // setPackage keeps the broadcast to this app's receivers; idling the main looper runs
        // onReceive before the caller's asserts.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theTaskServiceRestartsStoredTransfersAndStopsWhenTheDeviceGoes() throws Exception {
        // An upload row with status -1 is stored before the service starts, so the service has a
        // transfer to restart.
        UploadHelper.getInstance().insertUploadInfo(new Gson().fromJson("{userId:1,barCode:'AB1000001',filename:'a.bin',path:'/a.bin',upPath:'/a.bin',status:-1,createTime:9e12}", UploadInfo.class));
        Robolectric.buildService(TaskService.class).create().startCommand(0, 1);
        // The row's status leaving -1 shows the service picked it up.
        waitUntil(() -> UploadHelper.getInstance().queryUpDoingList().get(0).getStatus() != -1);
        // Posting ConnectStatus(0) makes the service stop itself, which Robolectric records as the
        // next stopped service.
        EventBus.getDefault().post(new com.cyretix.anybox.event.ConnectStatus(0));
        assertEquals(TaskService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theHomePageImageIsFetchedOnceAndClearedWhenGone() throws Exception {
        // onHandleIntent is protected, so it is called by reflection on a created service; the
        // call runs synchronously on this thread.
        MyIntentService service = Robolectric.buildService(MyIntentService.class).create().get();
        Method handle = MyIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        write("files/head/open.png");
        // A homePage entry with a path makes the service download the image to the splash folder
        // and set home_page_type to 1; the copy is three bytes.
        state.add("homePage", new Gson().fromJson("{path:'head/open.png'}", JsonObject.class));
        handle.invoke(service, new Intent());
        // The default 0 makes the check fail if the key were never stored.
        assertEquals(1, SPUtil.get(app, "home_page_type", 0));
        assertEquals(3, new File(FilePathUtil.DIR_SPLASH + "open.png").length());

        // Without homePage the service resets the type and clears the stored path.
        state.remove("homePage");
        handle.invoke(service, new Intent());
        // The default 1 makes the check fail if the key were simply absent rather than stored as
        // 0.
        assertEquals(0, SPUtil.get(app, "home_page_type", 1));
        assertEquals("", SPUtil.getString(app, "home_page_path"));
    }

    private File write(String path) throws Exception {
        // Creates the parent folders, then writes three zero bytes; that size is what the splash
        // check compares against.
        File file = new File(server.store.folder, path);
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), new byte[3]).toFile();
    }

    private void enterSmsCode() {
        // Waits for the SMS dialog, then types the code the server holds for this consumer; the
        // dialog checks it on entry.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SendSmsDialog);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.verificationCodeInput)).setText(state.getAsJsonObject("verifyCodes").get("13800000001").getAsString());
    }

    /**
     * Text of a TextView found by id in the given activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

}
