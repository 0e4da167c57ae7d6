/*
 * Opens the file spaces from the main screen's drawer under Robolectric and checks their lists and
 * file operations against folders in the server's store. seed signs in the admin, stores an
 * encrypted phone in the preferences, grants storage permissions and writes three files under
 * files/staff/1. Tests reach a screen through space and open, wait with until, which advances the
 * main looper's clock, and read the shown names from the FileListAdapter. select, bottom, more and
 * pick drive the selection bar and its dialogs, while file checks read the store's folder
 * directly.
 */
package com.cyretix.enbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.ui.file.adapter.FileListAdapter;
import com.cyretix.anybox.ui.main.HomeActivity;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.base.utils.DESUtil;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** A5 to A10: the file spaces opened from the main screen's drawer, and the file operations there. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest extends SignedInTest {
    private File mine;

    /**
     * Static copy of the inherited server, set in seed, so the static until can print the request
     * log when a wait fails.
     */
    static standin.StandInServer srv;

    @Before
    public void seed() throws IOException {
        srv = server;
        signIn(1, true);
        // The phone is stored in the form DESUtil gives; the delete test reads the SMS code sent
        // to this number.
        DataManager.getInstance(app()).getPreference().setPhoneNum(DESUtil.encryptAndBase64("13800000000"));
        // Storage permissions are granted before any screen opens.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // My files of member 1 live under files/staff/1 of the store's folder.
        mine = new File(server.store.folder, "files/staff/1");
        put(mine, "Docs/plan.txt", "plan");
        put(mine, "Docs/Old/notes.txt", "notes");
        put(mine, "readme.txt", "hello");
    }

    @Test
    public void myFilesListsTheFilesOpensAFolderAndGoesBack() {
        Activity home = space(R.id.mine_folder);
        // Only the top level is listed: Old and plan.txt appear only inside Docs.
        assertEquals(List.of("Docs", "readme.txt"), names(home));
        Activity docs = open(home, "Docs");
        assertEquals("Docs", text(docs, R.id.tv_title));
        assertEquals(List.of("Old", "plan.txt"), names(docs));
        // Back finishes the folder screen, and the home list still shows its two entries.
        docs.findViewById(R.id.iv_back).performClick();
        assertTrue(docs.isFinishing());
        assertEquals(List.of("Docs", "readme.txt"), names(home));
    }

    @Test
    public void pullingRefreshesAndScrollingLoadsTheNextPage() throws IOException {
        // 25 files, f00 to f24, exceed one page: the first load shows 20 and scrolling to the last
        // row fetches the other 5.
        for (int i = 0; i < 25; i++) {
            put(mine, String.format("Many/f%02d.txt", i), "x");
        }
        Activity many = open(space(R.id.mine_folder), "Many");
        assertEquals(20, names(many).size());
        RecyclerView rv = many.findViewById(R.id.rv_file_list);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        until(() -> names(many).size() == 25);
        // A file added after loading appears only after a refresh.
        put(mine, "Many/new.txt", "x");
        rv.scrollToPosition(0);
        // A pull starts a refresh only once the list is at its top.
        until(() -> !rv.canScrollVertically(-1));
        View srl = many.findViewById(R.id.srl_file_list);
        long t = SystemClock.uptimeMillis();
        // A down event, moves to y 60 and 400 and an up at 400 make a pull of 390 pixels on the
        // refresh layout.
        srl.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y : new int[]{60, 400}) {
            srl.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        srl.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
        until(() -> names(many).contains("new.txt"));
        // Refresh starts again from the first page, so the list is back to 20 names, now with
        // new.txt among them.
        assertEquals(20, names(many).size());
    }

    @Test
    public void newFolderIsCreatedAndOpened() {
        Activity home = space(R.id.mine_folder);
        // The floating button opens a menu dialog; its new-folder entry opens a second dialog with
        // a name field, shown once the looper runs.
        home.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.new_file_tv).performClick();
        ShadowLooper.idleMainLooper();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_file_name)).setText("Projects");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        // Creating the folder also opens it; the started intent carries the path /Projects within
        // My files.
        until(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals("/Projects", next.getStringExtra("path"));
        assertTrue(new File(mine, "Projects").isDirectory());
        assertTrue(names(home).contains("Projects"));
    }

    @Test
    public void newFolderWithATakenOrEmptyNameIsRefused() {
        Activity home = space(R.id.mine_folder);
        home.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.new_file_tv).performClick();
        ShadowLooper.idleMainLooper();
        Dialog add = ShadowDialog.getLatestDialog();
        // An empty name is refused at once with the FAMILY0929 toast and the dialog stays open.
        add.findViewById(R.id.tv_done).performClick();
        assertEquals(string(R.string.FAMILY0929), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        ((TextView) add.findViewById(R.id.et_file_name)).setText("Docs");
        add.findViewById(R.id.tv_done).performClick();
        until(() -> string(R.string.error_5105).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void renameKeepsTheExtension() {
        Activity home = space(R.id.mine_folder);
        // The rename dialog shows the name without its extension, and the saved name gets .txt
        // back: guide becomes guide.txt.
        more(home, "readme.txt", R.string.FAMILY0103);
        Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals("readme", text(rename, R.id.et_file_name));
        ((TextView) rename.findViewById(R.id.et_file_name)).setText("guide");
        rename.findViewById(R.id.tv_done).performClick();
        until(() -> names(home).contains("guide.txt"));
        assertTrue(new File(mine, "guide.txt").isFile());
        assertFalse(new File(mine, "readme.txt").exists());
    }

    @Test
    public void deleteAsksForTheSmsCodeThenDeletes() {
        Activity home = space(R.id.mine_folder);
        select(home, "readme.txt");
        // Index 2 of the bottom bar starts a delete, which asks for confirmation first.
        bottom(home, 2);
        clickInDialog(string(R.string.FAMILY0102));
        // 2310: no file token yet; the code sent to the phone buys one and the delete is retried
        until(() -> isShowing() && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string(R.string.FAMILY0490)));
        // That entry opens the SMS dialog, which is given the code sent to 13800000000, the phone
        // stored in seed.
        clickInDialog(string(R.string.FAMILY0490));
        Dialog sms = ShadowDialog.getLatestDialog();
        ((TextView) sms.findViewById(R.id.sms_code)).setText(sentCode("13800000000"));
        sms.findViewById(R.id.confirm).performClick();
        until(() -> !names(home).contains("readme.txt"));
        assertFalse(new File(mine, "readme.txt").exists());
        // The server now keeps one file token, which lets the next delete skip the SMS step.
        assertEquals(1, server.store.state.getAsJsonObject("fileTokens").size());

        // with the token kept, the next delete goes through at once
        select(home, "Docs");
        bottom(home, 2);
        clickInDialog(string(R.string.FAMILY0102));
        // Deleting Docs empties My files, since readme.txt is already gone.
        until(() -> names(home).isEmpty());
        assertFalse(new File(mine, "Docs").exists());
    }

    @Test
    public void moveIntoAFolderOfMyFiles() {
        Activity home = space(R.id.mine_folder);
        more(home, "readme.txt", R.string.FAMILY0104);
        // The target dialog lists the spaces by name; picking My files and then Docs walks into
        // that folder.
        pick("我的文件");
        pick("Docs");
        // Confirms only once the title shows Docs, so the move goes into the picked folder.
        until(() -> "Docs".equals(text(ShadowDialog.getLatestDialog(), R.id.dialog_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_start_upload).performClick();
        // After the move only Docs remains at the top level.
        until(() -> names(home).equals(List.of("Docs")));
        assertTrue(new File(mine, "Docs/readme.txt").isFile());
    }

    @Test
    public void copyIntoTheOfficeFolderOfTheDepartment() throws IOException {
        Activity home = space(R.id.mine_folder);
        more(home, "readme.txt", R.string.FAMILY0105);
        // The chosen target is the default department's folder, which the store keeps under
        // files/dept/1/Office/default.
        pick("企业文件");
        pick("default");
        until(() -> "default".equals(text(ShadowDialog.getLatestDialog(), R.id.dialog_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_start_upload).performClick();
        File copy = new File(server.store.folder, "files/dept/1/Office/default/readme.txt");
        until(copy::isFile);
        assertEquals("hello", Files.readString(copy.toPath()));
        // The copy leaves the source in place.
        assertTrue(new File(mine, "readme.txt").isFile());
    }

    @Test
    public void detailsShowTheSelectedFile() {
        Activity home = space(R.id.mine_folder);
        more(home, "readme.txt", R.string.FAMILY0106);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("readme.txt", text(details, R.id.tv_title));
        assertEquals("text/plain", text(details, R.id.tv_type));
        // The path shown is the FAMILY1277 string followed by the file's path in the space.
        assertEquals(string(R.string.FAMILY1277) + "/readme.txt", text(details, R.id.tv_path));
    }

    @Test
    public void officeListsTheDepartmentFiles() throws IOException {
        // Department 1 keeps its files under files/dept/1; the office space lists Office, then a
        // folder per department, then its files.
        put(new File(server.store.folder, "files/dept/1"), "Office/default/budget.xls", "1,2");
        Activity office = space(R.id.office_folder);
        assertEquals(List.of("Office"), names(office));
        Activity departments = open(office, "Office");
        assertEquals(List.of("default"), names(departments));
        Activity dept = open(departments, "default");
        assertEquals(List.of("budget.xls"), names(dept));
        // The add button is shown inside the department folder.
        assertEquals(View.VISIBLE, dept.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void sharedWithMeListsTheShareOfAnotherMemberAndItsFiles() throws IOException {
        // Member 2 shares /Plans with member 1 with auth r; the listed files come from member 2's
        // own tree under files/staff/2.
        server.store.state.getAsJsonArray("staff").add(JsonParser.parseString(
                "{id:2,account:'bob',name:'Bob',password:'x',mobile:'13900000000',is_admin:false}"));
        server.store.state.getAsJsonArray("shares").add(JsonParser.parseString(
                "{fromStaffId:2,toStaffId:1,path:'/Plans',name:'Plans',isDir:true,time:0,auth:'r'}"));
        put(new File(server.store.folder, "files/staff/2"), "Plans/q1.txt", "q1");
        Activity shared = space(R.id.share_folder);
        assertEquals(List.of("Plans"), names(shared));
        assertEquals(List.of("q1.txt"), names(open(shared, "Plans")));
    }

    // ------------------------------------------------------------------ steps

    private static void put(File root, String path, String text) throws IOException {
        File f = new File(root, path);
        // Creates missing parent folders, so nested paths such as Docs/Old/notes.txt are written
        // in one call.
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
    }

    /** A space opened from the drawer of the main screen, once its list has come. */
    private Activity space(int item) {
        // A fresh main screen is built for each call, and the drawer item is fired through its
        // menu.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return loaded(follow(main));
    }

    /** The folder of a row of the list, opened in its own screen. */
    private static Activity open(Activity home, String name) {
        row(home, name).performClick();
        // The tapped row starts a new screen, which is returned once its list shows.
        return loaded(follow(home));
    }

    private static Activity loaded(Activity home) {
        // A screen counts as loaded once its file list exists and is shown.
        until(() -> home.findViewById(R.id.rv_file_list) != null && home.findViewById(R.id.rv_file_list).isShown());
        return home;
    }

    private static List<String> names(Activity home) {
        List<String> names = new ArrayList<>();
        // Names come from the adapter's data, so they include rows not laid out on screen.
        for (ContentInfo c : ((FileListAdapter) ((RecyclerView) home.findViewById(R.id.rv_file_list)).getAdapter()).getData()) {
            names.add(c.getFileName());
        }
        return names;
    }

    private static View row(Activity home, String name) {
        RecyclerView rv = home.findViewById(R.id.rv_file_list);
        // Waits until the name is in the data and rows are laid out, then searches only the
        // laid-out children; a name off screen fails with an AssertionError.
        until(() -> names(home).contains(name) && rv.getChildCount() > 0);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_name);
            if (t != null && name.contentEquals(t.getText())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not shown");
    }

    private static void select(Activity home, String name) {
        row(home, name).findViewById(R.id.cb_select).performClick();
        // Idling the looper lets the bottom bar appear after the selection.
        ShadowLooper.idleMainLooper();
    }

    /** Clicks an item of the bottom bar that selecting shows. */
    private static void bottom(Activity home, int index) {
        ((ViewGroup) home.findViewById(R.id.ll_file_bottom)).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Selects the file and picks an entry of the "more" menu. */
    private static void more(Activity home, String name, int entry) {
        select(home, name);
        // Index 4 of the bottom bar opens the more menu, whose entries are then picked by their
        // text.
        bottom(home, 4);
        pick(string(entry));
    }

    /** Clicks the row showing text in the list of the latest dialog. */
    private static void pick(String text) {
        // The latest dialog is looked up again on each poll, since a new one may show meanwhile.
        until(() -> rowIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        rowIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View rowIn(View v, String text) {
        // A row is a ViewGroup whose parent is a RecyclerView and that holds the text per hasText;
        // the search is depth-first, so the first such row in child order is returned.
        if (v.getParent() instanceof RecyclerView && v instanceof ViewGroup && hasText(v, text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = rowIn(((ViewGroup) v).getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static boolean isShowing() {
        // False when no dialog has been shown yet or the latest one is closed.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Waits for the app, letting its clock run (the list loads half a second after it shows). */
    static void until(BooleanSupplier condition) {
        // At most 300 rounds, each moving the main looper's clock 50 ms and sleeping 10 ms of real
        // time so replies from other threads can arrive: about 15 s of app time before failing.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            // The failure message carries the server's request log and the latest toast to show
            // what the app did.
            fail("waited in vain; requests " + srv.log + ", toast " + ShadowToast.getTextOfLatestToast());
        }
    }
}
