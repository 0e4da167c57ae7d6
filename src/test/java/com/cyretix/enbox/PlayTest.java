/*
 * Drives the file viewers end to end under Robolectric. Each test writes files into the server's
 * store folder under files/staff/1 and builds ContentInfo records for them with stored. It hands
 * one record to FileOpUtil.playFile through open, which returns the activity that was started. The
 * tests then act on the viewer through page, tap, click and waitFor, and check the server's files,
 * its state and its request log. signIn must run first: it registers the token with the server,
 * points the preferences and the Retrofit client at the server url, and plants the same
 * preferences in AccountManager.
 */
package com.cyretix.enbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.player.play.SampleVideo;
import com.cyretix.anybox.ui.file.FileDetailActivity1;
import com.cyretix.anybox.ui.main.HomeActivity;
import com.cyretix.anybox.player.video.base.GSYVideoView;
import com.cyretix.anybox.ui.play.DocPlayActivity;
import com.cyretix.anybox.ui.play.ImagePlayActivity;
import com.cyretix.anybox.ui.play.MusicPlayerActivity;
import com.cyretix.anybox.ui.play.VideoPlayActivity;
import com.cyretix.anybox.ui.viewmodel.HomeViewModel;
import com.cyretix.anybox.util.FastHashUtil;
import com.cyretix.anybox.util.FileOpUtil;
import com.cyretix.anybox.util.FilePathUtil;
import com.cyretix.anybox.view.dialog.FileExistDialog;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.base.data.prefer.Preference;
import com.cyretix.enbox.base.network.WebApi;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** A16: a tapped file opens in the viewer of its type, which reads it from the device. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest extends StandInTest {
    /**
     * signIn registers this token in the server's tokens map, and the video stream test expects it
     * verbatim as access_token.
     */
    private static final String TOKEN = "t-play";
    /** The screen that lists the files; FileListFragment hands a tapped item to playFile. */
    private Activity list;

    @Before
    public void signIn() throws Exception {
        // Maps the token to staff id 1, the same user whose files live under files/staff/1, so the
        // server accepts the app's requests for them.
        server.store.state.getAsJsonObject("tokens").addProperty(TOKEN, 1);
        Preference pref = DataManager.getInstance(RuntimeEnvironment.getApplication()).getPreference();
        pref.setToken(TOKEN);
        pref.setCurrentUserId(1);
        pref.setDeviceAddress(server.url());
        // Rebuilt after setDeviceAddress so that requests go to this test's server url and not to
        // a client built earlier.
        WebApi.getInstance().resetRetrofit(); // the list screens' requests go through it
        // AccountManager keeps the preferences of the first application this JVM made
        Field kept = AccountManager.class.getDeclaredField("pref");
        kept.setAccessible(true);
        kept.set(null, pref);
        // Both static token fields get the token the server now accepts.
        AccountManager.token = AccountManager.mToken = TOKEN;
        // A bare Activity serves as the context that playFile starts the viewer from; follow(list)
        // then picks up the intent it started.
        list = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void anImageOpensInThePagerAndDeletesOnTheDevice() throws Exception {
        ContentInfo a = stored("/pics/a.png", "image/png", "A");
        ContentInfo b = stored("/pics/b.png", "image/png", "B");
        ContentInfo doc = stored("/pics/notes.txt", "text/plain", "N");
        // open(b, a, doc, b) taps b in the folder [a, doc, b]; only the two images become pages,
        // so b is page index 1 and the label reads 2 / 2.
        Activity viewer = open(b, a, doc, b);
        assertEquals(ImagePlayActivity.class, viewer.getClass());
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 / 2", ((TextView) viewer.findViewById(R.id.tv_index)).getText().toString());

        // The button with id iv_rename on the visible page opens a confirmation dialog; click then
        // presses every view labelled FAMILY0102 in it.
        page(pager).findViewById(R.id.iv_rename).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), viewer.getString(R.string.FAMILY0102));
        // The delete answer arrives asynchronously, so the test polls until the pager drops to one
        // page, then checks that only b.png left the store.
        waitFor(() -> pager.getAdapter().getCount() == 1);
        assertFalse(new File(server.store.folder, "files/staff/1/pics/b.png").exists());
        assertTrue(new File(server.store.folder, "files/staff/1/pics/a.png").exists());
        assertEquals("1 / 1", ((TextView) viewer.findViewById(R.id.tv_index)).getText().toString());
    }

    /** A finger tap, not only performClick, on a button of the viewer's bar reaches its action. */
    @Test
    public void aFingerTapOnTheViewersBarAsksToDelete() throws Exception {
        ContentInfo a = stored("/pics/a.png", "image/png", "A");
        Activity viewer = open(a, a);
        View delete = page(viewer.findViewById(R.id.view_pager)).findViewById(R.id.iv_rename);
        // Down and up share down time t and both land at (5, 5) inside the button, 50 ms apart,
        // which the view's touch handling treats as a tap.
        long t = SystemClock.uptimeMillis();
        delete.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        delete.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The click is posted after the up event, so the looper must run before the dialog exists.
        ShadowLooper.idleMainLooper();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked != null && asked.isShowing());
    }

    @Test
    public void anImageOfMyFilesIsFavouredUnfavouredAndRenamedInTheViewer() throws Exception {
        stored("/a.png", "image/png", "A");
        stored("/b.png", "image/png", "B");
        // The static call type is set to MINE before HomeActivity is built, so the screen lists
        // the root of My files, where a.png and b.png were stored.
        HomeViewModel.setCurrent_call_type(HomeViewModel.CurrentType.MINE);
        Activity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(list, HomeActivity.class).putExtra("name", list.getString(R.string.FAMILY1277))).setup().get();
        // The list loads from the server, so the row must appear before it can be tapped; follow
        // then takes the viewer that the tap started.
        waitUntil(() -> hasText(home.getWindow().getDecorView(), "b.png"));
        tap(home.getWindow().getDecorView(), "b.png");
        Activity viewer = follow(home);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        // The server's favorites map is keyed by the user id as a string; favouring adds the path
        // to the array under "1" and unfavouring empties it.
        JsonObject favourites = server.store.state.getAsJsonObject("favorites");
        page(pager).findViewById(R.id.iv_favorite).performClick();
        waitUntil(() -> viewer.getString(R.string.FAMILY0128).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[\"/b.png\"]", favourites.get("1").toString());
        page(pager).findViewById(R.id.iv_favorite).performClick();
        waitUntil(() -> favourites.getAsJsonArray("1").size() == 0);

        page(pager).findViewById(R.id.iv_more).performClick();
        // The more menu fills in after the click is processed, so tap is retried inside waitFor
        // until it finds the FAMILY0103 entry.
        waitFor(() -> tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), viewer.getString(R.string.FAMILY0103)));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.et_file_name)).setText("c");
        rename.findViewById(R.id.tv_done).performClick();
        waitUntil(() -> new File(server.store.folder, "files/staff/1/c.png").isFile());
        assertFalse(new File(server.store.folder, "files/staff/1/b.png").exists());
    }

    @Test
    public void aVideoPlaysTheStreamOfTheDevice() throws Exception {
        ContentInfo clip = stored("/movies/clip.mp4", "video/mp4", "V");
        // playable must be installed before open, so that the media engine's first prepare records
        // the stream and reports a 60 s length.
        List<DataSource> played = playable();
        Activity viewer = open(clip, clip);
        assertEquals(VideoPlayActivity.class, viewer.getClass());
        SampleVideo player = viewer.findViewById(R.id.videoPlayer);
        // The expected url traces the request: server url, downloadStaffFile, the token, the path
        // /movies/clip.mp4 encoded as %2Fmovies%2Fclip.mp4, is_share=false, share_staff_id=1 and
        // the hash h-clip.mp4 that stored built from the name.
        assertEquals(Arrays.asList(DataSource.toDataSource(server.url() + "downloadStaffFile?access_token=" + TOKEN
                + "&path=%2Fmovies%2Fclip.mp4&is_share=false&share_staff_id=1&hash=h-clip.mp4")), played);
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals("clip.mp4", player.getTitleTextView().getText().toString());
    }

    @Test
    public void musicPlaysAndPausesWithItsOwnButton() throws Exception {
        ContentInfo song = stored("/music/Band - Song.mp3", "audio/mpeg", "M");
        List<DataSource> played = playable();
        Activity viewer = open(song, song);
        assertEquals(MusicPlayerActivity.class, viewer.getClass());
        assertEquals(1, played.size());
        // The name Band - Song.mp3 is split around " - ", giving the title Song and the artist
        // Band.
        assertEquals("Song", ((TextView) viewer.findViewById(R.id.music_name)).getText().toString());
        assertEquals("Band", ((TextView) viewer.findViewById(R.id.music_artist)).getText().toString());
        SampleVideo player = viewer.findViewById(R.id.videoPlayer);
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        // Advances the looper clock six seconds so the progress updates run: the total shows the
        // 60 000 ms from playable as 01:00, and the seek bar has moved to at least 9.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("01:00", ((TextView) viewer.findViewById(R.id.total_time)).getText().toString());
        assertTrue(((SeekBar) viewer.findViewById(R.id.player_seekbar)).getProgress() >= 9);
        // btn_play toggles, so pressing it while playing pauses.
        viewer.findViewById(R.id.btn_play).performClick();
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, player.getCurrentState());
    }

    @Test
    public void aDocumentIsDownloadedAndShownByName() throws Exception {
        ContentInfo doc = stored("/docs/report.txt", "text/plain", "the report");
        Activity viewer = open(doc, doc);
        assertEquals(DocPlayActivity.class, viewer.getClass());
        View reader = viewer.findViewById(R.id.rl_root);
        // rl_root only becomes visible after the download step, so the test waits on it before
        // reading the downloaded copy.
        waitFor(() -> reader.getVisibility() == View.VISIBLE);
        // without the X5 core the reader can't take the file: the download panel stays, with the name
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ll_down).getVisibility());
        assertEquals("report.txt", ((TextView) viewer.findViewById(R.id.tv_name)).getText().toString());
        // The copy lands in FilePathUtil.DIR_DOWNLOAD under the file's own name, with the bytes
        // the server stored.
        assertEquals("the report", Files.readString(new File(FilePathUtil.DIR_DOWNLOAD + "report.txt").toPath()));
    }

    @Test
    public void aDocumentAlreadyDownloadedIsShownWithoutDownloadingAgain() throws Exception {
        ContentInfo doc = stored("/docs/kept.txt", "text/plain", "kept");
        File local = new File(FilePathUtil.DIR_DOWNLOAD + "kept.txt");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        // The record's hash is replaced by the lowercased getFileSHA of the local copy, unlike the
        // h- hash that stored sets, so the viewer finds a matching copy.
        doc.setHash(FastHashUtil.getFileSHA(local.getPath()).toLowerCase(Locale.ROOT));
        Activity viewer = open(doc, doc);
        View reader = viewer.findViewById(R.id.rl_root);
        waitFor(() -> reader.getVisibility() == View.VISIBLE);
        // server.log holds request paths, and none of them may end in downloadStaffFile.
        assertFalse(server.log.stream().anyMatch(p -> p.endsWith("downloadStaffFile")));
    }

    @Test
    public void aDocumentMissingOnTheDeviceFailsToDownload() throws Exception {
        ContentInfo doc = stored("/docs/gone.pdf", "application/pdf", "x");
        // The record still names the file but its bytes are gone from the store, so the download
        // fails: the FAMILY0224 toast shows and bt_open stays hidden.
        new File(server.store.folder, "files/staff/1/docs/gone.pdf").delete();
        Activity viewer = open(doc, doc);
        String failed = viewer.getString(R.string.FAMILY0224);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, viewer.findViewById(R.id.bt_open).getVisibility());
    }

    @Test
    public void anImageMovesToAFolderPickedInTheViewer() throws Exception {
        Activity viewer = pictures();
        // pick chooses the FAMILY0104 action and taps the album row; bt_confirm then sends the
        // move.
        Dialog picker = pick(viewer, R.string.FAMILY0104, "album");
        picker.findViewById(R.id.bt_confirm).performClick();
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        // A moved file leaves the viewer's folder, so the pager shrinks from 2 pages to 1.
        waitFor(() -> pager.getAdapter().getCount() == 1);
        assertTrue(new File(server.store.folder, "files/staff/1/album/b.png").exists());
        assertFalse(new File(server.store.folder, "files/staff/1/pics/b.png").exists());
    }

    @Test
    public void aCopyOntoTheSameNameKeepsBoth() throws Exception {
        Activity viewer = pictures();
        // Stored after pictures so that /album already holds a b.png with content old before the
        // copy arrives.
        stored("/album/b.png", "image/png", "old");
        pick(viewer, R.string.FAMILY0105, "album").findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FileExistDialog);
        // tv_retain keeps both files: the copy is named b(1).png with content B, the old b.png is
        // untouched, and, this being a copy, the source stays in /pics.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_retain).performClick();
        File kept = new File(server.store.folder, "files/staff/1/album/b(1).png");
        waitFor(kept::exists);
        assertEquals("B", Files.readString(kept.toPath()));
        assertEquals("old", Files.readString(new File(server.store.folder, "files/staff/1/album/b.png").toPath()));
        assertTrue(new File(server.store.folder, "files/staff/1/pics/b.png").exists());
    }

    @Test
    public void detailsShowTheImage() throws Exception {
        Activity viewer = pictures();
        page(viewer.findViewById(R.id.view_pager)).findViewById(R.id.iv_more).performClick();
        // FAMILY0106 in the more menu starts FileDetailActivity1, whose file_path shows the item's
        // path on the device.
        waitFor(() -> tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), viewer.getString(R.string.FAMILY0106)));
        Activity details = follow(viewer);
        assertEquals(FileDetailActivity1.class, details.getClass());
        assertEquals("/pics/b.png", ((TextView) details.findViewById(R.id.file_path)).getText().toString());
    }

    @Test
    public void aMoveOfAFileGoneFromTheDeviceFails() throws Exception {
        Activity viewer = pictures();
        Dialog picker = pick(viewer, R.string.FAMILY0104, "album");
        // Deleting the source after the picker is up but before confirming makes the move fail
        // with 404; the toast must match ErrorMsg's text for 404, and both pages stay.
        new File(server.store.folder, "files/staff/1/pics/b.png").delete();
        picker.findViewById(R.id.bt_confirm).performClick();
        String failed = ErrorMsg.INSTANCE.getError(404);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    /** The viewer on b.png of /pics, with a folder /album beside it. */
    private Activity pictures() throws Exception {
        ContentInfo a = stored("/pics/a.png", "image/png", "A");
        ContentInfo b = stored("/pics/b.png", "image/png", "B");
        // The folder only has to exist on disk for the picker to list it as album.
        new File(server.store.folder, "files/staff/1/album").mkdirs();
        // open(b, a, b) taps b in the folder [a, b], so the viewer starts on the second page.
        return open(b, a, b);
    }

    /** More, then move or copy: opens the folder picker on the device's folder given. */
    private Dialog pick(Activity viewer, int action, String folder) throws Exception {
        page(viewer.findViewById(R.id.view_pager)).findViewById(R.id.iv_more).performClick();
        waitFor(() -> tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), viewer.getString(action)));
        Dialog picker = ShadowDialog.getLatestDialog();
        // Both taps sit in waitFor because each dialog and its folder list fill in after a looper
        // turn or a server reply; tap returns false until the text is shown.
        waitFor(() -> tap(picker.getWindow().getDecorView(), folder));
        return picker;
    }

    /** A file of My files on the device, as the list shows it. */
    private ContentInfo stored(String path, String mime, String content) throws Exception {
        // The record's path is relative to the My files root, which is files/staff/1 in the store.
        File f = new File(server.store.folder, "files/staff/1" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        ContentInfo info = new ContentInfo(null, path, false);
        info.setMime_type(mime);
        // The hash is h- plus the file name, e.g. h-clip.mp4, not a digest of the bytes; the video
        // url test expects exactly that value.
        info.setHash("h-" + info.getFileName());
        return info;
    }

    /** Taps the item in a list of the folder's items; returns the screen that opens. */
    private Activity open(ContentInfo item, ContentInfo... folder) {
        // playFile gets a fresh ArrayList on each call, separate from the varargs array.
        FileOpUtil.INSTANCE.playFile(list, item, new ArrayList<>(Arrays.asList(folder)), false);
        Activity viewer = follow(list);
        // The idle lets posted setup work, such as creating the pager's pages, settle before the
        // test reads the viewer.
        ShadowLooper.idleMainLooper();
        return viewer;
    }

    /** Lets the media engine play any stream for a minute; returns the streams it was given. */
    private static List<DataSource> playable() {
        List<DataSource> played = new ArrayList<>();
        // Each data source the media engine prepares is recorded and given a 60 000 ms duration
        // with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60_000, 0);
        });
        return played;
    }

    /** The page of the pager that is on screen. */
    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A ViewPager also keeps neighbouring pages as children. The shown page is the child
            // whose left edge equals the pager's horizontal scroll, e.g. left 1080 when scrolled
            // to 1080.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Reached when no child lines up with the scroll, for example before layout.
        throw new AssertionError("no page on screen");
    }

    /** Taps the list row (or else the view) that shows the text; false when none does. */
    private static boolean tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View row = root;
            // Climbs until the next parent is a RecyclerView, so the click goes to the whole row;
            // if there is no RecyclerView above, the climb reaches the top and the TextView itself
            // is clicked.
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            (row.getParent() instanceof RecyclerView ? row : root).performClick();
            return true;
        }
        // Searches depth first and stops at the first match, so only one view is tapped.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (tap(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike tap, clicks the matching TextView itself and keeps searching, so every view with that
     * text is clicked and nothing reports whether one was found.
     */
    private static void click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok;
        // Checks first, then runs up to 100 rounds of a 50 ms sleep and a main looper idle, about
        // five seconds; the sleep lets the server reply, and the idle runs what it posted.
        for (int i = 0; !(ok = done.getAsBoolean()) && i < 100; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Fails with the last result if the condition never held.
        assertTrue(ok);
    }
}
