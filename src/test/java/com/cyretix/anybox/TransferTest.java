/*
 * End-to-end Robolectric tests of uploads, downloads and the transfer list, driven through the
 * app's screens against the server from StandInTest. signIn stores a token and the device address
 * in the app's preferences and grants storage permissions. It also pauses the shared transfer
 * managers and empties the local documents and download folders. transfersEnd waits until both
 * managers' thread pools are idle. The step helpers open My files from MainActivity's drawer, pick
 * and upload a document, select and download a row, and open the transfer list, building each
 * started screen through follow. Tests wrap server handlers with record or on to see offsets and
 * Range headers, and poll with until, which advances the main looper.
 */
package com.cyretix.anybox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.ui.main.upload.UploadActivity;
import com.cyretix.anybox.ui.mine.TaskActivity;
import com.cyretix.anybox.ui.task.DownloadViewActivity;
import com.cyretix.anybox.updownload.DownloadManager;
import com.cyretix.anybox.updownload.UploadManager;
import com.cyretix.anybox.util.FilePathUtil;
import com.cyretix.enbox.MainActivity;
import com.cyretix.enbox.StandInTest;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.base.data.prefer.Preference;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** A13 to A15: uploads from the phone, downloads of files and folders, and the transfer list. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest extends StandInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * User 1's folder on the server: uploads land here and put places files to download.
     */
    private File mine;
    /**
     * The local folder the documents page lists; emptied before each test.
     */
    private File docs;
    /**
     * The local folder downloads go to; emptied before each test.
     */
    private File downloads;

    /** Admin (1) signed in on device "demo", as LoginActivity leaves it; the main screen takes up the token. */
    @Before
    public void signIn() throws IOException {
        // Token t-1 maps to user 1 in the server's state, matching the preferences below.
        server.store.state.getAsJsonObject("tokens").addProperty("t-1", 1);
        Preference pref = DataManager.getInstance(app).getPreference();
        pref.setDeviceAddress(server.url());
        pref.setCurrentUserId(1);
        pref.setToken("t-1");
        pref.setNASName("demo");
        pref.setCookie("staff-1");
        // Rebuilt after the address and token are stored.
        com.cyretix.enbox.base.network.WebApi.getInstance().resetRetrofit();
        AccountManager.random_code = "demo";
        // Storage permissions, so the documents page and the downloads can read and write the
        // local folders.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        // the transfer pools outlive a test; their tasks are keyed by row id, which each test's database restarts
        UploadManager.getInstance().pauseAllTask();
        DownloadManager.getInstance().pauseAllTask();
        mine = new File(server.store.folder, "files/staff/1");
        // fresh deletes and recreates both folders, so files of earlier tests neither show in
        // lists nor change lengths.
        docs = fresh(FilePathUtil.DIR_QQ);
        downloads = fresh(FilePathUtil.DIR_DOWNLOAD);
    }

    /** The transfer pools (one thread each) outlive a test: its tasks end against its own server, not retry against the next. */
    @After
    public void transfersEnd() throws Exception {
        // UploadManager's pool is a private static field, read by reflection; DownloadManager
        // hands out its own.
        java.lang.reflect.Field pool = UploadManager.class.getDeclaredField("sThreadPool");
        pool.setAccessible(true);
        for (java.util.concurrent.ThreadPoolExecutor p : List.of((java.util.concurrent.ThreadPoolExecutor) pool.get(null), DownloadManager.getThreadPool())) {
            // Idle means no active thread and nothing queued; until fails the test if that is not
            // reached in time.
            until(() -> p.getActiveCount() == 0 && p.getQueue().isEmpty());
        }
    }

    @Test
    public void aDocumentUploadsThenTheSameContentUploadsAtOnce() throws IOException {
        // Both files share the same 3000 bytes under different names.
        byte[] content = bytes(3000);
        Files.write(new File(docs, "report.pdf").toPath(), content);
        Files.write(new File(docs, "copy.pdf").toPath(), content);
        // Offsets of every uploadStaffFile2 request, in order.
        List<String> offsets = record("uploadStaffFile2", "offset");
        Activity home = space();

        upload(home, "report.pdf");
        File landed = new File(mine, "report.pdf");
        until(landed::isFile);
        assertArrayEquals(content, Files.readAllBytes(landed.toPath()));
        // One request from offset 0: the whole file sent at once.
        assertEquals(List.of("0"), offsets);

        // the device knows the content: no bytes are sent again
        upload(home, "copy.pdf");
        File copy = new File(mine, "copy.pdf");
        until(copy::isFile);
        assertArrayEquals(content, Files.readAllBytes(copy.toPath()));
        // Still a single recorded request: copy.pdf arrived on the server without an
        // uploadStaffFile2 call.
        assertEquals(1, offsets.size());
    }

    /** In a right-to-left language the documents page uploads what it picked. */
    @Test
    public void aDocumentUploadsInARightToLeftLanguage() throws IOException {
        byte[] content = bytes(3000);
        Files.write(new File(docs, "report.pdf").toPath(), content);
        Locale before = Locale.getDefault();
        // Hebrew, a right-to-left language, is the default only while the file is picked and the
        // upload started.
        Locale.setDefault(new Locale("he"));
        try {
            upload(space(), "report.pdf");
        } finally {
            // Restored even when upload throws, so later tests keep the earlier locale.
            Locale.setDefault(before);
        }
        // The wait runs after the restore; the transfer itself was started under Hebrew.
        File landed = new File(mine, "report.pdf");
        until(landed::isFile);
        assertArrayEquals(content, Files.readAllBytes(landed.toPath()));
    }

    @Test
    public void anUploadResumesFromWhatTheDeviceHolds() throws Exception {
        byte[] content = bytes(5000);
        Files.write(new File(docs, "big.zip").toPath(), content);
        // A partial upload named by the SHA-1 hex of the whole content, holding the first 2000 of
        // the 5000 bytes.
        File part = new File(server.store.folder, "uploads/" + sha1(content) + ".part");
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), Arrays.copyOf(content, 2000));
        List<String> offsets = record("uploadStaffFile2", "offset");

        upload(space(), "big.zip");
        File landed = new File(mine, "big.zip");
        until(landed::isFile);
        assertArrayEquals(content, Files.readAllBytes(landed.toPath()));
        // One request, starting at 2000: only the remaining 3000 bytes are sent.
        assertEquals(List.of("2000"), offsets);
    }

    @Test
    public void aFileDownloadsAndResumesFromTheLocalLength() throws IOException {
        byte[] content = bytes(4000);
        put("notes.txt", content);
        // 1500 of the 4000 bytes are already on the phone.
        Files.write(new File(downloads, "notes.txt").toPath(), Arrays.copyOf(content, 1500));
        List<String> ranges = new CopyOnWriteArrayList<>();
        // Wraps the real handler to record each request's Range header and still serve the file.
        StandInServer.Handler real = server.handler("downloadStaffFile");
        server.on("downloadStaffFile", r -> {
            ranges.add(r.headers.get("range"));
            return real.handle(r);
        });

        download(space(), "notes.txt");
        File local = new File(downloads, "notes.txt");
        until(() -> local.length() == content.length);
        assertArrayEquals(content, Files.readAllBytes(local.toPath()));
        // The first request asks from byte 1500 on, the local length.
        assertEquals("bytes=1500-", ranges.get(0));
    }

    /** A whole local file of other content, named as its folder is, is set aside and the file downloads anew. */
    @Test
    public void aWholeLocalFileOfOtherContentIsSetAsideAndDownloadsAnew() throws IOException {
        byte[] content = bytes(4000);
        // 4000 bytes of the pattern; the local file below has the same length but all zeros, so
        // length alone cannot tell them apart.
        put("download", content);
        Files.write(new File(downloads, "download").toPath(), new byte[4000]);

        download(space(), "download");
        File local = new File(downloads, "download");
        // the old file keeps its content under a new name in the same folder
        until(() -> downloads.list().length == 2 && local.length() == content.length);
        // The new content took the name; the zeros live on under another name, making two entries.
        assertArrayEquals(content, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void aFolderDownloadsItsFilesAndItsRowOpensTheirList() throws IOException {
        // put creates the Trip sub-folder on the server.
        put("Trip/day1.txt", bytes(1200));
        put("Trip/day2.txt", bytes(800));
        Activity home = space();
        download(home, "Trip");
        // The folder's files land straight in the download folder, not in a Trip sub-folder.
        until(() -> new File(downloads, "day1.txt").length() == 1200 && new File(downloads, "day2.txt").length() == 800);
        // bytes is deterministic, so bytes(1200) equals what put stored.
        assertArrayEquals(bytes(1200), Files.readAllBytes(new File(downloads, "day1.txt").toPath()));

        // the transfer list shows the folder finished; its row opens the folder's downloads
        Activity tasks = tasks(home, 1);
        // One row named after the folder, with status 3: finished.
        until(() -> rows(tasks, 1).equals(List.of("Trip")) && status(tasks, 1).equals(List.of(3)));
        press(tasks, 1, "Trip", R.id.rl_item);
        // The row's click starts DownloadViewActivity; the intent is taken from the application's
        // queue.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadViewActivity.class.getName(), next.getComponent().getClassName());
        Activity folder = Robolectric.buildActivity(DownloadViewActivity.class, next).setup().get();
        // Page -1: the screen's single list, found through the window's decor view.
        until(() -> rows(folder, -1).size() == 2);
        assertEquals(List.of("day1.txt", "day2.txt"), sorted(rows(folder, -1)));
        // The title bar shows the folder's name.
        assertEquals("Trip", ((TextView) folder.findViewById(R.id.tv_left_title)).getText().toString());
    }

    @Test
    public void theTransferListPausesResumesAndClearsAnUpload() throws Exception {
        byte[] content = bytes(3000);
        Files.write(new File(docs, "report.pdf").toPath(), content);
        // the device holds the bytes of the first request until released: a slow network
        List<String> offsets = new CopyOnWriteArrayList<>();
        CountDownLatch slow = new CountDownLatch(1);
        // Kept so the wrapper can hand each request on to the real handler.
        StandInServer.Handler real = server.handler("uploadStaffFile2");
        server.on("uploadStaffFile2", r -> {
            offsets.add(r.param("offset"));
            // The real handler runs before the wait, so the server has stored all 3000 bytes while
            // the response is held up to 10 seconds; the resumed request then starts at 3000.
            Object answer = real.handle(r);
            slow.await(10, TimeUnit.SECONDS);
            return answer;
        });
        Activity home = space();
        upload(home, "report.pdf");
        // The first request is in flight and held.
        until(() -> offsets.size() == 1);
        Activity tasks = tasks(home, 0);
        // Status 1 while running.
        until(() -> status(tasks, 0).equals(List.of(1)));

        press(tasks, 0, "report.pdf", R.id.iv_status);
        // Status 2 once paused.
        until(() -> status(tasks, 0).equals(List.of(2)));
        // Pressed again to resume, then the held response is released.
        press(tasks, 0, "report.pdf", R.id.iv_status);
        slow.countDown();
        File landed = new File(mine, "report.pdf");
        until(landed::isFile);
        assertArrayEquals(content, Files.readAllBytes(landed.toPath()));
        // the paused request was not committed; the resumed one went on from what the device held
        assertEquals(List.of("0", "3000"), offsets);
        // Status 3 once finished.
        until(() -> status(tasks, 0).equals(List.of(3)));

        // clear finished: the record goes, the uploaded file stays
        clickHeader(tasks, 0, app.getString(R.string.FAMILY0351));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        until(() -> rows(tasks, 0).isEmpty());
        assertTrue(landed.isFile());
    }

    // ------------------------------------------------------------------ steps

    /** My files, opened from the main screen's drawer, once its list has come. */
    private Activity space() {
        // A new MainActivity each call; its drawer item mine_folder starts the My files screen.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mine_folder, 0);
        Activity home = follow();
        // The file list must exist and be shown before callers look for rows in it.
        until(() -> home.findViewById(R.id.rv_file_list) != null && home.findViewById(R.id.rv_file_list).isShown());
        return home;
    }

    /** Uploads a document to the open folder: the add button, "documents", the file, upload. */
    private Activity upload(Activity home, String name) {
        home.findViewById(R.id.fab).performClick();
        // file_tv in the add dialog chooses documents.
        ShadowDialog.getLatestDialog().findViewById(R.id.file_tv).performClick();
        ShadowLooper.idleMainLooper();
        Activity upload = follow();
        assertEquals(UploadActivity.class, upload.getClass());
        // The documents page's list, which has the id rv_videos.
        RecyclerView docs = upload.findViewById(R.id.rv_videos);
        until(() -> {
            // the page's list is laid out when the screen draws
            docs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            docs.layout(0, 0, 1080, 1920);
            return rowWith(docs, name) != null;
        });
        // Clicking the row selects it; the looper then runs so the selection applies before the
        // upload starts.
        rowWith(docs, name).performClick();
        ShadowLooper.idleMainLooper();
        upload.findViewById(R.id.tv_start_upload).performClick();
        // The upload screen closes itself once it has queued the upload.
        until(upload::isFinishing);
        return upload;
    }

    /** Selects a row of the list and presses download in the bottom bar. */
    private void download(Activity home, String name) {
        RecyclerView rv = home.findViewById(R.id.rv_file_list);
        until(() -> rowWith(rv, name) != null);
        // Ticks the row's check box to select it.
        rowWith(rv, name).findViewById(R.id.cb_select).performClick();
        ShadowLooper.idleMainLooper();
        ((ViewGroup) home.findViewById(R.id.ll_file_bottom)).getChildAt(0).performClick();
        // The first child of the bottom bar is download.
        ShadowLooper.idleMainLooper();
    }

    /** The transfer list, opened from the file screen at a page: 0 uploads, 1 downloads. */
    private Activity tasks(Activity home, int page) {
        // The file screen's transfer list button.
        home.findViewById(R.id.transmission_list).performClick();
        Activity tasks = follow();
        assertEquals(TaskActivity.class, tasks.getClass());
        ((ViewPager) tasks.findViewById(R.id.select_pager)).setCurrentItem(page);
        ShadowLooper.idleMainLooper();
        return tasks;
    }

    /** The names shown on a page of the transfer list (page -1: the only list of the screen). */
    private static List<String> rows(Activity a, int page) {
        List<String> names = new ArrayList<>();
        // Each row is an upload or else a download record.
        for (Object row : children(a, page)) {
            names.add(row instanceof com.cyretix.anybox.db.model.UploadInfo
                    ? ((com.cyretix.anybox.db.model.UploadInfo) row).getFilename()
                    : ((com.cyretix.anybox.db.model.DownloadInfo) row).getFileName());
        }
        return names;
    }

    private static List<Integer> status(Activity a, int page) {
        List<Integer> status = new ArrayList<>();
        for (Object row : children(a, page)) {
            status.add(row instanceof com.cyretix.anybox.db.model.UploadInfo
                    ? ((com.cyretix.anybox.db.model.UploadInfo) row).getStatus()
                    : ((com.cyretix.anybox.db.model.DownloadInfo) row).getDownloadStatus());
        }
        return status;
    }

    private static List<Object> children(Activity a, int page) {
        ExpandableListView list = list(a, page);
        List<Object> rows = new ArrayList<>();
        // A null list, while the page's fragment has no view yet, gives no rows, so until can keep
        // polling.
        for (int g = 0; list != null && g < list.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                rows.add(list.getExpandableListAdapter().getChild(g, c));
            }
        }
        return rows;
    }

    private static ExpandableListView list(Activity a, int page) {
        // Page -1 searches the whole window; other pages search that fragment's view, which is
        // null until made.
        View root = page < 0 ? a.getWindow().getDecorView()
                : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments().get(page).getView();
        return root == null ? null : root.findViewById(R.id.rv_upload);
    }

    /** Clicks a view of the row of a file in the transfer list. */
    private static void press(Activity a, int page, String name, int view) {
        ExpandableListView list = list(a, page);
        // Only views laid out in the list are searched; a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The row must hold the asked view and a tv_name equal to the name; rows lacking that
            // view are passed over.
            if (row.findViewById(view) != null && name.contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText())) {
                row.findViewById(view).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails with the name when no row matches.
        fail(name + " is not shown");
    }

    /** Clicks the action of a group header in the transfer list. */
    private static void clickHeader(Activity a, int page, String action) {
        ExpandableListView list = list(a, page);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Headers carry the action in tv_clean_all; views without it give null and are
            // skipped.
            TextView t = list.getChildAt(i).findViewById(R.id.tv_clean_all);
            if (t != null && action.contentEquals(t.getText())) {
                t.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail(action + " is not shown");
    }

    private static View rowWith(RecyclerView rv, String name) {
        // Returns the first attached child holding the text, or null when none does.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (hasText(rv.getChildAt(i), name)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** Creates the screens the app has asked for, in turn, and returns the last. */
    private Activity follow() {
        Activity current = null;
        Intent next;
        // At least one started screen must be queued first; peek leaves it for
        // getNextStartedActivity.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Each started intent is taken off the queue and built in order, so a screen that starts
        // another at once is followed through to the last.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            try {
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            } catch (ClassNotFoundException e) {
                // An intent naming a class that cannot be loaded fails the test.
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        return current;
    }

    /** Records a parameter of each request to a path, then serves it as before. */
    private List<String> record(String path, String param) {
        // Thread-safe list: the server's handler adds from its own thread while the test reads.
        List<String> seen = new CopyOnWriteArrayList<>();
        StandInServer.Handler real = server.handler(path);
        // Replaces the path's handler with one that records the parameter, then hands the request
        // to the earlier handler.
        server.on(path, r -> {
            seen.add(r.param(param));
            return real.handle(r);
        });
        return seen;
    }

    /** Waits for the app, letting its clock run. */
    private void until(BooleanSupplier condition) {
        // Up to 300 rounds, each 50 ms of looper clock and a 10 ms real sleep, about 3 seconds of
        // wall time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the last round; the failure carries the server's request log.
        if (!condition.getAsBoolean()) {
            fail("waited in vain; requests " + server.log);
        }
    }

    private void put(String path, byte[] content) throws IOException {
        // Relative to user 1's server folder; path may hold sub-folders, e.g. Trip/day1.txt
        // creates Trip.
        File f = new File(mine, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content);
    }

    private static File fresh(String dir) throws IOException {
        File f = new File(dir);
        if (f.exists()) {
            try (var walk = Files.walk(f.toPath())) {
                // Reverse order deletes children before their folders, so each folder is empty
                // when deleted.
                walk.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
        // Recreated empty, also when it did not exist before.
        f.mkdirs();
        return f;
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            // Letters a to z in a fixed pattern: i=0 gives a, i=1 gives h (7), i=13 gives o
            // ((91+1) mod 26 = 14); the same n always gives the same bytes.
            b[i] = (byte) ('a' + (i * 7 + i / 13) % 26);
        }
        return b;
    }

    private static String sha1(byte[] content) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Lowercase hex of the 20-byte digest, 40 characters, the name the resume test gives its
        // partial upload.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(content)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static List<String> sorted(List<String> l) {
        // Sorts a copy in natural order; the argument is left unchanged.
        List<String> s = new ArrayList<>(l);
        s.sort(null);
        return s;
    }
}
