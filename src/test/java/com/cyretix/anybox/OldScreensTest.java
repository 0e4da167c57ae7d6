package com.cyretix.anybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.bean.DeviceInfo;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.ui.file.FileDetailActivity;
import com.cyretix.anybox.ui.link.CreateLinkActivity;
import com.cyretix.anybox.ui.link.LinkListActivity;
import com.cyretix.anybox.ui.recyclebin.RecylebinListActivity;
import com.cyretix.anybox.util.SPUtil;
import com.cyretix.enbox.StandInTest;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.base.data.prefer.Preference;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The older screens (recycle bin, share links, file details) started by the host with their callers' extras. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest extends StandInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File docs;

    /** Admin (1) is signed in on device "demo" and has /docs/a.txt, b.txt and c.txt. */
    @Before
    public void signIn() throws Exception {
        server.store.state.getAsJsonObject("tokens").addProperty("t-1", 1);
        docs = new File(server.store.folder, "files/staff/1/docs");
        docs.mkdirs();
        for (String name : new String[]{"a", "b", "c"}) {
            Files.writeString(new File(docs, name + ".txt").toPath(), name);
        }
        Preference pref = DataManager.getInstance(app).getPreference();
        pref.setNASName("demo");
        pref.setCurrentUserId(1);
        pref.setToken("t-1");
        pref.setCookie("staff-1");
        pref.setDeviceAddress(server.url());
        // AccountManager keeps the preferences of the first application this JVM made
        Field kept = AccountManager.class.getDeclaredField("pref");
        kept.setAccessible(true);
        kept.set(null, pref);
        AccountManager.token = AccountManager.mToken = "t-1";
        AccountManager.mCookie = "staff-1";
        AccountManager.random_code = "demo";
        AccountManager.hasConnect = false;
        // The device that the consumer version's device choice keeps
        AccountManager.mDevice = new Gson().fromJson("{bar_code:'demo'}", DeviceInfo.class);
        SPUtil.put(app, Constants.SP_BAR_CODE, "demo");
    }

    @Test
    public void theRecycleBinRestoresDeletesAndEmpties() throws Exception {
        assertEquals(0, post("deleteFileOrFolderInBatch?access_token=t-1",
                "{paths:[{path:'/docs/a.txt'},{path:'/docs/b.txt'},{path:'/docs/c.txt'}]}"));
        assertFalse(new File(docs, "a.txt").exists());
        Activity bin = Robolectric.buildActivity(RecylebinListActivity.class, new Intent(app, RecylebinListActivity.class)).setup().get();
        RecyclerView rv = bin.findViewById(R.id.rv_file_list);
        waitFor(() -> data(rv).size() == 3 && row(rv, "a.txt") != null);

        row(rv, "a.txt").performClick();
        bin.findViewById(R.id.ll_revert).performClick();
        confirm();
        waitFor(() -> data(rv).size() == 2);
        assertEquals("a", Files.readString(new File(docs, "a.txt").toPath()));

        ShadowLooper.idleMainLooper();
        row(rv, "b.txt").performClick();
        bin.findViewById(R.id.ll_delete).performClick();
        confirm();
        waitFor(() -> data(rv).size() == 1);
        assertEquals(1, server.store.state.getAsJsonArray("trash").size());
        assertFalse(new File(docs, "b.txt").exists());

        bin.findViewById(R.id.tv_right).performClick();
        confirm();
        waitFor(() -> data(rv).isEmpty());
        assertEquals(0, server.store.state.getAsJsonArray("trash").size());
        assertEquals(0, new File(server.store.folder, "trash").list().length);
    }

    @Test
    public void aSignInTheDeviceNoLongerKnowsShowsTheErrorPage() throws Exception {
        server.store.state.getAsJsonObject("tokens").remove("t-1");
        Activity bin = Robolectric.buildActivity(RecylebinListActivity.class, new Intent(app, RecylebinListActivity.class)).setup().get();
        View list = bin.findViewById(R.id.srl_file_list);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(ErrorMsg.INSTANCE.getError(2005), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void theLinkListShowsTheUsersLinksAndDeletesOne() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        server.store.state.add("links", JsonParser.parseString("["
                + link(1, 1, now - 30, "a.txt", 1) + "," + link(2, 1, now - 20, "b.txt", 2) + "," + link(3, 2, now - 10, "c.txt", 3) + "]"));
        server.store.state.add("linkShares", JsonParser.parseString("[{share_id:1,staff:1,key:'k1',pwd:'',expired_time:0},"
                + "{share_id:2,staff:1,key:'k2',pwd:'',expired_time:0},{share_id:3,staff:2,key:'k3',pwd:'',expired_time:0}]"));
        Activity links = Robolectric.buildActivity(LinkListActivity.class, new Intent(app, LinkListActivity.class)).setup().get();
        RecyclerView rv = links.findViewById(R.id.rv_link);
        waitFor(() -> data(rv).size() == 2 && row(rv, "a.txt") != null);
        assertEquals("b.txt", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        row(rv, "a.txt").findViewById(R.id.rl_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), links.getString(R.string.FAMILY0069)));
        waitFor(() -> server.store.state.getAsJsonArray("links").size() == 2 && data(rv).size() == 1);
        assertEquals(2, server.store.state.getAsJsonArray("linkShares").size());
        assertNull(row(rv, "a.txt"));
    }

    @Test
    public void aLinkIsCreatedWithItsPasswordAndDescription() throws Exception {
        Intent intent = new Intent(app, CreateLinkActivity.class).putExtra("content", listed("b.txt"));
        Activity create = Robolectric.buildActivity(CreateLinkActivity.class, intent).setup().get();
        ((CompoundButton) create.findViewById(R.id.st_pwd)).setChecked(true);
        String pwd = ((TextView) create.findViewById(R.id.et_pwd)).getText().toString();
        ((TextView) create.findViewById(R.id.et_describe)).setText("for Bob");
        create.findViewById(R.id.btn_confirm).performClick();
        JsonArray all = server.store.state.getAsJsonArray("links");
        waitFor(() -> all.size() == 1 && create.getString(R.string.FAMILY0364).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject link = all.get(0).getAsJsonObject();
        assertEquals(1, link.get("user_id").getAsInt());
        assertEquals("demo", link.get("certificate_code").getAsString());
        assertEquals(pwd, link.get("pwd").getAsString());
        assertEquals("for Bob", link.get("description").getAsString());
        assertEquals("b.txt", link.getAsJsonArray("files").get(0).getAsJsonObject().get("file_name").getAsString());
    }

    @Test
    public void theDetailsShowTheListedFile() throws Exception {
        Intent intent = new Intent(app, FileDetailActivity.class).putExtra("content", listed("c.txt"));
        Activity detail = Robolectric.buildActivity(FileDetailActivity.class, intent).setup().get();
        assertEquals("c.txt", text(detail, R.id.file_name));
        assertEquals("/docs/c.txt", text(detail, R.id.file_path));
    }

    /** A file of /docs as the device lists it. */
    private ContentInfo listed(String name) throws Exception {
        JsonObject list = JsonParser.parseString(get("getStaffFileList?access_token=t-1&path=/docs&offset=0&limit=10")).getAsJsonObject();
        for (var e : list.getAsJsonArray("contents")) {
            if (e.getAsJsonObject().get("file_name").getAsString().equals(name)) {
                return new Gson().fromJson(e, ContentInfo.class);
            }
        }
        throw new AssertionError(name);
    }

    private static String link(int id, int user, long time, String name, int share) {
        return "{link_id:" + id + ",certificate_code:'demo',user_id:" + user + ",bd:0,pwd:'',expired_time:0,create_time:" + time
                + ",description:'',code:'c" + id + "',views:0,downloads:0,files:[{file_name:'" + name
                + "',is_dir:0,mime_type:'text/plain',size:1,key:'k" + share + "',share_id:" + share + "}]}";
    }

    private String get(String path) throws Exception {
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(server.url() + path).build()).execute()) {
            return r.body().string();
        }
    }

    private int post(String path, String json) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(server.url() + path).post(body).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject().get("code").getAsInt();
        }
    }

    private static List<?> data(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    /** The shown row of that name, or null. */
    private static View row(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_name);
            if (t != null && name.contentEquals(t.getText())) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    private static void confirm() {
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
