/*
 * Exercises share links and staff sharing against the server. signIn seeds the server state: token
 * t-1 for admin 1, two departments, staff 2 and 3, and two text files under /docs. It then points
 * the preferences, AccountManager and Retrofit at the server. Tests either go through the main
 * screen's drawer with space, row and act, or build the link and permission screens straight from
 * intents. They then read the server's links and shares arrays, its request log and the clipboard.
 */
package com.cyretix.enbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.bean.LinkInfo;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.base.data.prefer.Preference;
import com.cyretix.enbox.base.network.WebApi;
import com.cyretix.enbox.sharing.DepartmentActivity;
import com.cyretix.enbox.sharing.PermissionSettingActivity;
import com.cyretix.enbox.ui.link.LinkDetailActivity;
import com.cyretix.enbox.ui.link.LinkFileAdapter;
import com.google.android.material.navigation.NavigationView;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** A11 share links and A12 sharing with staff, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends StandInTest {
    /**
     * The Robolectric application, used for the preferences, the clipboard, permissions and
     * intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Admin (1) is signed in; Bob (2) works in Sales, Carol (3) in Support. Admin has /docs/plan.txt. */
    @Before
    public void signIn() throws Exception {
        JsonObject st = server.store.state;
        st.getAsJsonObject("tokens").addProperty("t-1", 1);
        // Adds departments 1 and 2; admin, the first staff entry, joins department 1 together with
        // staff 2, while staff 3 is alone in department 2.
        st.add("departments", JsonParser.parseString("[{id:1,name:'Sales'},{id:2,name:'Support'}]"));
        JsonArray staff = st.getAsJsonArray("staff");
        staff.get(0).getAsJsonObject().addProperty("department_id", 1);
        staff.add(JsonParser.parseString("{id:2,account:'bob',name:'Bob',password:'x',mobile:'1',is_admin:false,department_id:1}"));
        staff.add(JsonParser.parseString("{id:3,account:'carol',name:'Carol',password:'x',mobile:'2',is_admin:false,department_id:2}"));
        File docs = new File(server.store.folder, "files/staff/1/docs");
        docs.mkdirs();
        Files.writeString(new File(docs, "plan.txt").toPath(), "plan");
        Files.writeString(new File(docs, "notes.txt").toPath(), "notes");
        Preference pref = DataManager.getInstance(app).getPreference();
        pref.setNASName("demo");
        pref.setCurrentUserId(1);
        pref.setToken("t-1");
        pref.setDeviceAddress(server.url());
        // The NAS name and random_code are both demo, the same certificate_code that the records
        // built by link() carry.
        AccountManager.random_code = "demo";
        AccountManager.token = "t-1";
        // Rebuilt after the address change so that requests reach this server.
        WebApi.getInstance().resetRetrofit();
        // Storage permissions are granted so the screens under test have storage access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round advances the main looper clock by 50 ms, running delayed posts, then sleeps
        // 10 ms for other threads; there are at most 200 rounds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Checks once more so the assertion sees the final state.
        assertTrue(done.getAsBoolean());
    }

    /** A space opened from the main screen's drawer, once its list has come. */
    private Activity space(int item) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Activity home = follow(main);
        waitFor(() -> {
            RecyclerView rv = home.findViewById(R.id.rv_file_list);
            // The list counts as loaded when its RecyclerView is shown and its first child already
            // has a tv_name, that is, an item row has been bound.
            return rv != null && rv.isShown() && rv.getChildCount() > 0 && rv.getChildAt(0).findViewById(R.id.tv_name) != null;
        });
        return home;
    }

    private static View row(Activity home, String name) {
        RecyclerView rv = home.findViewById(R.id.rv_file_list);
        // Only rows currently attached to the RecyclerView are searched, so the name must be on
        // screen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_name);
            if (t != null && name.contentEquals(t.getText())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not shown");
    }

    /** Selects a row and clicks an item of the bottom bar that selecting shows. */
    private static void act(Activity home, String name, int item) {
        row(home, name).findViewById(R.id.cb_select).performClick();
        ShadowLooper.idleMainLooper();
        ((ViewGroup) home.findViewById(R.id.ll_file_bottom)).getChildAt(item).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aLinkMadeInMyFilesIsCopiedListedAndOpened() throws Exception {
        Activity home = space(R.id.mine_folder);
        act(home, "docs", 1);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.ll_select_psd).performClick();
        Dialog psd = ShadowDialog.getLatestDialog();
        // ll_random picks a generated password, and iv_close returns to the share dialog.
        psd.findViewById(R.id.ll_random).performClick();
        psd.findViewById(R.id.iv_close).performClick();
        share.findViewById(R.id.ll_cp_link).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Creating the link is a server request, so the clipboard is polled until it holds a url
        // that starts with the server url plus s/.
        waitFor(() -> clip.getText() != null && clip.getText().toString().startsWith(server.url() + "s/"));
        JsonObject link = server.store.state.getAsJsonArray("links").get(0).getAsJsonObject();
        String pwd = link.get("pwd").getAsString();
        assertFalse(pwd.isEmpty());
        // The copied text is the url, s/, the code, a space, the FAMILY0172 label and the
        // password.
        assertEquals(server.url() + "s/" + link.get("code").getAsString() + " " + app.getString(R.string.FAMILY0172) + pwd,
                clip.getText().toString());
        // Selecting the folder docs gives a link whose single file entry is named docs.
        assertEquals("docs", link.getAsJsonArray("files").get(0).getAsJsonObject().get("file_name").getAsString());

        // My shares lists the link; its row opens the link's details
        Activity links = space(R.id.mine_share);
        row(links, "docs").performClick();
        // The row's click only queues an intent, and the test builds LinkDetailActivity from it
        // itself.
        Intent next = shadowOf(app).getNextStartedActivity();
        LinkDetailActivity detail = Robolectric.buildActivity(LinkDetailActivity.class, next).setup().get();
        LinkFileAdapter files = (LinkFileAdapter) ((RecyclerView) detail.findViewById(R.id.file_list)).getAdapter();
        waitFor(() -> files.getData().size() == 1);
        assertEquals(pwd, ((TextView) detail.findViewById(R.id.share_code_value)).getText().toString());
    }

    @Test
    public void aLinkMadeWithATypedPasswordCarriesIt() throws Exception {
        Activity home = space(R.id.mine_folder);
        act(home, "docs", 1);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.ll_select_psd).performClick();
        Dialog psd = ShadowDialog.getLatestDialog();
        ((TextView) psd.findViewById(R.id.et_pwd)).setText("k7p2");
        psd.findViewById(R.id.iv_close).performClick();
        share.findViewById(R.id.ll_cp_link).performClick();
        waitFor(() -> server.store.state.getAsJsonArray("links").size() == 1);
        // The typed password is stored on the server unchanged, instead of a generated one.
        assertEquals("k7p2", server.store.state.getAsJsonArray("links").get(0).getAsJsonObject().get("pwd").getAsString());
    }

    @Test
    public void aFileSharedFromMyFilesShowsInTheStaffMembersSharedWithMe() throws Exception {
        Activity home = space(R.id.mine_folder);
        act(home, "docs", 3);
        PermissionSettingActivity settings = (PermissionSettingActivity) follow(home);
        // The permission screen first loads the current relation, so the test waits for
        // getShareFileRelation before picking staff.
        waitFor(() -> server.log.contains("/getShareFileRelation"));
        DepartmentActivity dept = pickStaff(settings, R.id.rl_edit);
        dept.findViewById(R.id.include).findViewById(R.id.tv_right).performClick();
        dept.findViewById(R.id.determine_bt).performClick();
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.determine_bt).performClick();
        waitFor(settings::isFinishing);
        // After tv_right in the header and the two confirms, two shares are recorded, one for each
        // other staff member.
        assertEquals(2, server.store.state.getAsJsonArray("shares").size());

        // Bob's Shared with me holds the folder, with the right to edit it
        server.store.state.getAsJsonObject("tokens").addProperty("t-2", 2);
        // A token for staff 2 lets the share list be fetched directly with OkHttp as that user;
        // the entry holds the path /docs and staff_auth a, chosen through the rl_edit row.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(server.url() + "getStaffShareList?access_token=t-2&offset=0&limit=20").build()).execute()) {
            JsonObject got = JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonArray("staff_shares").get(0).getAsJsonObject();
            assertEquals("/docs", got.getAsJsonObject("file").get("path").getAsString());
            assertEquals("a", got.getAsJsonArray("share_to_staffs").get(0).getAsJsonObject().get("staff_auth").getAsString());
        }
    }

    /** A link of Admin's two files, as create_linkV2 records it. */
    private JsonObject link() {
        // The key is the store path below files/, e.g. staff/1/docs/plan.txt, matching the files
        // written in signIn.
        JsonObject link = JsonParser.parseString("{link_id:5,certificate_code:'demo',user_id:1,bd:0,pwd:'ab12',"
                + "expired_time:0,create_time:1700000000,description:'',code:'k5',views:3,downloads:1,files:["
                + "{file_name:'plan.txt',is_dir:0,mime_type:'text/plain',size:4,key:'staff/1/docs/plan.txt'},"
                + "{file_name:'notes.txt',is_dir:0,mime_type:'text/plain',size:5,key:'staff/1/docs/notes.txt'}]}").getAsJsonObject();
        server.store.state.getAsJsonArray("links").add(link);
        return link;
    }

    private LinkDetailActivity openLink() {
        // The extras feed the header directly: multi_name becomes the title, share_url and
        // share_pwd make the copied text, and linkid 5 matches link()'s link_id.
        Intent intent = new Intent(app, LinkDetailActivity.class)
                .putExtra("linkid", 5).putExtra("filename", "plan.txt").putExtra("share_type", 2)
                .putExtra("multi_name", "plan.txt (2)").putExtra("share_pwd", "ab12")
                .putExtra("share_url", server.url() + "s/k5").putExtra("create_time", 1700000000L);
        return Robolectric.buildActivity(LinkDetailActivity.class, intent).setup().get();
    }

    @Test
    public void linkDetailListsItsFilesCopiesAndDeletes() throws Exception {
        link();
        LinkDetailActivity detail = openLink();
        LinkFileAdapter files = (LinkFileAdapter) ((RecyclerView) detail.findViewById(R.id.file_list)).getAdapter();
        waitFor(() -> files.getData().size() == 2);
        assertEquals("plan.txt (2)", ((TextView) detail.findViewById(R.id.share_title)).getText().toString());

        detail.findViewById(R.id.link_copy).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.url() + "s/k5 " + app.getString(R.string.FAMILY0172) + "ab12", clip.getText().toString());
        // Tapping share_code_value copies only the label and the password, without the url.
        detail.findViewById(R.id.share_code_value).performClick();
        assertEquals(app.getString(R.string.FAMILY0172) + "ab12", clip.getText().toString());

        detail.findViewById(R.id.link_del).performClick();
        // The screen finishes after the server has removed the link.
        waitFor(detail::isFinishing);
        assertEquals(0, server.store.state.getAsJsonArray("links").size());
    }

    @Test
    public void aDeletedLinkListsNoFiles() throws Exception {
        LinkDetailActivity detail = openLink();
        // No link was added, so the page request returns nothing and the adapter stays at zero.
        waitFor(() -> server.log.contains("/api/client/get_multi_links_by_page"));
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((LinkFileAdapter) ((RecyclerView) detail.findViewById(R.id.file_list)).getAdapter()).getData().size());
    }

    @Test
    @Config(qualifiers = "h800dp") // a phone tall enough to show the list below the link's details
    public void aRefreshTheServerRefusesCanBePulledAgain() throws Exception {
        JsonObject link = link();
        LinkDetailActivity detail = openLink();
        LinkFileAdapter files = (LinkFileAdapter) ((RecyclerView) detail.findViewById(R.id.file_list)).getAdapter();
        waitFor(() -> files.getData().size() == 2);
        JsonArray links = server.store.state.getAsJsonArray("links");
        // With the link removed, a pull makes a second page request that finds nothing; counting
        // the log entries shows that it was handled.
        links.remove(link);
        pull(detail);
        waitFor(() -> server.log.stream().filter("/api/client/get_multi_links_by_page"::equals).count() == 2);
        link.getAsJsonArray("files").add(JsonParser.parseString(
                "{file_name:'memo.txt',is_dir:0,mime_type:'text/plain',size:4,key:'staff/1/docs/memo.txt'}"));
        links.add(link);
        // After the link is restored with a third file, a pull is made in each round until the
        // list shows 3 files, so a refresh still works after the refused one.
        waitFor(() -> {
            pull(detail);
            return files.getData().size() == 3;
        });
    }

    private static void pull(Activity screen) {
        View srl = screen.findViewById(R.id.swipe_refresh);
        long t = SystemClock.uptimeMillis();
        // Feeds the swipe layout a drag straight to onTouchEvent: down at y 10, moves to 60 and
        // 400, up at 400; the waits after each pull depend on this 390 px drag starting a refresh.
        srl.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y : new int[]{60, 400}) {
            srl.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        srl.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    public void aPictureLinksDetailsShowItsPreview() throws Exception {
        // An 8×8 red PNG in the store lets the test recognise the preview by its first pixel.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(server.store.folder, "files/staff/1/docs/pic.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the link as the consumer version's link list hands it to its row's details
        LinkInfo.LinksBean link = new Gson().fromJson("{file_name:'pic.png',size:80,key:'staff/1/docs/pic.png',share_pwd:'ab12',"
                + "short_url:'" + server.url() + "s/k5',create_time:1700000000}", LinkInfo.LinksBean.class);
        Activity detail = Robolectric.buildActivity(com.cyretix.anybox.ui.link.LinkDetailActivity.class,
                new Intent(app, com.cyretix.anybox.ui.link.LinkDetailActivity.class).putExtra("link", link)).setup().get();
        assertEquals("ab12", ((TextView) detail.findViewById(R.id.pwd)).getText().toString());
        ImageView icon = detail.findViewById(R.id.file_icon);
        // The preview loads asynchronously; it is ready when the icon holds a bitmap whose pixel
        // at (0, 0) is red.
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);
    }

    private PermissionSettingActivity openPermissions(boolean edit) {
        ContentInfo file = new ContentInfo("plan.txt", "/docs/plan.txt", false);
        ArrayList<ContentInfo> files = new ArrayList<>();
        files.add(file);
        Intent intent = new Intent(app, PermissionSettingActivity.class)
                .putParcelableArrayListExtra("files", files).putExtra("isEdit", edit);
        // A new share (edit false) names its target through sharePath; an edit opens the existing
        // relation without it.
        if (!edit) {
            intent.putExtra("sharePath", "/docs/plan.txt");
        }
        return Robolectric.buildActivity(PermissionSettingActivity.class, intent).setup().get();
    }

    /** Opens the department screen of a permission row and returns it once the staff are listed. */
    private DepartmentActivity pickStaff(PermissionSettingActivity settings, int row) throws Exception {
        settings.findViewById(row).performClick();
        // The click only records the intent, so the test checks its target and builds
        // DepartmentActivity from it, then waits for two departments and a bound first row.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DepartmentActivity.class.getName(), next.getComponent().getClassName());
        DepartmentActivity dept = Robolectric.buildActivity(DepartmentActivity.class, next).setup().get();
        RecyclerView list = dept.findViewById(R.id.rl_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        return dept;
    }

    private JsonObject share() {
        JsonArray shares = server.store.state.getAsJsonArray("shares");
        // Returns null unless exactly one share exists, so a missing or extra share fails the
        // caller at its first get.
        return shares.size() == 1 ? shares.get(0).getAsJsonObject() : null;
    }

    @Test
    public void aFileIsSharedWithOneStaffMemberAndTheShareEnded() throws Exception {
        PermissionSettingActivity settings = openPermissions(false);
        waitFor(() -> server.log.contains("/getShareFileRelation"));
        DepartmentActivity dept = pickStaff(settings, R.id.rl_see);
        // Sales holds Bob only (the signed-in user is not offered); pick him in the member dialog.
        RecyclerView list = dept.findViewById(R.id.rl_list);
        // The first department opens a member dialog whose first row is staff 2, the only member
        // offered there.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog members = ShadowDialog.getLatestDialog();
        RecyclerView people = members.findViewById(R.id.rl_list);
        waitFor(() -> people.findViewHolderForAdapterPosition(0) != null);
        people.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_select).performClick();
        members.findViewById(R.id.determine_bt).performClick();
        ShadowLooper.idleMainLooper();
        // The button labels count the pick: one member selected in the department screen, then one
        // staff member on tv_see_add.
        assertEquals(dept.getString(R.string.member_select_ok, 1), ((TextView) dept.findViewById(R.id.determine_bt)).getText().toString());
        dept.findViewById(R.id.determine_bt).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(settings.getString(R.string.share_staff_count, 1), ((TextView) settings.findViewById(R.id.tv_see_add)).getText().toString());

        settings.findViewById(R.id.determine_bt).performClick();
        waitFor(settings::isFinishing);
        JsonObject share = share();
        assertEquals(1, share.get("fromStaffId").getAsInt());
        assertEquals(2, share.get("toStaffId").getAsInt());
        assertEquals("/docs/plan.txt", share.get("path").getAsString());
        // auth r comes from the rl_see row, while the folder test's rl_edit row gave a.
        assertEquals("r", share.get("auth").getAsString());

        // From My shares the share is edited: the relation shows Bob picked; unpicking him ends it.
        PermissionSettingActivity edit = openPermissions(true);
        TextView seen = edit.findViewById(R.id.tv_see_add);
        waitFor(() -> seen.getText().toString().equals(edit.getString(R.string.share_staff_count, 1)));
        DepartmentActivity again = pickStaff(edit, R.id.rl_see);
        View pick = again.findViewById(R.id.include).findViewById(R.id.tv_right);
        // With the relation preselecting staff 2, two clicks on tv_right leave nobody picked, so
        // the count reads 0 and saving removes the share.
        pick.performClick();
        pick.performClick();
        again.findViewById(R.id.determine_bt).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(edit.getString(R.string.share_staff_count, 0), seen.getText().toString());
        edit.findViewById(R.id.determine_bt).performClick();
        waitFor(edit::isFinishing);
        assertEquals(0, server.store.state.getAsJsonArray("shares").size());
    }

    @Test
    public void aNewShareNeedsStaff() throws Exception {
        PermissionSettingActivity settings = openPermissions(false);
        // With no staff picked, saving shows share_no_staff, keeps the screen open and sends no
        // share2OtherStaffInBatch request.
        settings.findViewById(R.id.determine_bt).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(settings.getString(R.string.share_no_staff), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        assertFalse(server.log.contains("/share2OtherStaffInBatch"));
    }
}
