/*
 * Tests drive the app's upload pickers, incoming share screen, TV remote and web page screens
 * under Robolectric. Each test starts its screen with the same extras its caller passes, then
 * checks the server-side results the superclass's server records. Uploads work in two steps: a
 * picker queues upload rows and finishes, then uploaded() starts each queued row and waits for the
 * file to appear in the server's store folder. Media, a small in-memory content provider
 * registered before each test, answers the pickers' media queries from files that media() writes.
 * laidOut and rowWith force a layout so that list rows can be found and clicked.
 */
package com.cyretix.anybox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.bean.DeviceInfo;
import com.cyretix.anybox.db.helper.UserHelper;
import com.cyretix.anybox.db.model.UploadInfo;
import com.cyretix.anybox.db.model.UserInfo;
import com.cyretix.anybox.event.ToFilePath;
import com.cyretix.anybox.ui.external.Share2AppActivity;
import com.cyretix.anybox.ui.main.MainActivity1;
import com.cyretix.anybox.ui.mine.TaskActivity1;
import com.cyretix.anybox.ui.play.VideoClingActivity;
import com.cyretix.anybox.ui.select.SelectAllFileActivity;
import com.cyretix.anybox.ui.select.SelectImageActivity;
import com.cyretix.anybox.ui.select.SelectImageFolderActivity;
import com.cyretix.anybox.ui.select.SelectOtherActivity;
import com.cyretix.anybox.updownload.UploadManager;
import com.cyretix.anybox.updownload.UploadTask;
import com.cyretix.anybox.util.FilePathUtil;
import com.cyretix.anybox.view.popwindow.UploadPopWindow;
import com.cyretix.enbox.model.AppBaseModel;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.ui.h5.WebViewActivity;
import com.cyretix.anybox.ui.play.VideoTvActivity;
import com.cyretix.enbox.StandInTest;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.base.data.prefer.Preference;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The pickers, the web page, the incoming share and the TV remote, started with their callers' extras. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest extends StandInTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Server-side Inbox folder of the signed-in user, where picker uploads land. The first test
     * compares it byte for byte against the picked file.
     */
    private File mine;

    @Before
    public void signIn() {
        // Upload tasks are paused here so that a picker's queued rows stay in the database until
        // uploaded() starts them itself.
        signInAdminOnDemo();
        DataManager.getInstance(app).getPreference().setNASName("demo");
        UploadManager.getInstance().pauseAllTask();
        Robolectric.setupContentProvider(Media.class, "media");
        // Created up front so that uploads into /Inbox have an existing destination on the server.
        mine = new File(server.store.folder, "files/staff/1/Inbox");
        mine.mkdirs();
    }

    @Test
    public void imagesPickedFromAnAlbumUploadToTheFolder() throws Exception {
        File camera = new File(FilePathUtil.DIR_DCIM, "Camera");
        // Both files get the same bucket_id because they share a folder, so they show up as one
        // "Camera" album holding two images.
        byte[] a = media("images", camera, "a.jpg", 2000);
        media("images", camera, "b.jpg", 1200);
        connect();
        Activity albums = popUp(R.id.ll_image);
        assertEquals(SelectImageFolderActivity.class, albums.getClass());
        RecyclerView folders = albums.findViewById(R.id.rv_file_list);
        waitUntil(() -> rowWith(folders, "Camera") != null);
        rowWith(folders, "Camera").performClick();
        Activity images = next();
        assertEquals(SelectImageActivity.class, images.getClass());
        RecyclerView grid = images.findViewById(R.id.rv_file_list);
        // laidOut counts bound rows, not adapter items, so this waits until both images are on
        // screen.
        waitUntil(() -> laidOut(grid) == 2);
        // Pressed before upload so that both images are in the pick, as the two expected paths
        // show.
        images.findViewById(R.id.tv_right).performClick();
        uploaded(images, TaskActivity1.class, "Inbox/a.jpg", "Inbox/b.jpg");
        assertArrayEquals(a, Files.readAllBytes(new File(mine, "a.jpg").toPath()));
        // On top of finishing, the image grid must report RESULT_OK to whatever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(images).getResultCode());
    }

    @Test
    public void documentsPickedByTypeUploadToTheFolder() throws Exception {
        media("file", new File(Environment.getExternalStorageDirectory(), "Documents"), "plan.doc", 900);
        connect();
        Activity docs = popUp(R.id.ll_doc);
        assertEquals(SelectOtherActivity.class, docs.getClass());
        RecyclerView list = docs.findViewById(R.id.rv_video3);
        waitUntil(() -> laidOut(list) > 0 && rowWith(list, "plan.doc") != null);
        docs.findViewById(R.id.tv_right).performClick();
        uploaded(docs, TaskActivity1.class, "Inbox/plan.doc");
    }

    @Test
    public void musicIsPickedWhenTheChatFoldersCannotBeListed() throws Exception {
        media("audio", new File(Environment.getExternalStorageDirectory(), "Music"), "song.mp3", 800);
        // below Android 11 the two chat folders are listed as well; here each path exists but lists nothing
        File wx = new File(FilePathUtil.DIR_WX2), qq = new File(FilePathUtil.DIR_QQ);
        // Each chat path is replaced by a 10-byte regular file. The path then exists, but listing
        // it as a directory yields nothing, so the music list must still load without those
        // folders.
        for (File f : new File[]{wx, qq}) {
            if (f.isDirectory()) { // an earlier test's folder under the same path
                // The walk is sorted in reverse so children are deleted before their parent
                // directories.
                try (var walk = Files.walk(f.toPath())) {
                    walk.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
                }
            }
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[10]);
        }
        int sdk = Build.VERSION.SDK_INT;
        // The level is forced to 29 so that the code path for below Android 11 runs. The finally
        // block restores it and removes both files, so later tests see the real level and no stray
        // files.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            connect();
            Activity music = popUp(R.id.ll_music);
            RecyclerView list = music.findViewById(R.id.rv_video3);
            waitUntil(() -> laidOut(list) > 0 && rowWith(list, "song.mp3") != null);
            music.findViewById(R.id.tv_right).performClick();
            uploaded(music, TaskActivity1.class, "Inbox/song.mp3");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            wx.delete();
            qq.delete();
        }
    }

    @Test
    public void aFileBrowsedOnThePhoneUploadsToTheFolder() throws Exception {
        File notes = new File(Environment.getExternalStorageDirectory(), "Notes");
        notes.mkdirs();
        Files.write(new File(notes, "list.txt").toPath(), new byte[700]);
        // A row for the signed-in user is inserted only when missing, so a run after another test
        // doesn't try to add a duplicate.
        if (UserHelper.getInstance().queryUserInfo(AccountManager.userId) == null) {
            UserHelper.getInstance().insertUserInfo(new UserInfo((long) AccountManager.userId, ""));
        }
        connect();
        Activity all = popUp(R.id.ll_all);
        assertEquals(SelectAllFileActivity.class, all.getClass());
        RecyclerView files = all.findViewById(R.id.rv_local_file);
        waitUntil(() -> laidOut(files) > 0 && rowWith(files, "Notes") != null);
        // Opening a folder reloads the same list with that folder's contents, so the next wait
        // looks for list.txt in this same RecyclerView.
        rowWith(files, "Notes").performClick();
        waitUntil(() -> laidOut(files) > 0 && rowWith(files, "list.txt") != null);
        rowWith(files, "list.txt").performClick();
        uploaded(all, TaskActivity1.class, "Inbox/list.txt");
    }

    @Test
    public void filesSharedIntoTheAppUploadToTheRoot() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "Download/photo.png");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[1500]);
        // Set here because this test builds the share screen directly and never calls connect().
        Constants.UUID = "demo";
        Intent intent = new Intent(app, Share2AppActivity.class).putExtra("paths", new String[]{photo.getPath()});
        Activity share = Robolectric.buildActivity(Share2AppActivity.class, intent).setup().get();
        // Without a folder choice, a share targets the root "/". The expected path "photo.png" is
        // therefore directly under files/staff/1.
        assertEquals("/", ((TextView) share.findViewById(R.id.tv_select_location)).getText().toString());
        uploaded(share, MainActivity1.class, "photo.png");
    }

    @Test
    public void anUploadNeedsTheDeviceAFolderAndAPick() throws Exception {
        media("file", new File(Environment.getExternalStorageDirectory(), "Documents"), "memo.doc", 300);
        // The refusals below are checked in order: no device, then no folder, then nothing picked.
        // Each press must stop at the first unmet need.
        AccountManager.mDevice = null;
        Activity docs = Robolectric.buildActivity(SelectOtherActivity.class,
                new Intent(app, SelectOtherActivity.class).putExtra("selectType", 3)).setup().get();
        waitUntil(() -> laidOut(docs.findViewById(R.id.rv_video3)) > 0);
        docs.findViewById(R.id.tv_start_upload).performClick();
        assertEquals(app.getString(R.string.FAMILY0044), ShadowToast.getTextOfLatestToast());
        connect();
        docs.findViewById(R.id.tv_start_upload).performClick();
        assertEquals(app.getString(R.string.FAMILY0187), ShadowToast.getTextOfLatestToast());
        // the folder picker hands its choice over the event bus
        EventBus.getDefault().post(new ToFilePath("demo", "/Inbox", 1));
        assertEquals("/Inbox", ((TextView) docs.findViewById(R.id.tv_select_location)).getText().toString());
        docs.findViewById(R.id.tv_start_upload).performClick();
        assertEquals(app.getString(R.string.FAMILY0317), ShadowToast.getTextOfLatestToast());
        // After three refused presses the picker stays open, and queued() at the end confirms that
        // none of them queued a row.
        assertFalse(docs.isFinishing());
        // a share that brought no files: nothing to send
        Activity share = Robolectric.buildActivity(Share2AppActivity.class).setup().get();
        share.findViewById(R.id.tv_start_upload).performClick();
        // Idling runs anything the click posted, so the checks below see its full effect.
        ShadowLooper.idleMainLooper();
        assertFalse(share.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(queued().isEmpty());
    }

    @Test
    public void theTvClingScreenIsDeclaredWithItsBodiesStillToDo() {
        assertEquals(VideoClingActivity.class.getName(), app.getPackageManager()
                .resolveActivity(new Intent(app, VideoClingActivity.class), 0).activityInfo.name);
        assertThrows(kotlin.NotImplementedError.class, () -> Robolectric.buildActivity(VideoClingActivity.class).setup());
    }

    @Test
    public void theTvRemoteOpensAndControlsAVideo() throws Exception {
        ContentInfo video = new ContentInfo();
        video.setPath("/videos/clip.mp4");
        video.setUuid("demo");
        // The "duration" extra of 90 gives the seek bar its range, and the title comes from the
        // last segment of the content's path.
        Intent intent = new Intent(app, VideoTvActivity.class).putExtra("content", video).putExtra("duration", 90L);
        Activity tv = Robolectric.buildActivity(VideoTvActivity.class, intent).setup().get();
        assertEquals("clip.mp4", ((TextView) tv.findViewById(R.id.tv_video_name)).getText().toString());

        tv.findViewById(R.id.ic_play).performClick();
        // tvState() reflects the server's TV record, which changes only once the command request
        // completes, hence the waits instead of direct asserts.
        waitUntil(() -> tvState().has("file"));
        assertEquals("/videos/clip.mp4", tvState().get("file").getAsString());
        assertTrue(tvState().get("playing").getAsBoolean());
        waitUntil(() -> app.getString(R.string.FAMILY0545).equals(ShadowToast.getTextOfLatestToast()));

        // Without the TV connected, the other commands are refused on the phone
        tv.findViewById(R.id.ic_add).performClick();
        assertEquals(app.getString(R.string.FAMILY0547), ShadowToast.getTextOfLatestToast());
        // Only the earlier play command reached the server; the volume press was refused before
        // sending.
        assertEquals(1, server.store.state.getAsJsonArray("tvCommands").size());

        AccountManager.connectStatus = 2;
        // With connectStatus set to 2, a second play press toggles the TV to paused, and volume
        // presses are sent instead of refused.
        tv.findViewById(R.id.ic_play).performClick();
        waitUntil(() -> !tvState().get("playing").getAsBoolean());
        tv.findViewById(R.id.ic_add).performClick();
        waitUntil(() -> tvState().get("volume").getAsInt() == 60);
        android.widget.SeekBar bar = tv.findViewById(R.id.player_seekbar);
        android.widget.SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // The listener is called by hand around setProgress because Robolectric delivers no touch
        // drag.
        drag.onStartTrackingTouch(bar); // dragged from 0 to 45: the TV goes where the bar is let go
        bar.setProgress(45);
        drag.onStopTrackingTouch(bar);
        waitUntil(() -> tvState().get("position").getAsInt() == 45);
        tv.findViewById(R.id.iv_back).performClick();
        waitUntil(tv::isFinishing);
        // Leaving the screen clears the file from the TV state.
        assertFalse(tvState().has("file"));
    }

    @Test
    public void anIpfsVideoOpensThroughItsOwnCommand() throws Exception {
        // fileType 13 with an ipfs_hash selects the hash-based play request instead of a path from
        // a ContentInfo.
        Intent intent = new Intent(app, VideoTvActivity.class).putExtra("fileType", 13)
                .putExtra("ipfs_hash", "QmHash").putExtra("fileName", "ipfs.mp4");
        Activity tv = Robolectric.buildActivity(VideoTvActivity.class, intent).setup().get();
        tv.findViewById(R.id.ic_play).performClick();
        waitUntil(() -> tvState().has("file"));
        assertEquals("QmHash", tvState().get("file").getAsString());
        // The server log must show the dedicated request path, not only the resulting state.
        assertTrue(server.log.contains("/playIPFSVideoOnTV"));
    }

    @Test
    public void theWebPageLoadsTheGivenAddress() {
        String url = server.url() + "protocol/user/index.html";
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", url).putExtra("title", "User agreement");
        Activity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("User agreement", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The WebView is not looked up by id: find() searches the container's view tree for the
        // first WebView.
        WebView view = find(web.findViewById(R.id.ll_container));
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ pickers' steps

    /** Robolectric has no media store: this provider answers its queries from the files a test adds. */
    public static class Media extends ContentProvider {
        /**
         * In-memory database, created anew for each provider instance. Its columns carry the
         * media-store names the pickers query by.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, kind TEXT, _data TEXT, _display_name TEXT,"
                    + " bucket_id TEXT, bucket_display_name TEXT, album_id INTEGER, album TEXT, date_added INTEGER, date_modified INTEGER, _size INTEGER, mime_type TEXT, duration INTEGER, is_drm INTEGER)");
            return true;
        }

        /** external/images/media gives "images"; external/file, every kind. */
        private static String kind(Uri uri) {
            return uri.getPathSegments().size() > 2 ? uri.getPathSegments().get(1) : null;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            String kind = kind(uri);
            if (kind == null) {
                // A null kind means a file-level query, which may return rows of any kind.
                return db.query("media", columns, where, args, null, null, order);
            }
            // The kind becomes the first bind argument, so the caller's own arguments shift right
            // by one. For example, where "_size > ?" with ["0"] becomes "kind = ? AND (_size > ?)"
            // with ["images", "0"].
            String[] all = new String[(args == null ? 0 : args.length) + 1];
            all[0] = kind;
            if (args != null) {
                System.arraycopy(args, 0, all, 1, args.length);
            }
            // The caller's clause is wrapped in parentheses so an OR inside it can't escape the
            // kind filter.
            return db.query("media", columns, "kind = ?" + (where == null ? "" : " AND (" + where + ")"), all, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put("kind", kind(uri));
            // date_added is in seconds, as the media store keeps it.
            values.put("date_added", System.currentTimeMillis() / 1000);
            // The new row's URI is the insert URI with the row id appended.
            Uri row = ContentUris.withAppendedId(uri, db.insert("media", null, values));
            // Pickers that watch the media URIs reload their lists after an insert.
            getContext().getContentResolver().notifyChange(uri, null); // as the media store tells its watchers
            return row;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** Writes a file of {@code size} bytes into {@code dir} and lists it in the media store. */
    private byte[] media(String kind, File dir, String name, int size) throws Exception {
        byte[] content = new byte[size];
        for (int i = 0; i < size; i++) {
            // Content is deterministic per name and position. For "a.jpg" (length 5), byte 0 is 5
            // and byte 1 is 36, so returned bytes can be compared with the upload.
            content[i] = (byte) (i * 31 + name.length());
        }
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), content);
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath());
        v.put("_display_name", name);
        // A hash of the folder path is used, so every file in one folder shares one album bucket.
        v.put("bucket_id", String.valueOf(dir.getPath().hashCode()));
        v.put("bucket_display_name", dir.getName());
        app.getContentResolver().insert(Uri.parse("content://media/external/" + kind + ("file".equals(kind) ? "" : "/media")), v);
        return content;
    }

    /** The device is reached, as the consumer home leaves it. */
    private static void connect() {
        AccountManager.connectStatus = 2;
        // A device whose bar_code is "demo", the same id as Constants.UUID and the folder target
        // in popUp.
        AccountManager.mDevice = new com.google.gson.Gson().fromJson("{bar_code:'demo'}", DeviceInfo.class);
        Constants.UUID = "demo";
    }

    /** A file screen's upload pop-up, for the folder that screen shows: one of its entries. */
    private Activity popUp(int entry) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UploadPopWindow pop = new UploadPopWindow(host);
        // The target folder is set before the entry is clicked, so the picker that opens uploads
        // into /Inbox, as the "Inbox/" paths expected later show.
        pop.mToFilePath = new ToFilePath("demo", "/Inbox", 1);
        pop.init();
        // Shown anchored to the host's decor view so that its content view is inflated and its
        // entries can be clicked.
        pop.showMoreWindow(host.getWindow().getDecorView());
        pop.getContentView().findViewById(entry).performClick();
        return next();
    }

    private Activity next() {
        // The click's start request may be posted, so the main looper is idled before reading the
        // started intent. If nothing was started, next is null and the test fails here.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        try {
            // The launched class is built with the very intent that started it, so the caller's
            // extras reach the screen.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // A started class that can't be loaded fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    /**
     * Presses upload: the picker queues the files and opens {@code then}. The queued rows are started as the
     * transfer list starts them; each file lands in My files.
     */
    private void uploaded(Activity picker, Class<?> then, String... paths) throws Exception {
        picker.findViewById(R.id.tv_start_upload).performClick();
        // The upload press finishes the picker only once its rows are queued, so queued() below
        // can see them.
        waitUntil(picker::isFinishing);
        assertEquals(app.getString(R.string.FAMILY0136), ShadowToast.getTextOfLatestToast());
        assertEquals(then.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        List<UploadInfo> rows = queued();
        assertEquals(paths.length, rows.size());
        for (UploadInfo row : rows) {
            // Tasks are started here because signIn paused the manager. Each path is then checked
            // relative to files/staff/1, e.g. "Inbox/a.jpg" maps to the mine folder.
            UploadTask task = new UploadTask(row);
            UploadManager.getInstance().addTask(task);
            UploadManager.getInstance().startTask(task);
        }
        File files = new File(server.store.folder, "files/staff/1");
        waitUntil(() -> java.util.Arrays.stream(paths).allMatch(p -> new File(files, p).isFile()));
    }

    private static List<UploadInfo> queued() throws Exception {
        // The query runs on another thread and the test blocks on get() for its result. Arguments
        // 1, "demo", null and false select the rows the pickers queue in these tests.
        return Executors.newSingleThreadExecutor().submit(() ->
                new AppBaseModel().mDB.uploadInfoDao().queryUpList(1, "demo", null, false)).get();
    }

    private static int laidOut(RecyclerView rv) {
        // Robolectric draws no frames, so the list is measured and laid out by hand at a fixed
        // 1080x1920 to bind its visible rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildCount();
    }

    private static View rowWith(RecyclerView rv, String text) {
        // The list is laid out first, so rows from data loaded since the last layout are bound
        // before being searched.
        laidOut(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (hasText(rv.getChildAt(i), text)) {
                // The first bound row whose view tree holds the text is returned, and null if none
                // does.
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search over the view tree that returns the first WebView, or null when there is
     * none.
     */
    private static WebView find(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = find(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    private JsonObject tvState() {
        // The superclass's server keeps the TV record under "tv", from which the remote tests read
        // file, playing, volume and position.
        return server.store.state.getAsJsonObject("tv");
    }

}
