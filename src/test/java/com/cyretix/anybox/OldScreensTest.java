/*
 * Drives the app's recycle-bin, share-link, file-detail, folder-picker, file-list, disk,
 * external-volume, search and My space screens as Robolectric activities against the base class's
 * HTTP server. Each test checks what a screen shows and what changed in the server's JSON state
 * (server.store.state) and its folder tree (server.store.folder). signIn runs before each test: it
 * seeds token t-1 for user 1, writes three one-byte files under files/staff/1/docs (listed by the
 * server as /docs), and points the preferences and AccountManager statics at the server. Tests
 * build each screen from an Intent carrying the extras its caller passes, find rows by their shown
 * name, and answer popups and dialogs through Robolectric shadows. They poll with waitUntil
 * because the device's replies arrive off the main thread, and build any screen a tap opens from
 * the Intent that started takes off the application's queue of started activities.
 */
package com.cyretix.anybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.bean.DeviceInfo;
import com.cyretix.anybox.db.model.DownloadInfo;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.event.ToFilePath;
import com.cyretix.anybox.ui.file.DiskListActivity;
import com.cyretix.anybox.ui.file.DiskListSelectActivity;
import com.cyretix.anybox.ui.file.ExDiskListActivity;
import com.cyretix.anybox.ui.file.ExDiskListActivity1;
import com.cyretix.anybox.ui.file.ExDiskListActivity2;
import com.cyretix.anybox.ui.file.ExFileListActivity;
import com.cyretix.anybox.ui.file.ExFileListActivity1;
import com.cyretix.anybox.ui.file.ExFileListSelectActivity;
import com.cyretix.anybox.ui.file.FileDetailActivity;
import com.cyretix.anybox.ui.file.FileDetailActivity1;
import com.cyretix.anybox.ui.file.FileDetailActivity2;
import com.cyretix.anybox.ui.file.FileImageListActivity;
import com.cyretix.anybox.ui.file.FileListActivity;
import com.cyretix.anybox.ui.file.FileListSelectActivity;
import com.cyretix.anybox.ui.file.FileOtherActivity;
import com.cyretix.anybox.ui.file.FileSearchActivity;
import com.cyretix.anybox.ui.link.CreateLinkActivity;
import com.cyretix.anybox.ui.link.LinkListActivity;
import com.cyretix.anybox.ui.recyclebin.RecylebinListActivity;
import com.cyretix.anybox.ui.select.SelectOtherActivity;
import com.cyretix.anybox.updownload.DownloadManager;
import com.cyretix.anybox.updownload.DownloadTask;
import com.cyretix.anybox.util.FilePathUtil;
import com.cyretix.anybox.util.SPUtil;
import com.cyretix.anybox.view.dialog.FileExistDialog;
import com.cyretix.enbox.StandInTest;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.base.data.prefer.Preference;
import com.cyretix.enbox.model.AppBaseModel;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The older screens (recycle bin, share links, file details, folder pickers) started by the host with their callers' extras. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest extends StandInTest {
    /** serach/activity/FileSearchActivity, the search of MineSpaceActivity. */
    private static final Class<com.cyretix.anybox.ui.file.serach.activity.FileSearchActivity> MINE_SEARCH =
            com.cyretix.anybox.ui.file.serach.activity.FileSearchActivity.class;
    /**
     * The Robolectric application: the context for every Intent and preference here, and the
     * shadow that records started activities, popup windows, toasts' context and granted
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in signIn to the folder that the server lists as /docs for user 1; tests check that
     * files appear, change or vanish here after a screen acts.
     */
    private File docs;

    /** Admin (1) is signed in on device "demo" and has /docs/a.txt, b.txt and c.txt. */
    @Before
    public void signIn() throws Exception {
        // Registering t-1 as user 1's token is what makes the server accept the screens' requests;
        // tests that remove it again get error 2005.
        server.store.state.getAsJsonObject("tokens").addProperty("t-1", 1);
        // Each of a.txt, b.txt and c.txt holds its own letter, so each is one byte long (shown as
        // 1.0B in details) and a restored, copied or downloaded file can be checked by its
        // content.
        docs = new File(server.store.folder, "files/staff/1/docs");
        docs.mkdirs();
        for (String name : new String[]{"a", "b", "c"}) {
            Files.writeString(new File(docs, name + ".txt").toPath(), name);
        }
        // The device name, user id, token, cookie and the server's address all go into the
        // preference store that the screens read.
        Preference pref = DataManager.getInstance(app).getPreference();
        pref.setNASName("demo");
        pref.setCurrentUserId(1);
        pref.setToken("t-1");
        pref.setCookie("staff-1");
        pref.setDeviceAddress(server.url());
        // AccountManager keeps the preferences of the first application this JVM made
        Field kept = AccountManager.class.getDeclaredField("pref");
        // Overwriting the static pref field through reflection makes AccountManager read this
        // test's Preference object rather than one made for an earlier application in the same
        // JVM.
        kept.setAccessible(true);
        kept.set(null, pref);
        // The same token, cookie and device name are mirrored into AccountManager's static fields;
        // hasConnect starts false here and mySpace sets it to true.
        AccountManager.token = AccountManager.mToken = "t-1";
        AccountManager.mCookie = "staff-1";
        AccountManager.random_code = "demo";
        AccountManager.hasConnect = false;
        // The device that the consumer version's device choice keeps
        AccountManager.mDevice = new Gson().fromJson("{bar_code:'demo'}", DeviceInfo.class);
        SPUtil.put(app, Constants.SP_BAR_CODE, "demo");
        // IS_PUBLIC is a static that outlives a test, so it is put back to false here; the
        // family-space test sets it to true before opening My space.
        Constants.IS_PUBLIC = false;
    }

    @Test
    public void theRecycleBinRestoresDeletesAndEmpties() throws Exception {
        // The files are deleted through the server's batch API before the screen opens, so the bin
        // starts with exactly three rows; 0 is the reply code of success, and a.txt leaving docs
        // shows it moved to the trash.
        assertEquals(0, post("deleteFileOrFolderInBatch?access_token=t-1",
                "{paths:[{path:'/docs/a.txt'},{path:'/docs/b.txt'},{path:'/docs/c.txt'}]}"));
        assertFalse(new File(docs, "a.txt").exists());
        // setup() takes the activity through create, start and resume, which is what starts its
        // first load.
        Activity bin = Robolectric.buildActivity(RecylebinListActivity.class, new Intent(app, RecylebinListActivity.class)).setup().get();
        RecyclerView rv = bin.findViewById(R.id.rv_file_list);
        // Waiting for both the adapter's data and a laid-out row is needed because the data can
        // arrive before the RecyclerView has created row views to click.
        waitUntil(() -> data(rv).size() == 3 && row(rv, "a.txt") != null);

        // In the bin a tap on a row selects it; the revert button then acts on the selection and
        // confirm answers its AlertDialog.
        row(rv, "a.txt").performClick();
        bin.findViewById(R.id.ll_revert).performClick();
        confirm();
        waitUntil(() -> data(rv).size() == 2);
        // Restoring puts a.txt back in docs with its original content.
        assertEquals("a", Files.readString(new File(docs, "a.txt").toPath()));

        // Lets the UI work left over from the restore run before b.txt is selected, so the tap
        // lands on the refreshed rows.
        ShadowLooper.idleMainLooper();
        row(rv, "b.txt").performClick();
        bin.findViewById(R.id.ll_delete).performClick();
        confirm();
        waitUntil(() -> data(rv).size() == 1);
        // Deleting for good removes b.txt's entry from the server's trash, leaving only c.txt's.
        assertEquals(1, server.store.state.getAsJsonArray("trash").size());
        assertFalse(new File(docs, "b.txt").exists());

        // The title bar's right button empties the whole bin; afterwards both the trash state and
        // the trash folder on disk must be empty.
        bin.findViewById(R.id.tv_right).performClick();
        confirm();
        waitUntil(() -> data(rv).isEmpty());
        assertEquals(0, server.store.state.getAsJsonArray("trash").size());
        assertEquals(0, new File(server.store.folder, "trash").list().length);
    }

    @Test
    public void theRecycleBinsNextPageAfterARestoreStartsAfterTheRowsLeft() throws Exception {
        // 101 files are deleted so the bin's first page of 100 leaves exactly one row for the next
        // page.
        StringBuilder paths = new StringBuilder();
        for (int i = 0; i < 101; i++) {
            Files.writeString(new File(docs, "f" + i + ".txt").toPath(), "x");
            // Builds the comma-separated paths list: no comma before the first, so for i = 0 and 1
            // it reads {path:'/docs/f0.txt'},{path:'/docs/f1.txt'}.
            paths.append(i == 0 ? "" : ",").append("{path:'/docs/f").append(i).append(".txt'}");
        }
        assertEquals(0, post("deleteFileOrFolderInBatch?access_token=t-1", "{paths:[" + paths + "]}"));
        Activity bin = Robolectric.buildActivity(RecylebinListActivity.class, new Intent(app, RecylebinListActivity.class)).setup().get();
        RecyclerView rv = bin.findViewById(R.id.rv_file_list);
        // The first page holds 100 of the 101 trashed files.
        waitUntil(() -> data(rv).size() == 100 && rv.getChildCount() > 0);

        // Restoring the first shown row leaves 99 rows on screen while the server still holds 100
        // in its trash.
        rv.getChildAt(0).performClick();
        bin.findViewById(R.id.ll_revert).performClick();
        confirm();
        waitUntil(() -> data(rv).size() == 99);
        // the server's list is 100 long now: the next page is its 100th row
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitUntil(() -> data(rv).size() == 100);
    }

    @Test
    public void aSignInTheDeviceNoLongerKnowsShowsTheErrorPage() throws Exception {
        // With the token gone the server no longer recognises the sign-in, so the bin's first
        // request is refused.
        server.store.state.getAsJsonObject("tokens").remove("t-1");
        Activity bin = Robolectric.buildActivity(RecylebinListActivity.class, new Intent(app, RecylebinListActivity.class)).setup().get();
        View list = bin.findViewById(R.id.srl_file_list);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The toast carries ErrorMsg's text for code 2005, and the swipe-refresh list is hidden so
        // the error page shows instead.
        assertEquals(ErrorMsg.INSTANCE.getError(2005), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void theLinkListShowsTheUsersLinksAndDeletesOne() throws Exception {
        // Link times are stored in seconds, so the millisecond clock is divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        // Three links: two of user 1 and one of user 2, created 30, 20 and 10 seconds ago, each
        // holding one file with its own share id.
        server.store.state.add("links", JsonParser.parseString("["
                + link(1, 1, now - 30, "a.txt", 1) + "," + link(2, 1, now - 20, "b.txt", 2) + "," + link(3, 2, now - 10, "c.txt", 3) + "]"));
        // One share row per link, with share ids matching the links' files.
        server.store.state.add("linkShares", JsonParser.parseString("[{share_id:1,staff:1,key:'k1',pwd:'',expired_time:0},"
                + "{share_id:2,staff:1,key:'k2',pwd:'',expired_time:0},{share_id:3,staff:2,key:'k3',pwd:'',expired_time:0}]"));
        Activity links = Robolectric.buildActivity(LinkListActivity.class, new Intent(app, LinkListActivity.class)).setup().get();
        RecyclerView rv = links.findViewById(R.id.rv_link);
        // Only user 1's two links are listed; the first shown row is b.txt, created after a.txt,
        // so the list puts the newest first.
        waitUntil(() -> data(rv).size() == 2 && row(rv, "a.txt") != null);
        assertEquals("b.txt", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // The row's delete control opens a dialog, answered by clicking whichever view inside its
        // window shows the FAMILY0069 string.
        row(rv, "a.txt").findViewById(R.id.rl_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), links.getString(R.string.FAMILY0069)));
        // Deleting link 1 removes it from both the server's links and its linkShares, leaving two
        // of each.
        waitUntil(() -> server.store.state.getAsJsonArray("links").size() == 2 && data(rv).size() == 1);
        assertEquals(2, server.store.state.getAsJsonArray("linkShares").size());
        assertNull(row(rv, "a.txt"));
    }

    @Test
    public void aLinkIsCreatedWithItsPasswordDescriptionAndExpiryThenEditedToAnotherExpiry() throws Exception {
        // listed fetches b.txt as the device lists it, and that ContentInfo is passed as the
        // "content" extra the screen reads.
        Intent intent = new Intent(app, CreateLinkActivity.class).putExtra("content", listed("b.txt"));
        Activity create = Robolectric.buildActivity(CreateLinkActivity.class, intent).setup().get();
        ((CompoundButton) create.findViewById(R.id.st_pwd)).setChecked(true);
        // The password is read from the field after the switch is turned on, so whatever the
        // screen put there is what the stored link must carry.
        String pwd = ((TextView) create.findViewById(R.id.et_pwd)).getText().toString();
        ((TextView) create.findViewById(R.id.et_describe)).setText("for Bob");
        ((CompoundButton) create.findViewById(R.id.st_time)).setChecked(true);
        ((Spinner) create.findViewById(R.id.sp_effective_date)).setSelection(0);
        create.findViewById(R.id.btn_confirm).performClick();
        JsonArray all = server.store.state.getAsJsonArray("links");
        // The test waits for one stored link and for the success toast FAMILY0364.
        waitUntil(() -> all.size() == 1 && create.getString(R.string.FAMILY0364).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject link = all.get(0).getAsJsonObject();
        assertEquals(1, link.get("user_id").getAsInt());
        assertEquals("demo", link.get("certificate_code").getAsString());
        assertEquals(pwd, link.get("pwd").getAsString());
        assertEquals("for Bob", link.get("description").getAsString());
        assertEquals("b.txt", link.getAsJsonArray("files").get(0).getAsJsonObject().get("file_name").getAsString());
        // The expiry is stored as the last second of the seventh day from today, not seven times
        // 86400 seconds from now.
        assertEquals(daysAhead(7), link.get("expired_time").getAsLong());

        // Edited from the link list to the 20-day expiry
        AccountManager.connectStatus = 2;
        // The controller is kept so the list can later be paused and resumed to make it reload.
        org.robolectric.android.controller.ActivityController<LinkListActivity> list = Robolectric.buildActivity(LinkListActivity.class, new Intent(app, LinkListActivity.class)).setup();
        Activity links = list.get();
        RecyclerView rv = links.findViewById(R.id.rv_link);
        waitUntil(() -> row(rv, "b.txt") != null);
        // The row's time text is FAMILY1171 formatted with the day count, here "7".
        assertEquals(links.getString(R.string.FAMILY1171, "7"), ((TextView) row(rv, "b.txt").findViewById(R.id.time)).getText().toString());
        row(rv, "b.txt").findViewById(R.id.rl_edit).performClick();
        // The edit control starts CreateLinkActivity; the test builds it from that started Intent.
        Activity edit = Robolectric.buildActivity(CreateLinkActivity.class, started(CreateLinkActivity.class)).setup().get();
        ((Spinner) edit.findViewById(R.id.sp_effective_date)).setSelection(1);
        edit.findViewById(R.id.btn_confirm).performClick();
        // The edit screen finishes once the server has accepted the change, so both the link and
        // its share row must then carry the 20-day expiry.
        waitUntil(edit::isFinishing);
        assertEquals(daysAhead(20), all.get(0).getAsJsonObject().get("expired_time").getAsLong());
        assertEquals(daysAhead(20), server.store.state.getAsJsonArray("linkShares").get(0).getAsJsonObject().get("expired_time").getAsLong());
        // Back on the list, which reloads on resume, the row shows the 20 days
        list.pause().stop().restart().start().resume();
        waitUntil(() -> links.getString(R.string.FAMILY1171, "20").contentEquals(((TextView) row(rv, "b.txt").findViewById(R.id.time)).getText()));
    }

    /** The end of the day that many days from today, in seconds. */
    private static long daysAhead(int days) {
        // For days = 7 this is 23:59:59 on the seventh day after today in the system time zone, as
        // epoch seconds; link expiries are compared against it.
        return LocalDate.now().plusDays(days).atTime(23, 59, 59).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    @Test
    public void theDetailsShowTheListedFile() throws Exception {
        // The details screen takes the listed ContentInfo of c.txt in the "content" extra.
        Intent intent = new Intent(app, FileDetailActivity.class).putExtra("content", listed("c.txt"));
        Activity detail = Robolectric.buildActivity(FileDetailActivity.class, intent).setup().get();
        assertEquals("c.txt", text(detail, R.id.file_name));
        assertEquals("/docs/c.txt", text(detail, R.id.file_path));
        // The one-byte file is shown as 1.0B.
        assertEquals("1.0B", text(detail, R.id.file_size));
    }

    @Test
    public void theFolderPickerBrowsesMyFilesAndMakesAFolder() throws Exception {
        // The picker is opened on volume ahcloud of My files, not the public space.
        Intent intent = new Intent(app, FileListSelectActivity.class).putExtra("uuid", "ahcloud").putExtra("isPublic", false);
        Activity pick = Robolectric.buildActivity(FileListSelectActivity.class, intent).setup().get();
        RecyclerView rv = pick.findViewById(R.id.rv_file_list);
        waitUntil(() -> row(rv, "docs") != null);
        row(rv, "docs").performClick();
        // Opening docs lists its three files.
        waitUntil(() -> data(rv).size() == 3 && row(rv, "a.txt") != null);
        // makeFolder taps the add-folder icon and types the name; the folder must then show as a
        // row and exist on disk under docs.
        makeFolder(pick, "new");
        waitUntil(() -> row(rv, "new") != null);
        assertTrue(new File(docs, "new").isDirectory());
    }

    @Test
    public void theExternalDiskPickerListsTheVolumeAndMakesAFolder() throws Exception {
        // The server lists volume sda1 from the folder external/sda1, here holding one folder,
        // music.
        assertTrue(new File(server.store.folder, "external/sda1/music").mkdirs());
        Intent intent = new Intent(app, ExFileListSelectActivity.class).putExtra("uuid", "sda1").putExtra("name", "sda1");
        Activity pick = Robolectric.buildActivity(ExFileListSelectActivity.class, intent).setup().get();
        RecyclerView rv = pick.findViewById(R.id.rv_file_list);
        // shows checks the adapter's data rather than laid-out rows.
        waitUntil(() -> shows(rv, "music"));
        makeFolder(pick, "photos");
        waitUntil(() -> shows(rv, "photos"));
        assertTrue(new File(server.store.folder, "external/sda1/photos").isDirectory());
    }

    @Test
    public void aVolumeThatIsGoneShowsTheErrorPage() throws Exception {
        // No folder exists for sdz9, so the listing fails and the toast carries ErrorMsg's text
        // for 404.
        Intent intent = new Intent(app, ExFileListSelectActivity.class).putExtra("uuid", "sdz9").putExtra("name", "sdz9");
        Robolectric.buildActivity(ExFileListSelectActivity.class, intent).setup();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(ErrorMsg.INSTANCE.getError(404), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theImageListShowsMyImagesNewestFirst() throws Exception {
        // recent.png sits in a subfolder, so the list must also take images from below /docs.
        File old = new File(docs, "old.jpg"), recent = new File(docs, "sub/recent.png");
        recent.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[]{1});
        Files.write(recent.toPath(), new byte[]{2});
        // 86,400,000 ms is one day, so old.jpg is back-dated three days and recent.png, written
        // now, is the newer.
        old.setLastModified(System.currentTimeMillis() - 86_400_000L * 3);
        Activity images = Robolectric.buildActivity(FileImageListActivity.class, new Intent(app, FileImageListActivity.class)).setup().get();
        // The screen's private contents list is read through reflection; it holds ContentInfo
        // items.
        Field f = FileImageListActivity.class.getDeclaredField("contents");
        f.setAccessible(true);
        List<?> contents = (List<?>) f.get(images);
        // Only the order of these two is checked: an image that an earlier test's background
        // backup sends to this test's server may stand in the list too.
        List<String> paths = new ArrayList<>();
        // Each poll rebuilds paths from scratch and waits until both images are present.
        waitUntil(() -> {
            paths.clear();
            for (Object c : contents) paths.add(((ContentInfo) c).getPath());
            return paths.contains("/docs/sub/recent.png") && paths.contains("/docs/old.jpg");
        });
        // The newer image comes before the older one.
        assertTrue(paths.indexOf("/docs/sub/recent.png") < paths.indexOf("/docs/old.jpg"));
    }


    @Test
    public void myFilesAreBrowsedFavouredRenamedMovedAndDeleted() throws Exception {
        // The extras the disk list passes: volume ahcloud under both uuid and name, opened at the
        // root.
        Intent intent = new Intent(app, FileListActivity.class).putExtra("uuid", "ahcloud").putExtra("name", "ahcloud").putExtra("path", "/");
        Activity list = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_file_list);
        // Used by index: 0 toggles favourite, 3 deletes and 4 opens the "more" popup.
        ViewGroup bar = list.findViewById(R.id.ll_file_bottom);
        waitUntil(() -> row(rv, "docs") != null);
        row(rv, "docs").performClick();
        waitUntil(() -> data(rv).size() == 3 && row(rv, "a.txt") != null);
        tick(rv, "b.txt");
        bar.getChildAt(0).performClick();
        // The favourite flag is read from the adapter's ContentInfo, which the screen updates once
        // the server accepts.
        waitUntil(() -> item(rv, "b.txt").isIs_favorite());
        // Favourites are kept per user, under key "1" for user 1.
        assertTrue(server.store.state.getAsJsonObject("favorites").getAsJsonArray("1").toString().contains("/docs/b.txt"));

        // Renaming a.txt to b clashes with b.txt, so the server's error 5105 comes back as a
        // toast.
        tick(rv, "a.txt");
        bar.getChildAt(4).performClick();
        popup(R.id.ll_rename);
        input("b");
        waitUntil(() -> ErrorMsg.INSTANCE.getError(5105).equals(ShadowToast.getTextOfLatestToast()));
        popup(R.id.ll_rename);
        // Only the base name is typed: the extension is kept, so "z" yields z.txt with a.txt's
        // content.
        input("z");
        waitUntil(() -> row(rv, "z.txt") != null);
        assertEquals("a", Files.readString(new File(docs, "z.txt").toPath()));

        tick(rv, "c.txt");
        bar.getChildAt(4).performClick();
        popup(R.id.ll_move);
        // The move starts the disk picker with selectType 2.
        assertEquals(2, started(DiskListSelectActivity.class).getIntExtra("selectType", 0));
        List<?> shown = data(rv);
        // The ToFilePath event is posted directly with target / and type 2, matching that
        // selectType, instead of going through the picker.
        EventBus.getDefault().post(new ToFilePath("ahcloud", "/", 2));
        // A different data list object shows the screen reloaded; two rows remain and c.txt now
        // lies in the folder above docs, the root of My files.
        waitUntil(() -> data(rv) != shown && data(rv).size() == 2 && new File(docs, "../c.txt").exists());

        tick(rv, "b.txt");
        // Deleting b.txt asks for confirmation only, so input is given null text.
        bar.getChildAt(3).performClick();
        input(null);
        waitUntil(() -> data(rv).size() == 1 && !new File(docs, "b.txt").exists());
        // The deleted file is the trash's one entry.
        assertEquals(1, server.store.state.getAsJsonArray("trash").size());
    }

    /** A new name typed over the whole of the old one, selected, is kept whole within the 20 allowed. */
    @Test
    public void aNameTypedOverTheSelectedOldNameIsKeptWhole() throws Exception {
        // The old name quarterlyreport.txt is 19 characters; the new base name annualsummary is
        // 13.
        Files.write(new File(docs, "quarterlyreport.txt").toPath(), "q".getBytes());
        Activity list = myDocs();
        RecyclerView rv = list.findViewById(R.id.rv_file_list);
        tick(rv, "quarterlyreport.txt");
        ((ViewGroup) list.findViewById(R.id.ll_file_bottom)).getChildAt(4).performClick();
        popup(R.id.ll_rename);
        ShadowLooper.idleMainLooper();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        android.text.Editable name = d.getInputEditText().getText();
        // Replacing the whole Editable range, rather than calling setText, sends the new text
        // through the same edit path a selection overwrite takes.
        name.replace(0, name.length(), "annualsummary"); // as the keyboard types over a selection
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> new File(docs, "annualsummary.txt").isFile());
    }

    @Test
    public void myFilesAreSortedAndAFilesDetailsShown() throws Exception {
        long now = System.currentTimeMillis();
        for (String name : new String[]{"a", "b", "c"}) {
            // 'a' - 'a' is 0, so a.txt is modified now, b.txt 1000 seconds ago and c.txt 2000
            // seconds ago.
            new File(docs, name + ".txt").setLastModified(now - 1000_000L * (name.charAt(0) - 'a'));
        }
        Activity list = myDocs();
        RecyclerView rv = list.findViewById(R.id.rv_file_list);
        // Before any sort choice the list is in name order.
        assertEquals(List.of("a.txt", "b.txt", "c.txt"), names(rv));
        list.findViewById(R.id.iv_right_more).performClick();
        ShadowLooper.idleMainLooper();
        // The popup's RecyclerView is measured and laid out by hand so that it has child rows to
        // click.
        RecyclerView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_pop_right_top);
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 1920);
        menu.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The first menu item opens the sort dialog; letter_za sorts names in reverse.
        ShadowDialog.getLatestDialog().findViewById(R.id.letter_za).performClick();
        waitUntil(() -> names(rv).equals(List.of("c.txt", "b.txt", "a.txt")));

        tick(rv, "b.txt");
        ((ViewGroup) list.findViewById(R.id.ll_file_bottom)).getChildAt(4).performClick();
        popup(R.id.ll_detail);
        // The details action starts FileDetailActivity1, built here from the started Intent.
        Activity detail = Robolectric.buildActivity(FileDetailActivity1.class, started(FileDetailActivity1.class)).setup().get();
        assertEquals("b.txt", text(detail, R.id.file_name));
        assertEquals("/docs/b.txt", text(detail, R.id.file_path));
        assertEquals("1.0B", text(detail, R.id.file_size));
    }

    @Test
    public void aFileIsCopiedToAFolderPickedOnTheDiskThenKeptUnderANewName() throws Exception {
        Activity list = myDocs();
        RecyclerView rv = list.findViewById(R.id.rv_file_list);
        tick(rv, "a.txt");
        ((ViewGroup) list.findViewById(R.id.ll_file_bottom)).getChildAt(4).performClick();
        // The copy action starts the disk picker.
        popup(R.id.ll_copy);
        Activity disks = Robolectric.buildActivity(DiskListSelectActivity.class, started(DiskListSelectActivity.class)).setup().get();
        RecyclerView drv = disks.findViewById(R.id.rv_disk_list);
        waitUntil(() -> row(drv, "ahcloud") != null);
        row(drv, "ahcloud").performClick();
        // Tapping ahcloud shows a popup whose My space button starts the folder picker with
        // selectType 3.
        popup(R.id.bt_my_space);
        Intent folders = started(FileListSelectActivity.class);
        assertEquals(3, folders.getIntExtra("selectType", 0));
        Activity pick = Robolectric.buildActivity(FileListSelectActivity.class, folders).setup().get();
        // The picker opens at the root, where docs is listed, so confirming copies into the root
        // of My files.
        waitUntil(() -> row(pick.findViewById(R.id.rv_file_list), "docs") != null);
        List<?> shown = data(rv);
        pick.findViewById(R.id.bt_confirm).performClick();
        File copy = new File(docs.getParentFile(), "a.txt");
        // The copy must exist, the success toast FAMILY0146 must show and the source list must
        // have reloaded.
        waitUntil(() -> copy.isFile() && ShadowToast.showedToast(list.getString(R.string.FAMILY0146)) && data(rv) != shown);
        assertEquals("a", Files.readString(new File(docs, "a.txt").toPath()));
        // The original is untouched and the disk picker has closed itself.
        assertTrue(disks.isFinishing());

        // the name is taken there now: the copy is kept beside it as a(1).txt
        tick(rv, "a.txt");
        // A second copy to the root is posted directly as a type-3 ToFilePath event, so the name
        // clash raises FileExistDialog.
        EventBus.getDefault().post(new ToFilePath("ahcloud", "/", 3));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FileExistDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_retain).performClick();
        // Choosing to retain keeps both: the new copy gets the (1) suffix and the earlier copy
        // keeps its content.
        waitUntil(() -> new File(docs.getParentFile(), "a(1).txt").isFile());
        assertEquals("a", Files.readString(copy.toPath()));
    }

    @Test
    public void threeClashingCopiesAnsweredOneByOneThenForTheRestAreAllKept() throws Exception {
        Activity list = myDocs();
        RecyclerView rv = list.findViewById(R.id.rv_file_list);
        for (String name : new String[]{"a", "b", "c"}) {
            // Each of a, b and c now also exists in the root, so copying all three clashes three
            // times.
            Files.writeString(new File(docs.getParentFile(), name + ".txt").toPath(), name);
            tick(rv, name + ".txt");
        }
        EventBus.getDefault().post(new ToFilePath("ahcloud", "/", 3));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FileExistDialog);
        // The first clash is answered for a.txt alone.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_retain).performClick();
        // the second clash is answered for the third one too
        ((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.checkBox)).setChecked(true);
        // With the checkbox ticked, retaining on the second clash also answers the third, so no
        // further dialog appears and c(1).txt is written.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_retain).performClick();
        waitUntil(() -> new File(docs.getParentFile(), "c(1).txt").isFile());
        assertEquals("c", Files.readString(new File(docs.getParentFile(), "c(1).txt").toPath()));
    }

    @Test
    public void aFileIsDownloadedButNotAFolder() throws Exception {
        // A folder, sub, is added so the download can be tried with a folder in the selection.
        assertTrue(new File(docs, "sub").mkdir());
        grantStorage();
        DownloadManager.getInstance().pauseAllTask();
        // The target file is deleted first so the later one-byte check can only pass from this
        // test's download.
        File local = new File(FilePathUtil.DIR_DOWNLOAD, "b.txt");
        local.delete();
        Activity list = myDocs();
        RecyclerView rv = list.findViewById(R.id.rv_file_list);
        View download = ((ViewGroup) list.findViewById(R.id.ll_file_bottom)).getChildAt(1);
        tick(rv, "sub");
        tick(rv, "b.txt");
        download.performClick();
        // With a folder ticked the download is refused with toast FAMILY0315.
        assertTrue(ShadowToast.showedToast(list.getString(R.string.FAMILY0315)));
        // A second tick on sub unticks it, leaving only b.txt, whose download is queued with toast
        // FAMILY0137.
        tick(rv, "sub");
        download.performClick();
        waitUntil(() -> ShadowToast.showedToast(list.getString(R.string.FAMILY0137)));
        // The queued row is looked up by path, user 1 and device demo on a separate thread.
        DownloadInfo row = Executors.newSingleThreadExecutor().submit(() ->
                new AppBaseModel().mDB.downloadInfoDao().queryByPath("/docs/b.txt", 1, "demo")).get();
        assertEquals(local.getPath(), row.getLocalPath());
        // started as the transfer list starts its queued rows
        DownloadManager.getInstance().startTask(new DownloadTask(row));
        // One byte, "b", must arrive in the download folder.
        waitUntil(() -> local.length() == 1);
        assertEquals("b", Files.readString(local.toPath()));
    }

    @Test
    public void theUploadPopUpOpensAPickerForTheFolderShown() throws Exception {
        grantStorage();
        Activity list = myDocs();
        list.findViewById(R.id.iv_upload).performClick();
        // The upload popup's document entry starts SelectOtherActivity.
        popup(R.id.ll_doc);
        Intent picker = started(SelectOtherActivity.class);
        assertEquals(3, picker.getIntExtra("selectType", 0));
        // The picker gets the folder shown, /docs on ahcloud, in a ToFilePath parcel under
        // mToFilePath, with selectType 3.
        ToFilePath to = picker.getParcelableExtra("mToFilePath");
        assertEquals("/docs", to.getPath());
        assertEquals("ahcloud", to.getUuid());
    }

    /** My files opened from the disk list, then its folder /docs. */
    private Activity myDocs() {
        // Opens My files at its root with the disk list's extras.
        Intent intent = new Intent(app, FileListActivity.class).putExtra("uuid", "ahcloud").putExtra("name", "ahcloud").putExtra("path", "/");
        Activity list = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_file_list);
        waitUntil(() -> row(rv, "docs") != null);
        row(rv, "docs").performClick();
        // Waiting until docs is gone as well as a.txt is there makes sure the rows are those of
        // /docs and not of the root.
        waitUntil(() -> row(rv, "a.txt") != null && row(rv, "docs") == null);
        return list;
    }

    private void grantStorage() {
        // Grants the storage permissions and adds an external directory so the download path can
        // be used.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("sdcard");
    }

    @Test
    public void theFavouritesAndDocumentsScreensListTheirFiles() throws Exception {
        // User 1's favourites hold only /docs/b.txt.
        server.store.state.getAsJsonObject("favorites").add("1", JsonParser.parseString("['/docs/b.txt']"));
        // Type 8 opens the favourites list.
        Activity favs = Robolectric.buildActivity(FileOtherActivity.class, new Intent(app, FileOtherActivity.class).putExtra("type", 8)).setup().get();
        RecyclerView rv = favs.findViewById(R.id.rv_file_list);
        waitUntil(() -> data(rv).size() == 1 && row(rv, "b.txt") != null);
        tick(rv, "b.txt");
        ((ViewGroup) favs.findViewById(R.id.ll_file_bottom)).getChildAt(0).performClick();
        waitUntil(() -> data(rv).isEmpty());
        assertEquals(0, server.store.state.getAsJsonObject("favorites").getAsJsonArray("1").size());

        Files.write(new File(docs, "d.jpg").toPath(), new byte[]{1});
        // Type 4 opens the documents list: it lists the three text files but not the new image
        // d.jpg.
        Activity doc = Robolectric.buildActivity(FileOtherActivity.class, new Intent(app, FileOtherActivity.class).putExtra("type", 4)).setup().get();
        RecyclerView drv = doc.findViewById(R.id.rv_file_list);
        waitUntil(() -> data(drv).size() == 3);
        assertFalse(shows(drv, "d.jpg"));
    }

    @Test
    public void theSearchFindsMyFilesByName() throws Exception {
        Activity search = Robolectric.buildActivity(FileSearchActivity.class, new Intent(app, FileSearchActivity.class).putExtra("fileType", "All")).setup().get();
        TextView word = search.findViewById(R.id.et_search);
        // The search term is "B.t": the single result, b.txt, shows that case is ignored.
        word.setText("B.t");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv = search.findViewById(R.id.rv_file_list);
        waitUntil(() -> data(rv).size() == 1 && shows(rv, "b.txt"));
    }

    @Test
    public void anExternalVolumeIsOpenedFromTheDiskListAndItsFilesChanged() throws Exception {
        File music = new File(server.store.folder, "external/sda1/music");
        assertTrue(music.mkdirs());
        Files.writeString(new File(music, "song.mp3").toPath(), "x");
        // Opens the external disk list of type usb, which lists the one volume sda1.
        Activity disks = Robolectric.buildActivity(ExDiskListActivity.class, new Intent(app, ExDiskListActivity.class).putExtra("exType", "usb")).setup().get();
        RecyclerView drv = disks.findViewById(R.id.rv_disk_list);
        waitUntil(() -> data(drv).size() == 1);
        // Tapping the volume starts ExFileListActivity, built from that Intent.
        drv.getChildAt(0).performClick();
        Activity ex = Robolectric.buildActivity(ExFileListActivity.class, started(ExFileListActivity.class)).setup().get();
        RecyclerView rv = ex.findViewById(R.id.rv_file_list);
        ViewGroup bar = ex.findViewById(R.id.ll_file_bottom);
        waitUntil(() -> row(rv, "music") != null);
        row(rv, "music").performClick();
        waitUntil(() -> row(rv, "song.mp3") != null);
        tick(rv, "song.mp3");
        // On this screen bar item 1 renames; typing "tune" gives tune.mp3, the extension kept.
        bar.getChildAt(1).performClick();
        input("tune");
        waitUntil(() -> row(rv, "tune.mp3") != null);
        tick(rv, "tune.mp3");
        // Bar item 2 deletes after a confirmation, leaving music empty on disk.
        bar.getChildAt(2).performClick();
        input(null);
        waitUntil(() -> data(rv).isEmpty());
        assertEquals(0, music.list().length);
    }

    @Test
    public void aBigFolderOfAnExternalVolumeOpenedFromASmallOneLoadsItsNextPage() throws Exception {
        File many = new File(server.store.folder, "external/sda1/many");
        assertTrue(many.mkdirs());
        for (int i = 0; i < 101; i++) {
            // %03d gives f000 to f100: 101 distinct files, one more than a page.
            Files.writeString(new File(many, String.format("f%03d.txt", i)).toPath(), "x");
        }
        // The ExFile array is the form this screen is opened with, here at the volume's root.
        Intent intent = new Intent(app, ExFileListActivity.class).putExtra("ExFile", new String[]{"sda1", "sda1", "/"});
        Activity ex = Robolectric.buildActivity(ExFileListActivity.class, intent).setup().get();
        RecyclerView rv = ex.findViewById(R.id.rv_file_list);
        waitUntil(() -> row(rv, "many") != null);
        row(rv, "many").performClick();
        waitUntil(() -> data(rv).size() == 100);
        // Scrolling to the last row loads the next page, which holds the 101st file.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitUntil(() -> data(rv).size() == 101);
    }

    @Test
    public void aFileOfAnExternalVolumeIsMovedIntoMyFiles() throws Exception {
        File music = new File(server.store.folder, "external/sda1/music");
        assertTrue(music.mkdirs());
        Files.writeString(new File(music, "song.mp3").toPath(), "x");
        // The move into My files uses this user id, set as the consumer sign-in leaves it.
        AccountManager.userId = 1; // as the consumer sign-in leaves it
        Intent intent = new Intent(app, ExFileListActivity.class).putExtra("ExFile", new String[]{"sda1", "sda1", "/"});
        Activity ex = Robolectric.buildActivity(ExFileListActivity.class, intent).setup().get();
        RecyclerView rv = ex.findViewById(R.id.rv_file_list);
        waitUntil(() -> row(rv, "music") != null);
        row(rv, "music").performClick();
        waitUntil(() -> row(rv, "song.mp3") != null);
        tick(rv, "song.mp3");
        ((ViewGroup) ex.findViewById(R.id.ll_file_bottom)).getChildAt(3).performClick();
        popup(R.id.ll_move);
        Activity disks = Robolectric.buildActivity(DiskListSelectActivity.class, started(DiskListSelectActivity.class)).setup().get();
        RecyclerView drv = disks.findViewById(R.id.rv_disk_list);
        waitUntil(() -> row(drv, "ahcloud") != null);
        row(drv, "ahcloud").performClick();
        popup(R.id.bt_my_space);
        // As in the copy test, ahcloud and the My space button lead to the folder picker at the
        // root of My files.
        Activity pick = Robolectric.buildActivity(FileListSelectActivity.class, started(FileListSelectActivity.class)).setup().get();
        waitUntil(() -> row(pick.findViewById(R.id.rv_file_list), "docs") != null);
        pick.findViewById(R.id.bt_confirm).performClick();
        File moved = new File(docs.getParentFile(), "song.mp3");
        // The file lands in the root of My files and leaves the volume; the source list ends
        // empty.
        waitUntil(() -> moved.isFile() && data(rv).isEmpty());
        assertEquals("x", Files.readString(moved.toPath()));
        assertEquals(0, music.list().length);
        assertTrue(ShadowToast.showedToast(ex.getString(R.string.FAMILY1182)));
        // The server logs the operation on sda1 under exOperations with the moved path.
        assertTrue(server.store.state.getAsJsonObject("exOperations").getAsJsonArray("sda1").toString().contains("/music/song.mp3"));
    }

    /** A new user with the consumer sign-in alone: a file of My files moved, another copied, onto the volume that the disk picker offers. */
    @Test
    public void aConsumerMovesAndCopiesMyFilesOntoAnExternalVolume() throws Exception {
        // Clearing the staff user and device leaves the consumer sign-in as the only one.
        DataManager.getInstance(app).getPreference().setCurrentUserId(0); // no staff sign-in on this phone
        AccountManager.mDevice = null;
        // Signs in user 2 through the base class's consumer helper.
        consumer(2, "13800000052", "abc12345");
        // The first cloud device is made user 2's, with name Box and user 2 as its only user.
        JsonObject device = server.store.state.getAsJsonArray("cloudDevices").get(0).getAsJsonObject();
        device.addProperty("admin", 2);
        device.addProperty("cloud_name", "Box");
        device.add("users", JsonParser.parseString("[2]"));
        // User 2's files live under files/staff/2; the volume is external/sda1.
        File mine = new File(server.store.folder, "files/staff/2"), volume = new File(server.store.folder, "external/sda1");
        mine.mkdirs();
        Files.writeString(new File(mine, "m.txt").toPath(), "m");
        Files.writeString(new File(mine, "n.txt").toPath(), "n");
        // The home screen is opened through the base class and destroyed at the end of the test.
        org.robolectric.android.controller.ActivityController<com.cyretix.anybox.ui.main.MainActivity1> home = consumerHome("13800000052");

        Intent intent = new Intent(app, FileListActivity.class).putExtra("uuid", "ahcloud").putExtra("name", "ahcloud").putExtra("path", "/");
        Activity list = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_file_list);
        // m.txt is moved and n.txt copied; each op is a fresh loop variable, so the waiting
        // lambdas capture the right names.
        for (String[] op : new String[][]{{"m.txt", "move"}, {"n.txt", "copy"}}) {
            waitUntil(() -> row(rv, op[0]) != null);
            tick(rv, op[0]);
            ((ViewGroup) list.findViewById(R.id.ll_file_bottom)).getChildAt(4).performClick();
            popup(op[1].equals("move") ? R.id.ll_move : R.id.ll_copy);
            Activity disks = Robolectric.buildActivity(DiskListSelectActivity.class, started(DiskListSelectActivity.class)).setup().get();
            RecyclerView drv = disks.findViewById(R.id.rv_disk_list);
            // The disk picker offers sda1; tapping it starts the volume's folder picker, whose
            // confirm puts the file at the volume's root.
            waitUntil(() -> row(drv, "sda1") != null);
            row(drv, "sda1").performClick();
            List<?> shown = data(rv);
            Robolectric.buildActivity(ExFileListSelectActivity.class, started(ExFileListSelectActivity.class)).setup().get().findViewById(R.id.bt_confirm).performClick();
            // The file must be on the volume and My files must have reloaded.
            waitUntil(() -> new File(volume, op[0]).isFile() && data(rv) != shown); // My files listed again
        }
        // The moved file is gone from My files; the copied one stays with its content.
        assertFalse(new File(mine, "m.txt").exists());
        assertEquals("n", Files.readString(new File(mine, "n.txt").toPath()));
        home.destroy();
    }

    @Test
    public void theDataDiskIsRenamedFormattedAndUnmounted() throws Exception {
        Activity disks = Robolectric.buildActivity(DiskListActivity.class, new Intent(app, DiskListActivity.class)).setup().get();
        RecyclerView rv = disks.findViewById(R.id.rv_disk_list);
        View bar = disks.findViewById(R.id.ll_disk_op);
        View uninstall = disks.findViewById(R.id.ll_uninstall);
        waitUntil(() -> row(rv, "ahcloud") != null);
        // The unmount control is not shown before the disk is formatted.
        assertFalse(uninstall.isShown());
        tick(rv, "ahcloud");
        disks.findViewById(R.id.ll_rename).performClick();
        input("Home");
        // After a rename the list shows the new name and the operation bar is hidden.
        waitUntil(() -> row(rv, "Home") != null && bar.getVisibility() != View.VISIBLE);
        tick(rv, "Home");
        disks.findViewById(R.id.ll_formatting).performClick();
        input(null);
        // Formatting removes the user's files, docs included.
        waitUntil(() -> !docs.exists() && bar.getVisibility() != View.VISIBLE);
        tick(rv, "Home");
        // Once formatted, ticking the disk shows the unmount control.
        assertTrue(uninstall.isShown());
        uninstall.performClick();
        input(null);
        waitUntil(() -> data(rv).isEmpty());
        // Unmounting empties the list and marks the volume unmounted in the server state.
        assertTrue(server.store.state.getAsJsonObject("volumes").getAsJsonObject("ahcloud").has("unmounted"));
    }

    @Test
    public void theDataDiskOpensMyFilesUnlessBeingFormattedAndRefusesAnEmptyNameAndAStaleSignIn() throws Exception {
        Activity disks = Robolectric.buildActivity(DiskListActivity.class, new Intent(app, DiskListActivity.class)).setup().get();
        RecyclerView rv = disks.findViewById(R.id.rv_disk_list);
        waitUntil(() -> row(rv, "ahcloud") != null);
        row(rv, "ahcloud").performClick();
        // A tap on the disk opens My files at its root.
        Intent open = started(FileListActivity.class);
        assertEquals("ahcloud", open.getStringExtra("uuid"));
        assertEquals("/", open.getStringExtra("path"));
        tick(rv, "ahcloud");
        disks.findViewById(R.id.ll_rename).performClick();
        // An empty name is refused locally with toast FAMILY0365, so no rename reaches the server
        // and no volumes entry exists.
        input("");
        waitUntil(() -> ShadowToast.showedToast(disks.getString(R.string.FAMILY0365)));
        assertFalse(server.store.state.has("volumes"));

        // While the server reports the disk as formatting, a new list marks it with the formatting
        // label.
        server.store.state.getAsJsonObject("disk").addProperty("status", "formatting");
        Activity busy = Robolectric.buildActivity(DiskListActivity.class, new Intent(app, DiskListActivity.class)).setup().get();
        RecyclerView brv = busy.findViewById(R.id.rv_disk_list);
        waitUntil(() -> row(brv, "ahcloud") != null);
        assertEquals(View.VISIBLE, row(brv, "ahcloud").findViewById(R.id.tv_formatting).getVisibility());
        row(brv, "ahcloud").performClick();
        // started already took the earlier Intent off the queue, so null here means the tap on a
        // formatting disk started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A removed token makes the list refused with error 2005 and its list hidden.
        server.store.state.getAsJsonObject("tokens").remove("t-1");
        Activity refused = Robolectric.buildActivity(DiskListActivity.class, new Intent(app, DiskListActivity.class)).setup().get();
        waitUntil(() -> ShadowToast.showedToast(ErrorMsg.INSTANCE.getError(2005)));
        assertEquals(View.GONE, refused.findViewById(R.id.srl_file_list).getVisibility());
    }

    @Test
    public void leavingMyFilesWhileTheDevicesRefusalIsOnItsWayKeepsTheAppUp() throws Exception {
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        // The server's file-list handler blocks on the latch for up to five seconds, then answers
        // 503 with an empty body.
        server.on("getFileList", r -> {
            answer.await(5, TimeUnit.SECONDS);
            return new standin.StandInServer.Response(503, "text/plain", new byte[0]);
        });
        Intent intent = new Intent(app, FileListActivity.class).putExtra("uuid", "ahcloud").putExtra("name", "ahcloud").putExtra("path", "/");
        org.robolectric.android.controller.ActivityController<FileListActivity> list = Robolectric.buildActivity(FileListActivity.class, intent).setup();
        // The latch opens only after setup, so the refusal is on its way while the screen is
        // alive.
        answer.countDown();
        okhttp3.Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClientDU().dispatcher();
        // Waits up to 500 × 10 ms for the app's download client to finish its running calls.
        for (int i = 0; i < 500 && calls.runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        // The screen is destroyed and the main looper idled, so any callback the refusal posted
        // runs after destroy; the test passes if the app stays up.
        list.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertTrue(list.get().isDestroyed());
    }

    @Test
    public void leavingTheDiskListBeforeItsDisksArriveKeepsTheAppUp() throws Exception {
        // The screen is destroyed straight after setup, before its disk list can arrive.
        Robolectric.buildActivity(DiskListActivity.class, new Intent(app, DiskListActivity.class)).setup().pause().stop().destroy();
        okhttp3.Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClientDU().dispatcher();
        // Waits until no call is running or queued and the main looper is idle, so the late
        // reply's work has run against the destroyed screen.
        waitUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && ShadowLooper.shadowMainLooper().isIdle());
    }

    @Test
    public void mySpacesSearchFindsMyFilesByName() throws Exception {
        // My space's search is opened with volume ahcloud, the name "all" and the root path.
        Intent intent = new Intent(app, MINE_SEARCH).putExtra("uuid", "ahcloud").putExtra("name", "all").putExtra("path", "/");
        Activity search = Robolectric.buildActivity(MINE_SEARCH, intent).setup().get();
        TextView word = search.findViewById(R.id.et_file_name);
        word.setText("c.t");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Results are shown in the list of the pager's first page.
        RecyclerView rv = page(search, 0);
        waitUntil(() -> data(rv).size() == 1 && shows(rv, "c.txt"));
    }

    /** The list of page i of the screen's pager. */
    private static RecyclerView page(Activity a, int i) {
        // Reaches a page's RecyclerView through its fragment's view; the fragment must have a
        // view, or requireView throws.
        return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.select_pager)).getAdapter()).getItem(i).requireView().findViewById(R.id.rv_file_list);
    }

    @Test
    public void aPartitionIsReachedFromItsDiskAndBrowsed() throws Exception {
        assertTrue(new File(server.store.folder, "external/sda1/music").mkdirs());
        Files.writeString(new File(server.store.folder, "external/sda1/music/song.mp3").toPath(), "x");
        // The chain goes from the disk list, through the partitions of the tapped disk, to the
        // partition's files.
        Activity disks = Robolectric.buildActivity(ExDiskListActivity1.class, new Intent(app, ExDiskListActivity1.class).putExtra("exType", "usb")).setup().get();
        RecyclerView rv = disks.findViewById(R.id.rv_disk_list);
        waitUntil(() -> data(rv).size() == 1);
        rv.getChildAt(0).performClick();
        Activity parts = Robolectric.buildActivity(ExDiskListActivity2.class, started(ExDiskListActivity2.class)).setup().get();
        RecyclerView prv = parts.findViewById(R.id.rv_disk_list);
        waitUntil(() -> data(prv).size() == 1);
        prv.getChildAt(0).performClick();
        Activity files = Robolectric.buildActivity(ExFileListActivity1.class, started(ExFileListActivity1.class)).setup().get();
        RecyclerView frv = files.findViewById(R.id.rv_file_list);
        waitUntil(() -> row(frv, "music") != null);
        row(frv, "music").performClick();
        waitUntil(() -> row(frv, "song.mp3") != null);
        // A long press opens the details screen.
        row(frv, "song.mp3").performLongClick();
        Activity detail = Robolectric.buildActivity(FileDetailActivity2.class, started(FileDetailActivity2.class)).setup().get();
        assertEquals("song.mp3", text(detail, R.id.file_name));
        // The path shown starts with the partition name and no leading slash.
        assertEquals("sda1/music/song.mp3", text(detail, R.id.file_path));
    }

    @Test
    public void aBigFolderOfAPartitionLoadsItsNextPageInItsListAndItsPicker() throws Exception {
        File many = new File(server.store.folder, "external/sda1/many");
        assertTrue(many.mkdirs());
        for (int i = 0; i < 101; i++) {
            Files.writeString(new File(many, String.format("f%03d.txt", i)).toPath(), "x");
        }
        // This screen's ExFile array has four entries; it is opened straight into sda1/many.
        Intent intent = new Intent(app, ExFileListActivity1.class).putExtra("ExFile", new String[]{"sda1", "sda1", "sda1/many", "sda1"});
        Activity files = Robolectric.buildActivity(ExFileListActivity1.class, intent).setup().get();
        RecyclerView rv = files.findViewById(R.id.rv_file_list);
        waitUntil(() -> data(rv).size() == 100);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // The adapter's item count is checked too, so the 101st row must be shown, not only
        // stored.
        waitUntil(() -> data(rv).size() == 101 && rv.getAdapter().getItemCount() == 101);
        // The partition's folder picker of a move, as its partition list opens it
        new com.cyretix.anybox.view.dialog.DeviceUsbListDialog(files, 0, 2, 0, 1, new String[]{"sda1", "sda1", "sda1/many"}).show();
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.rv_file_list);
        waitUntil(() -> data(picker).size() == 100);
        picker.scrollToPosition(picker.getAdapter().getItemCount() - 1);
        // The picker must page the same way, reaching 101 rows.
        waitUntil(() -> data(picker).size() == 101 && picker.getAdapter().getItemCount() == 101);
    }

    /** The latest start of that screen. */
    private Intent started(Class<?> screen) {
        // Takes Intents off the queue one by one, dropping each of another screen, and returns the
        // first of the given class; dropped Intents are gone for later calls.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        // Fails with the class name when no such screen was started.
        throw new AssertionError(screen.getName());
    }

    /** Scrolls the list to that row, as the user does where the screen shows only a row or two (My space's pages), and waits for it. */
    private void scrollTo(RecyclerView rv, String name) {
        // Finds the row's index in the data, scrolls there, then waits for the row to be laid out.
        rv.scrollToPosition(data(rv).indexOf(item(rv, name)));
        waitUntil(() -> row(rv, name) != null);
    }

    private static void tick(RecyclerView rv, String name) {
        // A tap on the row's checkbox toggles it, so ticking a ticked row unticks it.
        row(rv, name).findViewById(R.id.cb_select).performClick();
    }

    private static void popup(int id) {
        // Idles first so the popup opened by the previous tap exists before its view is looked up.
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** Answers the latest dialog: its text (if any) and OK. */
    private static void input(String text) {
        ShadowLooper.idleMainLooper();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // null leaves the field as it is, for confirmation dialogs; an empty string sets an empty
        // name.
        if (text != null) {
            d.getInputEditText().setText(text);
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static ContentInfo item(RecyclerView rv, String name) {
        // Matches on the file name; orElseThrow fails the test when no item has that name.
        return (ContentInfo) data(rv).stream().filter(c -> name.equals(((ContentInfo) c).getFileName())).findFirst().orElseThrow();
    }

    private static void makeFolder(Activity a, String name) {
        a.findViewById(R.id.iv_add_dirs).performClick();
        input(name);
    }

    /** A file of /docs as the device lists it. */
    private ContentInfo listed(String name) throws Exception {
        // Asks the server for the first ten entries of /docs, enough for the files these tests
        // list.
        JsonObject list = JsonParser.parseString(get("getStaffFileList?access_token=t-1&path=/docs&offset=0&limit=10")).getAsJsonObject();
        for (var e : list.getAsJsonArray("contents")) {
            if (e.getAsJsonObject().get("file_name").getAsString().equals(name)) {
                // Gson turns the matching JSON entry into the ContentInfo that screens receive as
                // "content".
                return new Gson().fromJson(e, ContentInfo.class);
            }
        }
        throw new AssertionError(name);
    }

    private static String link(int id, int user, long time, String name, int share) {
        // Builds a lenient JSON literal: link(1, 1, t, "a.txt", 1) gives link_id 1, code c1 and
        // one file with key k1 and share_id 1.
        return "{link_id:" + id + ",certificate_code:'demo',user_id:" + user + ",bd:0,pwd:'',expired_time:0,create_time:" + time
                + ",description:'',code:'c" + id + "',views:0,downloads:0,files:[{file_name:'" + name
                + "',is_dir:0,mime_type:'text/plain',size:1,key:'k" + share + "',share_id:" + share + "}]}";
    }

    private String get(String path) throws Exception {
        // A client of its own, outside the app's; try-with-resources closes the response.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(server.url() + path).build()).execute()) {
            return r.body().string();
        }
    }

    private int post(String path, String json) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(server.url() + path).post(body).build()).execute()) {
            // Returns the reply's code field, 0 on success.
            return JsonParser.parseString(r.body().string()).getAsJsonObject().get("code").getAsInt();
        }
    }

    private static List<?> data(RecyclerView rv) {
        // Every list read here is backed by a BaseQuickAdapter.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    /** The shown row of that name, or null. */
    private static View row(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_name), dir = rv.getChildAt(i).findViewById(R.id.tv_dir_name);
            // && binds tighter than ||: a row matches on tv_name, or on tv_dir_name only while
            // that is visible.
            if (t != null && name.contentEquals(t.getText()) || dir != null && dir.getVisibility() == View.VISIBLE && name.contentEquals(dir.getText())) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(RecyclerView rv, String name) {
        // Checks the data, so it also sees items whose rows are not laid out.
        return data(rv).stream().anyMatch(c -> name.equals(((ContentInfo) c).getFileName()));
    }

    private static void confirm() {
        // Idles before so the dialog exists and after so the tap's work has run.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static boolean click(View v, String text) {
        View found = findText(v, text);
        // False when no view shows the text or its click has no listener.
        return found != null && found.performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** serach/activity/MineSpaceActivity as the consumer home opens My space (HomeFragment2's extras). */
    private Activity mySpace() {
        // The home opens it once connected to the device, its address set and the token checked: each page's check is then answered at once
        com.cyretix.enbox.base.network.WebApi.getInstance().resetRetrofit();
        // Marks the device connected and stores user 1 under user_id, as the home screen leaves
        // them.
        AccountManager.hasConnect = true;
        SPUtil.put(app, "user_id", 1); // as the consumer sign-in leaves it
        Class<com.cyretix.anybox.ui.file.serach.activity.MineSpaceActivity> screen = com.cyretix.anybox.ui.file.serach.activity.MineSpaceActivity.class;
        // The name extra passes the text as the home screen does.
        Intent intent = new Intent(app, screen).putExtra("uuid", "ahcloud").putExtra("name", "全部").putExtra("path", "/");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void mySpaceListsMyFilesByKindAndMovesOneIntoANewFolder() throws Exception {
        for (String name : new String[]{"p.jpg", "v.mp4", "s.mp3", "z.zip"}) {
            Files.write(new File(docs, name).toPath(), new byte[]{1});
        }
        Activity space = mySpace();
        // Page i must list exactly kinds[i], in any order; page 3, for example, lists the three
        // text files.
        String[][] kinds = {{"docs"}, {"p.jpg"}, {"v.mp4"}, {"a.txt", "b.txt", "c.txt"}, {"s.mp3"}, {"z.zip"}};
        for (int i = 0; i < kinds.length; i++) {
            RecyclerView rv = page(space, i);
            List<String> want = List.of(kinds[i]);
            waitUntil(() -> names(rv).size() == want.size() && names(rv).containsAll(want));
        }
        space.findViewById(R.id.iv_add_file).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.et_file_name)).setText("kept");
        add.findViewById(R.id.tv_done).performClick();
        File kept = new File(docs.getParentFile(), "kept");
        waitUntil(kept::isDirectory);

        // Action FAMILY0104 moves the file; into picks kept as the target.
        more(space, "b.txt", R.string.FAMILY0104);
        into(space, "kept");
        // The documents page updates the moved file's path to /kept/b.txt, and it leaves docs.
        waitUntil(() -> "/kept/b.txt".equals(item(page(space, 3), "b.txt").getPath()));
        assertFalse(new File(docs, "b.txt").exists());

        scrollTo(page(space, 3), "a.txt");
        tick(page(space, 3), "a.txt");
        ((ViewGroup) pageView(space, 3).findViewById(R.id.ll_file_bottom)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_cp_link).performClick();
        JsonArray links = server.store.state.getAsJsonArray("links");
        waitUntil(() -> links.size() == 1 && ShadowToast.showedToast(space.getString(R.string.FAMILY1097)));
        // The stored link's key is the file's path under the server's folder.
        assertEquals("staff/1/docs/a.txt", links.get(0).getAsJsonObject().getAsJsonArray("files").get(0).getAsJsonObject().get("key").getAsString());
    }

    @Test
    public void inARightToLeftLocaleSelectTicksThePageShown() throws Exception {
        Files.write(new File(docs, "s.mp3").toPath(), new byte[]{1});
        Files.write(new File(docs, "t.mp3").toPath(), new byte[]{1});
        java.util.Locale was = java.util.Locale.getDefault();
        // Hebrew is a right-to-left locale; the default is restored in finally whatever the
        // outcome.
        java.util.Locale.setDefault(new java.util.Locale("he"));
        try {
            Activity space = mySpace();
            RecyclerView music = page(space, 4);
            waitUntil(() -> names(music).size() == 2);
            ((ViewPager) space.findViewById(R.id.select_pager)).setCurrentItem(4);
            tick(music, "s.mp3");
            space.findViewById(R.id.tv_select).performClick(); // select all
            ShadowLooper.idleMainLooper();
            // Select all must tick both files of the page shown, so two are selected.
            assertEquals(2, ((com.cyretix.anybox.ui.file.adapter.FileListAdapter) music.getAdapter()).getSelectNum());
        } finally {
            java.util.Locale.setDefault(was);
        }
    }

    @Test
    public void aCopyOntoAFileOfTheSameNameKeepsBoth() throws Exception {
        Activity space = mySpace();
        // Action FAMILY0105 copies b.txt back into its own folder, docs, so the name clashes.
        more(space, "b.txt", R.string.FAMILY0105);
        into(space, "docs");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.cyretix.anybox.view.dialog.FileExistDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_retain).performClick();
        // Retaining keeps both, the copy as b(1).txt with b's content.
        waitUntil(() -> names(page(space, 3)).contains("b(1).txt"));
        assertEquals("b", Files.readString(new File(docs, "b(1).txt").toPath()));
    }

    @Test
    public void theFamilySpaceListsThePublicFilesAndMovesOneIntoMyFiles() throws Exception {
        File pub = new File(server.store.folder, "files/public");
        assertTrue(pub.mkdirs());
        Files.writeString(new File(pub, "f.txt").toPath(), "f");
        Constants.IS_PUBLIC = true; // as HomeFragment2 opens the family space
        Activity space = mySpace();
        // The family space shows title FAMILY0211 and lists the public file f.txt.
        assertEquals(space.getString(R.string.FAMILY0211), text(space, R.id.tv_title));
        waitUntil(() -> names(page(space, 3)).equals(List.of("f.txt")));
        more(space, "f.txt", R.string.FAMILY0104);
        into(space, "docs");
        // Moving f.txt into docs empties the public page.
        waitUntil(() -> names(page(space, 3)).isEmpty());
        assertEquals("f", Files.readString(new File(docs, "f.txt").toPath()));
    }

    /** Ticks a file of the documents page and picks that action of its "more" sheet (the bar's last item). */
    private void more(Activity space, String name, int action) {
        // Waits for the file in the data, scrolls its row in, ticks it, then taps the bar's last
        // child.
        RecyclerView rv = page(space, 3);
        waitUntil(() -> shows(rv, name));
        scrollTo(rv, name);
        tick(rv, name);
        ViewGroup bar = pageView(space, 3).findViewById(R.id.ll_file_bottom);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        choose(space.getString(action));
    }

    /** Picks the data disk, My files and that folder of its root in the move or copy sheets, and confirms. */
    private void into(Activity space, String folder) {
        // The move and copy sheets open as a DeviceDirListDialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.cyretix.anybox.view.dialog.DeviceDirListDialog);
        choose("ahcloud");
        // FAMILY0843 is the My files entry of the sheet.
        choose(space.getString(R.string.FAMILY0843));
        RecyclerView folders = ShadowDialog.getLatestDialog().findViewById(R.id.rv_file_list);
        waitUntil(() -> row(folders, folder) != null);
        row(folders, folder).performClick();
        // Tapping the folder opens it, so it no longer lists itself; confirm then targets that
        // folder.
        waitUntil(() -> !shows(folders, folder));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
    }

    private static View pageView(Activity a, int i) {
        // The view of the pager's page i, which holds its operation bar.
        return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.select_pager)).getAdapter()).getItem(i).requireView();
    }

    /** The file names a page lists: its rows, or the files of its dated sections. */
    private static List<String> names(RecyclerView rv) {
        // Dated sections wrap each file; unwrapping t and keeping only ContentInfo drops the
        // headers.
        return data(rv).stream().map(o -> o instanceof com.chad.library.adapter.base.entity.SectionEntity ? ((com.chad.library.adapter.base.entity.SectionEntity<?>) o).t : o)
                .filter(ContentInfo.class::isInstance).map(c -> ((ContentInfo) c).getFileName()).collect(java.util.stream.Collectors.toList());
    }

    /** Taps the row of the latest dialog's list that shows that text. */
    private static void choose(String text) {
        ShadowLooper.idleMainLooper();
        // findText must find the text in the latest dialog's window.
        View v = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // Climbs from the text to the row, the direct child of the RecyclerView, whose click
        // listener acts.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}
