/*
 * Robolectric tests of photo auto-backup and of the task list screen, run against the server from
 * StandInTest. Each test sets the signed-in account in AccountManager's static fields. It then
 * either puts rows in the upload or backup tables, or queues transfers through FileOpUtil on a
 * worker thread. Next it runs AutoBackupHelper or TaskService and polls with until, until files
 * land under the server's store folder or the list adapters show the expected rows. freshTransfers
 * runs before each test, so the tables start fresh and the shared transfer managers hold no
 * running task. The list helpers read the ExpandableListView rv_upload inside a ViewPager page's
 * fragment: 0 for uploads, 1 for downloads.
 */
package com.cyretix.anybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ExpandableListAdapter;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.bean.FileUpBean;
import com.cyretix.anybox.db.helper.DownloadHelper;
import com.cyretix.anybox.db.model.DownloadInfo;
import com.cyretix.anybox.event.ToFilePath;
import com.cyretix.anybox.service.TaskService;
import com.cyretix.anybox.ui.mine.TaskActivity1;
import com.cyretix.anybox.ui.task.DownloadUsbActivity;
import com.cyretix.anybox.updownload.DownloadManager;
import com.cyretix.anybox.util.FileOpUtil;
import com.cyretix.anybox.util.FilePathUtil;
import org.junit.Before;
import org.robolectric.Robolectric;
import static org.robolectric.Shadows.shadowOf;

import com.cyretix.anybox.backup.AutoBackupHelper;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.bean.DeviceInfo;
import com.cyretix.anybox.db.helper.BackUpHelper;
import com.cyretix.anybox.db.helper.UploadHelper;
import com.cyretix.anybox.db.model.BackUpInfo;
import com.cyretix.anybox.db.model.UploadInfo;
import com.cyretix.anybox.updownload.UploadManager;
import com.cyretix.enbox.StandInTest;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** B3: background work: photo backup; the task lists. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest extends StandInTest {
    /**
     * The Robolectric application, used for its files folder and string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Backup of a folder sends the photos the phone has not sent before, and only those. */
    @Test
    public void backupUploadsTheNewPhotosOfItsFolder() throws Exception {
        signInAdminOnDemo();
        // The same account state onDevice sets: connectStatus 2, user 1, and a device whose
        // bar_code is demo, as in the backup row below.
        AccountManager.connectStatus = 2;
        AccountManager.userId = 1;
        AccountManager.mDevice = new Gson().fromJson("{\"bar_code\":\"demo\"}", DeviceInfo.class);
        UploadManager.getInstance().pauseAllTask();
        // The folder to back up holds three files; only new.jpg is expected on the server, since
        // old.jpg has an upload record and notes.txt is not a photo.
        File dir = new File(app.getFilesDir(), "DCIM");
        dir.mkdirs();
        Files.write(new File(dir, "new.jpg").toPath(), "new photo".getBytes());
        Files.write(new File(dir, "old.jpg").toPath(), "sent before".getBytes());
        Files.write(new File(dir, "notes.txt").toPath(), "not a photo".getBytes());
        // A status 3 upload record for old.jpg under user 1, the user id set above; status 3 is
        // what TransferTest sees on a finished upload, so the backup must count old.jpg as sent.
        UploadInfo sent = new UploadInfo();
        sent.setFilename("old.jpg");
        sent.setMineType(10);
        sent.setUserId(1);
        sent.setStatus(3);
        UploadHelper.getInstance().insertUploadInfo(sent);
        BackUpHelper.getInstance().insertBackUpInfo(new BackUpInfo(null, 1, "demo", true, false, dir.getPath() + "/*/", ""));

        // The backup uploads go on in the background, so the checks below poll.
        AutoBackupHelper.INSTANCE.backUpImage();

        File files = new File(server.store.folder, "files");
        // landed walks the whole tree, so the file is found in whatever sub-folder the server puts
        // it.
        until(() -> landed(files).contains("new.jpg"));
        // An exact list: old.jpg or notes.txt showing up would fail here.
        assertEquals(List.of("new.jpg"), landed(files));
        // find gives the path of new.jpg relative to files, which resolve turns back into a full
        // path to read the bytes that arrived.
        assertEquals("new photo", Files.readString(files.toPath().resolve(find(files, "new.jpg"))));
    }

    /** A backup folder that is gone is passed over: the photos of the next folder still go. */
    @Test
    public void backupPassesOverAFolderThatIsGone() throws Exception {
        onDevice();
        File dir = new File(app.getFilesDir(), "Camera");
        dir.mkdirs();
        Files.write(new File(dir, "kept.jpg").toPath(), "a photo".getBytes());
        // Never created, so the first entry of the folder list names a folder that does not exist.
        String gone = new File(app.getFilesDir(), "Gone").getPath();
        BackUpHelper.getInstance().insertBackUpInfo(new BackUpInfo(null, 1, "demo", true, false, gone + "/*/" + dir.getPath() + "/*/", ""));

        AutoBackupHelper.INSTANCE.backUpImage();

        File files = new File(server.store.folder, "files");
        // Only kept.jpg is awaited; its arrival shows the absent folder did not stop the run.
        until(() -> landed(files).contains("kept.jpg"));
    }

    /** Each test gets its own transfer and backup tables, and no transfer of an earlier test runs on. */
    @Before
    public void freshTransfers() throws Exception {
        freshHelpers(DownloadHelper.class, UploadHelper.class, BackUpHelper.class);
        // The managers are shared by every test in the process; pausing both keeps tasks queued by
        // an earlier test from running into this one.
        UploadManager.getInstance().pauseAllTask();
        DownloadManager.getInstance().pauseAllTask();
    }

    /**
     * Signs in as admin on demo and sets connectStatus 2, user 1 and a device with bar_code demo
     * before any transfer is queued.
     */
    private void onDevice() {
        signInAdminOnDemo();
        AccountManager.connectStatus = 2;
        AccountManager.userId = 1;
        AccountManager.mDevice = new Gson().fromJson("{\"bar_code\":\"demo\"}", DeviceInfo.class);
    }

    /** TaskActivity1 lists the queued upload and download, and once TaskService has run them, lists them as finished. */
    @Test
    public void theTaskListShowsQueuedTransfersThenFinishedOnes() throws Exception {
        onDevice();
        // User 1's folder on the server: the upload lands here and the download is served from
        // here.
        File mine = new File(server.store.folder, "files/staff/1");
        mine.mkdirs();
        // "from the device" is 15 bytes, the size given to the download below and awaited at the
        // end.
        Files.write(new File(mine, "notes.txt").toPath(), "from the device".getBytes());
        // Removes a notes.txt left by an earlier test, so the length check below can only pass on
        // a fresh download.
        new File(FilePathUtil.DIR_DOWNLOAD, "notes.txt").delete();
        File local = new File(app.getFilesDir(), "up.txt");
        Files.write(local.toPath(), "from the phone".getBytes());
        FileUpBean up = new FileUpBean();
        up.setPath(local.getPath());
        up.setDisplayname("up.txt");
        // offMain returns only once the queuing call has finished, so both rows exist before the
        // screen opens.
        offMain(() -> FileOpUtil.INSTANCE.uploadFile(List.of(up), new ToFilePath("demo", "/", 0)));
        ContentInfo down = new ContentInfo();
        down.setPath("/notes.txt");
        down.setBytes(15);
        offMain(() -> FileOpUtil.INSTANCE.downLoadFile(List.of(down)));

        // Opened before TaskService runs, so both transfers are still queued.
        TaskActivity1 tasks = Robolectric.buildActivity(TaskActivity1.class).setup().get();
        until(() -> rows(tasks, 0).equals(List.of("up.txt")));
        // Status of the queued upload before its status icon is clicked; the next lines check that
        // the click leaves it unchanged.
        int queued = UploadHelper.getInstance().queryUpDoingList().get(0).getStatus();
        ((ExpandableListView) page(tasks, 0)).getChildAt(1).findViewById(R.id.iv_status).performClick(); // the list hands its rows no status action
        ShadowLooper.idleMainLooper();
        assertEquals(queued, UploadHelper.getInstance().queryUpDoingList().get(0).getStatus());
        // Page 1 holds the downloads.
        show(tasks, 1);
        until(() -> rows(tasks, 1).equals(List.of("notes.txt")));
        // Group titles while nothing has run: FAMILY0148 on the upload page and FAMILY0150 on the
        // download page.
        assertEquals(app.getString(R.string.FAMILY0148), list(tasks, 0).getGroup(0));
        assertEquals(app.getString(R.string.FAMILY0150), list(tasks, 1).getGroup(0));

        // Creating the service and delivering one start command (flags 0, start id 1) makes it run
        // the queued transfers.
        Robolectric.buildService(TaskService.class).create().startCommand(0, 1);
        File downloaded = new File(FilePathUtil.DIR_DOWNLOAD, "notes.txt");
        // All four must hold: the upload on the server, all 15 downloaded bytes, and one finished
        // row in each table.
        until(() -> new File(mine, "up.txt").isFile() && downloaded.length() == 15
                && DownloadHelper.getInstance().queryDownloadFinishList().size() == 1 && UploadHelper.getInstance().queryUpFinishList().size() == 1);
        // The contents are checked both ways: the phone's text on the server, the device's text in
        // the download folder.
        assertEquals("from the phone", Files.readString(new File(mine, "up.txt").toPath()));
        assertEquals("from the device", Files.readString(downloaded.toPath()));
        // the event TaskService posts when it (re)starts the transfers; the lists reload
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.cyretix.anybox.event.TabEvent(20, false));
        // After the reload each page has a single group, titled FAMILY0149 instead of the titles
        // seen while queued.
        until(() -> list(tasks, 0).getGroupCount() == 1 && app.getString(R.string.FAMILY0149).equals(list(tasks, 0).getGroup(0)));
        until(() -> list(tasks, 1).getGroupCount() == 1 && app.getString(R.string.FAMILY0149).equals(list(tasks, 1).getGroup(0)));
        // The finished download keeps its row and name.
        assertEquals(List.of("notes.txt"), rows(tasks, 1));
    }

    /** Downloads from an external (USB) disk show as one row of the download list that opens their own list. */
    @Test
    public void usbDownloadsShowAsOneRowThatOpensTheirList() throws Exception {
        onDevice();
        ContentInfo a = new ContentInfo(), b = new ContentInfo();
        a.setPath("/usb/a.txt");
        b.setPath("/usb/b.txt");
        // Two files of one external disk, id disk-1, queued in one call.
        offMain(() -> FileOpUtil.INSTANCE.downLoadExFile(List.of(a, b), "disk-1"));

        TaskActivity1 tasks = Robolectric.buildActivity(TaskActivity1.class).setup().get();
        show(tasks, 1);
        // One child in the first group: both downloads share a single row.
        until(() -> list(tasks, 1).getGroupCount() > 0 && list(tasks, 1).getChildrenCount(0) == 1);
        // Child view 0 of the list is the group header, so view 1 is the first row.
        android.view.View row = ((ExpandableListView) page(tasks, 1)).getChildAt(1);
        // The row's name is the FAMILY1179 text followed by the file count in brackets: 2 here.
        assertEquals(app.getString(R.string.FAMILY1179) + " (2)", ((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.rl_item).performClick();
        // The row's click starts DownloadUsbActivity; Robolectric keeps the intent instead of
        // opening the screen.
        android.content.Intent opened = shadowOf(tasks).getNextStartedActivity();
        assertEquals(DownloadUsbActivity.class.getName(), opened.getComponent().getClassName());
        // Built with that intent, so it gets whatever extras the row put there.
        Activity usb = Robolectric.buildActivity(DownloadUsbActivity.class, opened).setup().get();
        // Both files of the disk are listed; names sorts them.
        until(() -> names(((ExpandableListView) usb.findViewById(R.id.rv_upload)).getExpandableListAdapter()).equals(List.of("a.txt", "b.txt")));
    }

    /** A download the device no longer has fails and stays in the list until its row is deleted. */
    @Test
    public void aFailedDownloadStaysListedUntilItsRowIsDeleted() throws Exception {
        onDevice();
        ContentInfo gone = new ContentInfo();
        gone.setPath("/gone.txt");
        gone.setBytes(5);
        // gone.txt is never written to the server, so its download can only fail.
        offMain(() -> FileOpUtil.INSTANCE.downLoadFile(List.of(gone)));
        Robolectric.buildService(TaskService.class).create().startCommand(0, 1);
        // Status -1 marks the failed download; it stays in the doing list rather than moving to
        // the finished one.
        until(() -> DownloadHelper.getInstance().queryDownloadDoingList().stream().anyMatch(d -> d.getDownloadStatus() == -1));

        TaskActivity1 tasks = Robolectric.buildActivity(TaskActivity1.class).setup().get();
        show(tasks, 1);
        // The failed row still shows when the screen opens.
        until(() -> rows(tasks, 1).equals(List.of("gone.txt")));
        ((ExpandableListView) page(tasks, 1)).getChildAt(1).findViewById(R.id.delete).performClick();
        // Lets the main-looper work of the delete click finish before the checks.
        ShadowLooper.idleMainLooper();
        // Deleting takes the row off the screen and the record out of the table alike.
        assertEquals(List.of(), rows(tasks, 1));
        assertEquals(List.of(), DownloadHelper.getInstance().queryDownloadDoingList());
    }

    /** The app's Room database refuses the main thread; the screens queue transfers off it. */
    private static void offMain(Runnable r) throws InterruptedException {
        Thread t = new Thread(r);
        t.start();
        // join blocks until the call returns, so the test goes on only once the transfer is
        // queued.
        t.join();
    }

    private static void show(Activity a, int page) {
        ((ViewPager) a.findViewById(R.id.select_pager)).setCurrentItem(page);
        // Idles the main looper so the pager's pending work runs before the page is read.
        ShadowLooper.idleMainLooper();
    }

    private static android.view.View page(Activity a, int page) {
        // Takes the fragment manager's list as being in page order; requireView throws when that
        // page's view has not been made yet.
        return ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(page).requireView().findViewById(R.id.rv_upload);
    }

    private static ExpandableListAdapter list(Activity a, int page) {
        return ((ExpandableListView) page(a, page)).getExpandableListAdapter();
    }

    private static List<String> rows(Activity a, int page) {
        return names(list(a, page));
    }

    /**
     * Each child row is read as UploadInfo or else DownloadInfo; the names are sorted so checks do
     * not depend on group or row order.
     */
    private static List<String> names(ExpandableListAdapter l) {
        List<String> names = new java.util.ArrayList<>();
        for (int g = 0; g < l.getGroupCount(); g++) {
            for (int i = 0; i < l.getChildrenCount(g); i++) {
                Object row = l.getChild(g, i);
                names.add(row instanceof UploadInfo ? ((UploadInfo) row).getFilename() : ((DownloadInfo) row).getFileName());
            }
        }
        java.util.Collections.sort(names);
        return names;
    }

    private static List<String> landed(File root) throws Exception {
        // An absent root gives an empty list, since Files.walk would throw on it.
        if (!root.exists()) return List.of();
        try (Stream<Path> walk = Files.walk(root.toPath())) {
            // Only regular files, and only their bare names, so the folder layout on the server
            // does not matter.
            return walk.filter(Files::isRegularFile).map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList());
        }
    }

    private static Path find(File root, String name) throws Exception {
        try (Stream<Path> walk = Files.walk(root.toPath())) {
            // The first match in walk order; orElseThrow fails the test when the name is nowhere.
            return walk.filter(p -> p.getFileName().toString().equals(name)).findFirst().orElseThrow();
        }
    }

    /**
     * Polls at most 300 rounds; each advances the main looper clock 50 ms and sleeps 10 ms of real
     * time for worker threads, about 3 seconds in all.
     */
    private void until(Check condition) throws Exception {
        for (int i = 0; i < 300 && !condition.ok(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // The condition is tried once more after the loop; on failure the message carries the
        // server's request log.
        if (!condition.ok()) fail("waited in vain; requests " + server.log);
    }

    /**
     * Like BooleanSupplier but allowed to throw, so conditions can read files.
     */
    private interface Check {
        boolean ok() throws Exception;
    }
}
