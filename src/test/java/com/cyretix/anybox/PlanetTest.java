/*
 * Robolectric tests that drive the app's timeline and planet-community screens end to end,
 * starting each activity with the extras its caller would pass. Each test then checks the JSON
 * state and the request log held by the inherited `server`. Every test begins signed in through
 * the `@Before` step, and `consumer()` then rewrites the static `AccountManager` fields to act as
 * user 1 or user 2, so tests that alternate users call it before each user's turn. Helpers build
 * planet intents (`withPlanet`, `bean`), seed data (`seed`, `photo`), lay out views so their rows
 * exist (`laidOut`), and follow started screens (`next`, `open`). Most effects arrive
 * asynchronously, so assertions poll with `waitUntil` instead of reading state right after a
 * click.
 */
package com.cyretix.anybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.cyretix.anybox.ui.bind.BindDeviceActivity;
import com.cyretix.anybox.ui.main.planet.PlanetFragment;
import com.cyretix.anybox.ui.main.planet.activity.PlanetAllJoinActivity;
import com.cyretix.anybox.ui.main.planet.activity.PlanetDetailsActivity1;
import com.cyretix.anybox.ui.main.planet.activity.PlanetManagementActivity;
import com.cyretix.anybox.ui.main.planet.activity.SharePlanetActivity;
import com.cyretix.anybox.ui.main.planet.activity.post.activity.AddPostImagesActivity;
import com.cyretix.anybox.ui.main.planet.activity.post.activity.FileArchivedActivity;
import com.cyretix.anybox.ui.main.planet.activity.post.activity.ImagePlayActivity;
import android.view.inputmethod.EditorInfo;
import com.cyretix.anybox.ui.main.planet.activity.post.activity.PostContentDetailsActivity;
import com.cyretix.anybox.ui.main.planet.activity.post.activity.PostContentManagementActivity;
import com.cyretix.anybox.ui.main.planet.activity.post.activity.ShareContentActivity;
import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostContentInfo;
import com.cyretix.anybox.util.UrlUtil;

import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.bean.DeviceInfo;
import com.cyretix.anybox.imageselector.ImageSelectorActivity;
import com.cyretix.anybox.ui.main.planet.activity.CreatePlanetActivity2;
import com.cyretix.anybox.ui.main.planet.activity.FindPlanetActivity1;
import com.cyretix.anybox.ui.main.planet.activity.PersonnelManagementActivity;
import com.cyretix.anybox.ui.main.planet.activity.PlanetReportActivity;
import com.cyretix.anybox.ui.main.planet.activity.notice.activity.CreateNoticeActivity;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.ui.main.planet.bean.members.MembersInfo;
import com.cyretix.anybox.util.FilePathUtil;
import com.cyretix.anybox.db.helper.UserHelper;
import com.cyretix.anybox.db.model.UserInfo;
import com.cyretix.anybox.util.Utils;
import com.cyretix.anybox.ui.main.timeline.activity.AddTimeLineActivity;
import com.cyretix.anybox.ui.main.timeline.activity.CreateTimeLineActivity;
import com.cyretix.anybox.ui.main.timeline.activity.EditTimeLineActivity;
import com.cyretix.anybox.ui.main.timeline.activity.SelectCoverActivity;
import com.cyretix.anybox.ui.main.timeline.activity.TimeLineDetailsActivity;
import com.cyretix.anybox.ui.main.timeline.activity.TimeLineHomeActivity;
import com.cyretix.anybox.ui.main.timeline.adapter.TimeLineImageAdapter;
import com.cyretix.anybox.ui.main.timeline.bean.TimelineInfo;
import com.cyretix.enbox.StandInTest;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.base.data.prefer.Preference;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The timelines and the planet community, started with their callers' extras. */
@RunWith(RobolectricTestRunner.class)
public class PlanetTest extends StandInTest {
    /**
     * Robolectric's application, used as the context for every Intent built here and for resolving
     * the string resources that `tap` and `toasted` compare against.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so all tests start signed in; planet tests then switch to a chosen
     * user through `consumer()`.
     */
    @Before
    public void signIn() {
        signInAdminOnDemo();
    }

    /**
     * `getAsJsonArray` returns the array held inside the state, so each call sees the server's
     * current timelines, and entries added to it are visible to the server.
     */
    private JsonArray timelines() {
        return server.store.state.getAsJsonArray("timelines");
    }

    @Test
    public void aTimelineIsCreatedListedAndGetsPhotos() throws Exception {
        Activity home = Robolectric.buildActivity(TimeLineHomeActivity.class).setup().get();
        // Waits for the home screen's first fetch, so the list is loaded while no timeline exists
        // yet; the later check on the adapter must then come from a reload after creation.
        waitUntil(() -> server.log.contains("/getPrivateTimeList"));

        // The "Type" extra is the caller's marker for the kind of timeline; here it is "private".
        Intent create = new Intent(app, CreateTimeLineActivity.class).putExtra("Type", "private");
        Activity form = Robolectric.buildActivity(CreateTimeLineActivity.class, create).setup().get();
        ((TextView) form.findViewById(R.id.tv_time_line_name)).setText("Holidays");
        ((TextView) form.findViewById(R.id.tv_time_line_describe)).setText("By the sea");
        // `tv_right` submits the form; the screen finishes once the request succeeds, so
        // `isFinishing` is the signal that the create call returned.
        form.findViewById(R.id.tv_right).performClick();
        waitUntil(form::isFinishing);
        // Exactly one stored timeline proves the submit created a single entry with the typed
        // title and description.
        assertEquals(1, timelines().size());
        JsonObject t = timelines().get(0).getAsJsonObject();
        assertEquals("Holidays", t.get("timeline_title").getAsString());
        assertEquals("By the sea", t.get("timeline_desc").getAsString());

        // The created event reloads the list on the home screen
        TimeLineImageAdapter adapter = (TimeLineImageAdapter) ((RecyclerView) home.findViewById(R.id.rv_space_data)).getAdapter();
        // The adapter was taken from the already open home screen, so reaching one item proves the
        // list reloaded in place, without reopening the screen.
        waitUntil(() -> adapter.getImages().size() == 1);
        TimelineInfo.TimeLine line = adapter.getImages().get(0);
        assertEquals("Holidays", line.getTimeline_title());

        // Add a photo of My files
        File photo = new File(server.store.folder, "files/staff/1/beach.jpg");
        // The parent folders are created first, because `FileOutputStream` fails if the directory
        // is missing.
        photo.getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
            // A real 8x8 bitmap is written, so a later download returns bytes that decode to an
            // image. PNG is lossless, so the quality argument of 0 has no effect on the output.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 0, out);
        }
        // The `TimeLine` object from the home list is passed under "timeLine", as the home screen
        // would pass it.
        Activity add = Robolectric.buildActivity(AddTimeLineActivity.class,
                new Intent(app, AddTimeLineActivity.class).putExtra("timeLine", line)).setup().get();
        RecyclerView grid = add.findViewById(R.id.recycler_view);
        // Two items means the file has been listed, and it sits at position 1, which the tap below
        // relies on.
        waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        // A RecyclerView binds no view holders until it is measured and laid out; without this,
        // `findViewHolderForAdapterPosition` returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.grid_checkbox).performClick();
        add.findViewById(R.id.tv_right).performClick();
        // Waits first for the add request and then for the screen to finish, so the assertions
        // below read the state after the server stored the file.
        waitUntil(() -> server.log.contains("/addFileToPrivateTimeLine"));
        waitUntil(add::isFinishing);
        JsonArray files = timelines().get(0).getAsJsonObject().getAsJsonArray("files");
        assertEquals(1, files.size());
        // The stored path is relative to the user's folder: the file written at
        // `files/staff/1/beach.jpg` is recorded as "/beach.jpg".
        assertEquals("/beach.jpg", files.get(0).getAsJsonObject().get("file_path").getAsString());

        // The day grid shows the photo as the device serves it, not the placeholder
        RecyclerView days = details(home).get().findViewById(R.id.rv_time_line);
        // Polls until the day's image holds a bitmap that Robolectric reports as not created from
        // `ic_picture_grid`. That shows a downloaded image replaced the placeholder, and the log
        // check confirms a `/downloadFile` request was made.
        waitUntil(() -> {
            android.widget.ImageView shown = laidOut(days).findViewById(R.id.iv_image);
            return shown != null && shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                    && shadowOf(((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap()).getCreatedFromResId() != R.mipmap.ic_picture_grid;
        });
        assertTrue(server.log.contains("/downloadFile"));
    }

    @Test
    public void aTimelineMoodIsKeptAfterReopening() throws Exception {
        // Current time in epoch seconds, used for both the timeline's `create_time` and its file's
        // `photo_taken_time`, so `details()` finds exactly one day row.
        long now = System.currentTimeMillis() / 1000;
        // The timeline is written straight into the server state; Gson's lenient parsing accepts
        // the unquoted names and single quotes. `file_id` 1 and `tl_file_id` 2 are separate
        // fields.
        timelines().add(new Gson().fromJson("{id:1,type:'private',owner:1,timeline_title:'Holidays',timeline_desc:'',create_time:" + now
                + ",cover_img_path:'',cover_file_id:0,files:[{tl_file_id:2,file_id:1,file_path:'/sea.jpg',file_type:1,photo_taken_time:" + now
                + ",file_size:3,file_role:1,share_user_id:1}],moods:[]}", JsonObject.class));
        Activity home = open(TimeLineHomeActivity.class, new Intent(app, TimeLineHomeActivity.class));
        RecyclerView lines = home.findViewById(R.id.rv_space_data);
        // Waits for the seeded timeline to appear before `details()` taps it.
        waitUntil(() -> ((TimeLineImageAdapter) lines.getAdapter()).getImages().size() == 1);
        // The day's mood is written, then changed on the same screen
        JsonArray moods = timelines().get(0).getAsJsonObject().getAsJsonArray("moods");
        ActivityController<TimeLineDetailsActivity> details = details(home);
        RecyclerView days = details.get().findViewById(R.id.rv_time_line);
        // The first pass writes a mood and the second changes it. Each pass opens the day's dialog
        // from `tv_memory`, types the mood, and taps `negativeTextView`, which is the button that
        // saves here. It then waits until the day row shows that text, so the second edit starts
        // after the first is saved.
        for (String mood : new String[]{"Sunny", "Windy"}) {
            laidOut(days).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_memory).performClick();
            ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_planet_describe)).setText(mood);
            ShadowDialog.getLatestDialog().findViewById(R.id.negativeTextView).performClick();
            waitUntil(() -> hasText(laidOut(days), mood));
        }
        // One entry holding "Windy" after two saves shows that the change replaced the first mood
        // rather than adding a second.
        assertEquals(1, moods.size());
        assertEquals("Windy", moods.get(0).getAsJsonObject().get("time_line_mood").getAsString());
        // Reopened, the day shows it
        details.pause().stop().destroy();
        RecyclerView reopened = details(home).get().findViewById(R.id.rv_time_line);
        waitUntil(() -> hasText(laidOut(reopened), "Windy"));
    }

    @Test
    public void aPickedCoverIsSavedWithItsFileId() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        timelines().add(new Gson().fromJson("{id:1,type:'private',owner:1,timeline_title:'Holidays',timeline_desc:'',create_time:" + now
                + ",cover_img_path:'',cover_file_id:0,files:[{tl_file_id:2,file_id:7,file_path:'/sea.jpg',file_type:1,photo_taken_time:" + now
                + ",file_size:3,file_role:1,share_user_id:1}],moods:[]}", JsonObject.class));
        Activity home = open(TimeLineHomeActivity.class, new Intent(app, TimeLineHomeActivity.class));
        TimeLineImageAdapter lines = (TimeLineImageAdapter) ((RecyclerView) home.findViewById(R.id.rv_space_data)).getAdapter();
        waitUntil(() -> lines.getImages().size() == 1);
        // The edit screen gets the same "timeLine" extra that the home list's item carries.
        Activity edit = open(EditTimeLineActivity.class, new Intent(app, EditTimeLineActivity.class).putExtra("timeLine", lines.getImages().get(0)));
        // The cover screen lists the timeline's photos; the one ticked comes back as the cover
        edit.findViewById(R.id.ll_time_line_cover).performClick();
        // This intent is kept because `receiveResult` needs the original request intent to match
        // the result to it.
        Intent picking = shadowOf(edit).getNextStartedActivity();
        Activity pick = open(SelectCoverActivity.class, picking);
        RecyclerView grid = pick.findViewById(R.id.recycler_view);
        // As in the add flow, the grid has two items and the timeline's one photo is at position
        // 1.
        waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        laidOut(grid).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.grid_checkbox).performClick();
        pick.findViewById(R.id.tv_right).performClick();
        // Robolectric does not pass results between activities by itself; `receiveResult` delivers
        // the picker's result intent to the edit screen.
        shadowOf(edit).receiveResult(picking, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        edit.findViewById(R.id.tv_right).performClick();
        waitUntil(edit::isFinishing);
        // 7 is the seeded file's `file_id`, not its `tl_file_id` of 2, so this checks that the
        // cover is saved by file id.
        assertEquals(7, timelines().get(0).getAsJsonObject().get("cover_file_id").getAsInt());
    }

    /** Opens the details of the home screen's first timeline, as a tap on it does, once its days are listed. */
    private ActivityController<TimeLineDetailsActivity> details(Activity home) {
        // The timeline is at adapter position 1, one past its index in `getImages()`. The tap
        // starts the details screen, whose intent is then read back from the home screen.
        laidOut((RecyclerView) home.findViewById(R.id.rv_space_data)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_time_line).performClick();
        ActivityController<TimeLineDetailsActivity> details =
                Robolectric.buildActivity(TimeLineDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        RecyclerView days = details.get().findViewById(R.id.rv_time_line);
        // Waits until the days adapter holds exactly one item. The controller is returned rather
        // than the activity, so callers can pause and destroy the screen.
        waitUntil(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 1);
        return details;
    }

    /** Consumer id (1 the maintainer, 2 a joiner) signs in on a bound device; their cookie is "c-id". */
    private void consumer(int id) throws Exception {
        // Makes sure two consumer rows exist. With an empty array, the first pass adds id 1,
        // username "13800000000", nickname "User 1" and cookie "c-1"; the second adds id 2,
        // username "13800000001" and cookie "c-2". If two rows already exist, nothing is added.
        JsonArray all = server.store.state.getAsJsonArray("consumers");
        while (all.size() < 2) {
            all.add(new Gson().fromJson("{id:" + (all.size() + 1) + ",username:'1380000000" + all.size() + "',nickname:'User "
                    + (all.size() + 1) + "',password:'x',cookie:'c-" + (all.size() + 1) + "'}", JsonObject.class));
        }
        // These static fields are shared by every screen in the process, so the switch applies to
        // the next request any open screen makes. The device's `bar_code` matches the
        // `planet_device` in `seed()`.
        AccountManager.mCookie = "c-" + id;
        AccountManager.userId = id;
        AccountManager.connectStatus = 2;
        AccountManager.mDevice = new Gson().fromJson("{bar_code:'AB1000001',cloud_name:'Box'}", DeviceInfo.class);
        // Adds a local user row for this id, with the download directory, only the first time that
        // id is used.
        if (UserHelper.getInstance().queryUserInfo(id) == null) UserHelper.getInstance().insertUserInfo(new UserInfo((long) id, FilePathUtil.DIR_DOWNLOAD));
        // Zeroes the private static `lastClickTime` in `Utils` through reflection, so each switch
        // of user also clears any time kept from earlier clicks.
        Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
    }

    private JsonObject galaxy() {
        // Returns the state's "galaxy" object itself, so planets, articles, reports and user tags
        // read through it reflect the server's latest changes.
        return server.store.state.getAsJsonObject("galaxy");
    }

    private Intent withPlanet(Class<?> screen, JsonObject planet) {
        // Converts the planet JSON into a `UserPlanetBean` under "UserPlanetBean", the extra the
        // planet screens are started with; only JSON names that match the bean's fields carry
        // over.
        return new Intent(app, screen).putExtra("UserPlanetBean", new Gson().fromJson(planet, UserPlanetInfo.UserPlanetBean.class));
    }

    @Test
    public void aPlanetIsCreatedJoinedAndRun() throws Exception {
        consumer(1);
        // A three-byte file at the crop-head path acts as the planet's picture; the assertion on
        // `planet_url` later checks that it reached the server's files folder.
        File head = new File(FilePathUtil.IMG_CROP_HEAD);
        head.getParentFile().mkdirs();
        Files.write(head.toPath(), new byte[]{1, 2, 3});
        Activity create = Robolectric.buildActivity(CreatePlanetActivity2.class,
                new Intent(app, CreatePlanetActivity2.class).putExtra("planetName", "Sea photos")).setup().get();
        ((TextView) create.findViewById(R.id.et_planet_describe)).setText("Pictures of the sea");
        create.findViewById(R.id.ll_select_tag).performClick();
        // The tag dialog appears asynchronously, so the test waits for it to exist and be showing
        // before reading its list.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog tags = ShadowDialog.getLatestDialog();
        RecyclerView all = tags.findViewById(R.id.rv_all_tag);
        all.measure(0, 0);
        all.layout(0, 0, 1080, 1920);
        all.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_tag_name).performClick(); // "Travel"
        tags.findViewById(R.id.tv_done).performClick();
        // Called again as user 1 to zero `lastClickTime` immediately before the create button is
        // clicked.
        consumer(1);
        create.findViewById(R.id.bt_create_planet).performClick();
        waitUntil(create::isFinishing);
        JsonObject planet = galaxy().getAsJsonArray("planets").get(0).getAsJsonObject();
        assertEquals("Sea photos", planet.get("planet_name").getAsString());
        // Tag position 1 in the dialog is stored as the string "2".
        assertEquals("2", planet.get("planet_tag").getAsString());
        assertTrue(new File(server.store.folder, "files/" + planet.get("planet_url").getAsString()).isFile());
        planet.addProperty("accpet_limit", 1); // joining waits for the maintainer

        // A second user finds it and applies
        consumer(2);
        // The search term "sea" is passed the way the search box passes it, and it must match the
        // new planet "Sea photos".
        Activity find = Robolectric.buildActivity(FindPlanetActivity1.class,
                new Intent(app, FindPlanetActivity1.class).putExtra("FindContent", "sea")).setup().get();
        RecyclerView found = find.findViewById(R.id.rv_find_content);
        waitUntil(() -> found.getAdapter() != null && found.getAdapter().getItemCount() > 0);
        found.measure(0, 0);
        found.layout(0, 0, 1080, 1920);
        found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_apply).performClick();
        JsonArray members = planet.getAsJsonArray("members");
        // The application adds a second member row with status 1; because `accpet_limit` was set
        // to 1 above, the user is left pending rather than joined.
        waitUntil(() -> members.size() == 2);
        assertEquals(1, members.get(1).getAsJsonObject().get("status").getAsInt());

        // The maintainer agrees, then posts a notice and reports nothing yet
        consumer(1);
        PersonnelManagementActivity people = Robolectric.buildActivity(PersonnelManagementActivity.class,
                withPlanet(PersonnelManagementActivity.class, bean(1))).setup().get();
        // The member list must have loaded before the callback below is invoked.
        waitUntil(() -> server.log.contains("/galaxy/user/userList"));
        MembersInfo applicant = new Gson().fromJson("{id:2,planetId:" + planet.get("planet_id") + ",status:1}", MembersInfo.class);
        // The activity's callback is called directly with user 2 and 0, instead of tapping the
        // list. The test then expects user 2's status to go from 1 to 0.
        people.UserPlanetCallback(applicant, 0);
        waitUntil(() -> members.get(1).getAsJsonObject().get("status").getAsInt() == 0);

        Activity notice = Robolectric.buildActivity(CreateNoticeActivity.class, withPlanet(CreateNoticeActivity.class, bean(1))).setup().get();
        ((TextView) notice.findViewById(R.id.et_notice_title)).setText("Rules");
        ((TextView) notice.findViewById(R.id.et_notice_content)).setText("Be kind");
        notice.findViewById(R.id.tv_right).performClick();
        JsonArray notices = planet.getAsJsonArray("notices");
        waitUntil(() -> notices.size() == 1);
        assertEquals("Be kind", notices.get(0).getAsJsonObject().get("notice_content").getAsString());
        // The planet page shows its notices in `view_flipper`; one child is expected for the
        // single notice.
        ActivityController<PlanetDetailsActivity1> page = Robolectric.buildActivity(PlanetDetailsActivity1.class, withPlanet(PlanetDetailsActivity1.class, bean(1))).setup();
        ViewGroup flipper = page.get().findViewById(R.id.view_flipper);
        waitUntil(() -> flipper.getChildCount() == 1);
        View shown = flipper.getChildAt(0);
        // Pausing and resuming reloads the page. The wait lasts until the child changes, and the
        // count of 1 then shows the reload replaced the notice rather than adding it again.
        page.pause().resume(); // back on the planet's page, the notice shows once
        waitUntil(() -> flipper.getChildCount() != 1 || flipper.getChildAt(0) != shown);
        assertEquals(1, flipper.getChildCount());

        // The member reports the planet with a picture
        consumer(2);
        // The picture lives in the app's cache dir and is handed back as if the image selector had
        // returned it.
        File picture = new File(app.getCacheDir(), "proof.jpg");
        Files.write(picture.toPath(), new byte[]{4, 5});
        PlanetReportActivity report = Robolectric.buildActivity(PlanetReportActivity.class,
                withPlanet(PlanetReportActivity.class, bean(2))).setup().get();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        RecyclerView grid = report.findViewById(R.id.rv_image);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // Tapping the first image slot must start `ImageSelectorActivity` for a result; its path
        // list is returned under "select_result".
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image).performClick();
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        ((TextView) report.findViewById(R.id.et_report_content)).setText("Spam");
        report.findViewById(R.id.bt_confirm).performClick();
        waitUntil(report::isFinishing);
        JsonObject filed = galaxy().getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("Spam", filed.get("report_content").getAsString());
        // The report must keep the typed content and exactly one image, the one returned from the
        // selector.
        assertEquals(1, filed.getAsJsonArray("images").size());
    }

    /** The planet as user id's lists show it. */
    private JsonObject bean(int id) {
        // `deepCopy` keeps the stored planet intact while `planetRole` is set (1 for user 1, 0 for
        // anyone else) and members and notices are dropped, so the bean carries only the planet's
        // own fields.
        JsonObject p = galaxy().getAsJsonArray("planets").get(0).getAsJsonObject().deepCopy();
        p.addProperty("planetRole", id == 1 ? 1 : 0);
        p.remove("members");
        p.remove("notices");
        return p;
    }

    /** A planet of maintainer 1 that user 2 has joined, open to all. */
    private JsonObject seed() {
        // Planet 90 is on device "AB1000001", the `bar_code` that `consumer()` sets.
        // `accpet_limit` 0 lets users join without approval, and `share_link` "5a1" is the link
        // the share tests scan. Users 1 and 2 are both members with status 0.
        JsonObject p = new Gson().fromJson("{planet_id:90,planet_device:'AB1000001',planet_name:'Sea',planet_description:'Waves',planet_tag:'2',"
                + "planet_url:'',search_limit:0,accpet_limit:0,share_link:'5a1',notices:[],members:[{user_id:1,planetRole:1,status:0},"
                + "{user_id:2,planetRole:0,status:0}]}", JsonObject.class);
        // The object added to the state is returned itself, so tests that change its members or
        // fields change what the server sees.
        galaxy().getAsJsonArray("planets").add(p);
        return p;
    }

    private static <T extends View> T laidOut(T v) {
        // Measures with an exact 1080x1920 size and lays out at that size, so RecyclerViews bind
        // rows; helpers call it inside `waitUntil` lambdas so each poll lays out newly arrived
        // data.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    /** Taps the view showing text (or its nearest clickable parent) in the latest dialog. */
    private void tap(int text) {
        // The label holding the text is often a child of the clickable view, so the loop climbs
        // parents until it reaches one with a click listener.
        View v = findText(laidOut(ShadowDialog.getLatestDialog().getWindow().getDecorView()), app.getString(text));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Opens the screen that from started. */
    private Activity next(Activity from) throws Exception {
        // `getNextStartedActivity` removes the intent from the queue, so each started screen is
        // opened once. The activity class is resolved from the intent's component name.
        Intent i = shadowOf(from).getNextStartedActivity();
        return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent i) {
        // `setup()` runs create, start and resume, so the returned screen is ready for clicks and
        // has started its loads.
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    private File photo() throws Exception {
        // Three bytes under user 1's folder; that length is what the kept copy "sea (1).jpg" is
        // checked against later.
        File photo = new File(server.store.folder, "files/staff/1/sea.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        return photo;
    }

    /** Ticks the first file in the post's file picker. */
    private Activity pickFirst(Intent pick) throws Exception {
        Activity add = open(AddPostImagesActivity.class, pick);
        RecyclerView grid = add.findViewById(R.id.recycler_view);
        // Two items means the file is listed, and it is at position 1.
        waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        laidOut(grid).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.grid_checkbox).performClick();
        return add;
    }

    @Test
    public void aRefusedApplicantIsNotListedAsAMember() throws Exception {
        consumer(1);
        JsonObject planet = seed();
        planet.getAsJsonArray("members").get(1).getAsJsonObject().addProperty("status", 1); // user 2 applies
        Activity people = open(PersonnelManagementActivity.class, withPlanet(PersonnelManagementActivity.class, bean(1)));
        RecyclerView rv = people.findViewById(R.id.rv_manager_person);
        // The status of 1 set just before this marks user 2 as pending, so the list shows them at
        // position 1.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4); // applicants and admins, one each
        View applicant = laidOut(rv).findViewHolderForAdapterPosition(1).itemView;
        assertTrue(hasText(applicant, "User 2"));
        applicant.findViewById(R.id.btn_refused).performClick();
        // After the refusal, the server records user 2's status as -1.
        waitUntil(() -> planet.getAsJsonArray("members").get(1).getAsJsonObject().get("status").getAsInt() == -1);
        // The list must shrink to two items and no longer show "User 2".
        waitUntil(() -> rv.getAdapter().getItemCount() == 2 && !hasText(laidOut(rv), "User 2"));
    }

    @Test
    public void aPostWithAPhotoIsPublishedKeptAndDeleted() throws Exception {
        consumer(1);
        seed();
        photo();
        PlanetDetailsActivity1 page = open(PlanetDetailsActivity1.class, withPlanet(PlanetDetailsActivity1.class, bean(1)));
        // The add button starts the share screen, which is opened from the started intent.
        page.findViewById(R.id.iv_add_planet_content).performClick();
        Activity share = next(page);
        ((TextView) share.findViewById(R.id.et_share_title)).setText("Waves");
        share.findViewById(R.id.iv_image).performClick();
        // The image slot starts the file picker for a result. The same intent opens the picker,
        // and it is used again to deliver the picker's result back to the share screen.
        Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
        Activity add = pickFirst(pick);
        add.findViewById(R.id.btn_confirm).performClick();
        waitUntil(add::isFinishing);
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        share.findViewById(R.id.btn_right).performClick();
        waitUntil(share::isFinishing);
        JsonArray posts = galaxy().getAsJsonArray("articles");
        JsonObject post = posts.get(0).getAsJsonObject();
        assertEquals("Waves", post.get("art_title").getAsString());
        // The post links the picked file by name, "sea.jpg".
        assertEquals("sea.jpg", post.getAsJsonArray("links").get(0).getAsJsonObject().get("art_file_name").getAsString());
        RecyclerView list = page.findViewById(R.id.rv_planet_content); // reloaded by the post's event
        // The open planet page's list refills to one post without reopening the page.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // The member opens it and keeps its file on the device; the manager finds it and deletes it
        consumer(2);
        PlanetPostContentInfo info = new Gson().fromJson(post, PlanetPostContentInfo.class);
        // The member's details screen is started with the post as parsed from the stored JSON, its
        // position, and the planet as user 2 sees it.
        Intent open = new Intent(app, PostContentDetailsActivity.class).putExtra("currentPosition", 0).putExtra("planetPostContentInfo", info)
                .putExtra("UserPlanetBean", new Gson().fromJson(bean(2), UserPlanetInfo.UserPlanetBean.class));
        Activity details = open(PostContentDetailsActivity.class, open);
        details.findViewById(R.id.bt_archived).performClick();
        Activity keep = next(details);
        assertEquals(FileArchivedActivity.class, keep.getClass());
        keep.findViewById(R.id.cb_all_image).performClick();
        keep.findViewById(R.id.btn_confirm).performClick();
        waitUntil(keep::isFinishing);
        // Keeping the file creates a three-byte copy named "sea (1).jpg" beside the original
        // "sea.jpg" in the same folder.
        assertEquals(3, new File(server.store.folder, "files/staff/1/sea (1).jpg").length());
        JsonArray kept = server.store.state.getAsJsonArray("transferTasks");
        // The first transfer task is recorded for user 2, the member who kept the file.
        assertEquals(2, kept.get(0).getAsJsonObject().get("userid").getAsInt());
        Activity viewer = open(ImagePlayActivity.class, new Intent(app, ImagePlayActivity.class).putExtra("transmit", 0)
                .putParcelableArrayListExtra("linkInfos", new ArrayList<>(info.getLinks())));
        // The image viewer's own keep button is laid out and tapped; it must add a second transfer
        // task and request `/galaxy/downloadPostFile`.
        laidOut(viewer.getWindow().getDecorView()).findViewById(R.id.bt_archived).performClick();
        waitUntil(() -> kept.size() == 2 && server.log.contains("/galaxy/downloadPostFile"));
        java.util.List<org.robolectric.shadows.util.DataSource> played = new ArrayList<>(); // the post's player streams its file
        // Records every data source the shadow media player is given and reports a 60 second
        // length, so the player screen can prepare.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(src -> {
            played.add(src);
            return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 0);
        });
        open(com.cyretix.anybox.ui.main.planet.activity.post.activity.VideoPlayActivity.class, new Intent(app,
                com.cyretix.anybox.ui.main.planet.activity.post.activity.VideoPlayActivity.class).putExtra("content", info.getLinks().get(0)));
        ShadowLooper.idleMainLooper();
        // After the main looper runs, exactly one source must have been played: the URL `UrlUtil`
        // builds for the post's first link.
        assertEquals(java.util.List.of(org.robolectric.shadows.util.DataSource.toDataSource(UrlUtil.getPostContentVideoUrl(info.getLinks().get(0)))), played);

        consumer(1);
        Activity manage = open(PostContentManagementActivity.class, withPlanet(PostContentManagementActivity.class, bean(1)));
        // The article list must have loaded before the search button is used.
        waitUntil(() -> server.log.contains("/galaxy/article/getPlanetArticleList"));
        manage.findViewById(R.id.iv_right_image).performClick();
        TextView words = next(manage).findViewById(R.id.et_find);
        words.setText("wav");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search box's context is its own activity, so the results screen is taken from the
        // intent that activity started.
        RecyclerView hits = next((Activity) words.getContext()).findViewById(R.id.rv_find_content);
        waitUntil(() -> hits.getAdapter() != null && hits.getAdapter().getItemCount() == 1);
        info.setTransmit(1); // kept from saving: no archive button
        // `putExtra` replaces the existing values under the same keys, so the reused intent now
        // carries the modified post and user 1's planet view.
        Activity mine = open(PostContentDetailsActivity.class, open.putExtra("planetPostContentInfo", info).putExtra("UserPlanetBean", new Gson().fromJson(bean(1), UserPlanetInfo.UserPlanetBean.class)));
        assertFalse(mine.findViewById(R.id.bt_archived).isShown());
        mine.findViewById(R.id.iv_right_image).performClick();
        // The same string is tapped twice, each time in the latest dialog. The post leaves the
        // articles array only after the second tap.
        tap(R.string.FAMILY0102);
        tap(R.string.FAMILY0102);
        waitUntil(() -> posts.size() == 0);
    }

    @Test
    public void aPlanetIsManagedThenSharedByItsLinkAndJoined() throws Exception {
        consumer(1);
        JsonObject planet = seed();
        JsonArray members = planet.getAsJsonArray("members");
        // Removes user 2, so user 1 is the only member.
        members.remove(1);
        Activity all = open(PlanetAllJoinActivity.class, new Intent(app, PlanetAllJoinActivity.class));
        ((androidx.viewpager.widget.ViewPager) all.findViewById(R.id.select_pager)).setCurrentItem(1); // planets I manage
        // A one-element array, because the lambda cannot assign a local variable. Each poll checks
        // every fragment of the pager and takes the management button from the first list whose
        // adapter is set.
        View[] manageIt = {null};
        waitUntil(() -> {
            for (Fragment f : ((FragmentActivity) all).getSupportFragmentManager().getFragments()) {
                RecyclerView rv = f.getView().findViewById(R.id.rv_planet);
                if (rv.getAdapter() != null && manageIt[0] == null) manageIt[0] = laidOut(rv).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_management);
            }
            return manageIt[0] != null;
        });
        manageIt[0].performClick();
        PlanetManagementActivity manage = (PlanetManagementActivity) next(all);
        manage.findViewById(R.id.ll_planet_name).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_nick_name)).setText("Ocean");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        // The dialog's typed name must reach the stored planet as "Ocean".
        waitUntil(() -> "Ocean".equals(planet.get("planet_name").getAsString()));
        manage.findViewById(R.id.st_search_limit).performClick(); // hidden from search, after a confirmation
        tap(R.string.FAMILY0643);
        waitUntil(() -> planet.get("search_limit").getAsInt() == 1);

        // Its page shares a link; a user who scans it reads the planet and joins
        PlanetDetailsActivity1 page = open(PlanetDetailsActivity1.class, withPlanet(PlanetDetailsActivity1.class, bean(1)));
        page.findViewById(R.id.iv_planet_share).performClick();
        assertEquals(SharePlanetActivity.class, next(page).getClass());
        consumer(2);
        BindDeviceActivity scanner = open(BindDeviceActivity.class, new Intent(app, BindDeviceActivity.class));
        // The scanned text is built from the planet's `share_link` "5a1" by the same `UrlUtil`
        // method the app uses for share URLs; the scanner then starts the invitation screen.
        scanner.dealResult(UrlUtil.getPlanetShareUrl(planet.get("share_link").getAsString()));
        waitUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        Activity invite = next(scanner);
        invite.findViewById(R.id.bt_create_planet).performClick();
        // Joining adds user 2 back as the second member.
        waitUntil(() -> members.size() == 2);
        waitUntil(() -> shadowOf(invite).peekNextStartedActivity() != null);
        // Because the seeded planet has `accpet_limit` 0, the invitation goes straight on to the
        // planet's page.
        assertEquals(PlanetDetailsActivity1.class, next(invite).getClass()); // an open planet opens at once
    }

    @Test
    public void thePlanetTabSavesTagsListsPlanetsAndJoins() throws Exception {
        consumer(2);
        // User 2 is removed, so the signed-in user 2 is not yet a member and the planet can be
        // recommended.
        seed().getAsJsonArray("members").remove(1);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlanetFragment tab = new PlanetFragment();
        // `commitNow` attaches the fragment and creates its view at once, so `getView()` below is
        // not null; the fragment is then marked visible as a shown tab would be.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        RecyclerView tags = tab.getView().findViewById(R.id.rv_select_tag);
        RecyclerView recommended = tab.getView().findViewById(R.id.rv_circle_recommend);
        // Waits for the five tags and for the recommended list's first adapter.
        waitUntil(() -> tags.getAdapter() != null && tags.getAdapter().getItemCount() == 5 && recommended.getAdapter() != null);
        RecyclerView.Adapter<?> opening = recommended.getAdapter(); // each fetch of the list gives a new adapter
        // Checking the tag at position 2 and confirming saves "3" as user 2's tags, keyed by the
        // user id "2".
        laidOut(tags).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cb_tag_checkbox).performClick();
        tab.getView().findViewById(R.id.bt_confirm).performClick();
        waitUntil(() -> galaxy().getAsJsonObject("userTags").has("2"));
        assertEquals("3", galaxy().getAsJsonObject("userTags").get("2").getAsString());
        // A different adapter holding one planet shows the recommendations were fetched again
        // after the tags were saved.
        waitUntil(() -> recommended.getAdapter() != opening && recommended.getAdapter().getItemCount() == 1);
        laidOut(recommended).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_apply).performClick();
        waitUntil(() -> galaxy().getAsJsonArray("planets").get(0).getAsJsonObject().getAsJsonArray("members").size() == 2);
        // After joining, the row's apply button becomes disabled.
        waitUntil(() -> !laidOut(recommended).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_apply).isEnabled());
        toasted(R.string.FAMILY0899); // an open planet is joined at once, not left waiting for approval
    }

    private void toasted(int text) throws InterruptedException {
        // Only the latest toast is compared, so each call must follow the action whose message it
        // checks.
        waitUntil(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void postAndShareFaultsAreRefused() throws Exception {
        consumer(1);
        JsonObject planet = seed();
        // A post needs a title, then a file
        Activity share = open(ShareContentActivity.class, withPlanet(ShareContentActivity.class, bean(1)));
        // With no title, publishing must be refused with the first message; with a title but no
        // file, with the second.
        share.findViewById(R.id.btn_right).performClick();
        toasted(R.string.FAMILY0847);
        ((TextView) share.findViewById(R.id.et_share_title)).setText("Waves");
        share.findViewById(R.id.btn_right).performClick();
        toasted(R.string.FAMILY0848);
        // A file removed before it is linked is refused, and the picker stays
        File photo = photo();
        // The picker is opened directly with the planet and an "image" upload type; the file is
        // deleted after it was listed and ticked.
        Activity add = pickFirst(withPlanet(AddPostImagesActivity.class, bean(1)).putExtra("uploadFileType", "image"));
        photo.delete();
        add.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> server.log.contains("/createTransferFileUrl"));
        // After the link request, the main looper runs for one more second; the picker must still
        // be open, showing the failure was not treated as success.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(add.isFinishing());
        // Keeping a post's files needs a pick
        Activity keep = open(FileArchivedActivity.class, new Intent(app, FileArchivedActivity.class).putParcelableArrayListExtra("linkInfos", new ArrayList<>()));
        keep.findViewById(R.id.btn_confirm).performClick();
        toasted(R.string.FAMILY0857);
        // A short planet name is not sent
        Activity manage = open(PlanetManagementActivity.class, withPlanet(PlanetManagementActivity.class, bean(1)));
        manage.findViewById(R.id.ll_planet_name).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_nick_name)).setText("O");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        toasted(R.string.FAMILY0898);
        assertEquals("Sea", planet.get("planet_name").getAsString());
        // An unknown share link opens nothing; a member joining again is refused and stays
        consumer(2);
        BindDeviceActivity scanner = open(BindDeviceActivity.class, new Intent(app, BindDeviceActivity.class));
        scanner.dealResult(UrlUtil.getPlanetShareUrl("0"));
        // The unknown link "0" still reaches the server's share lookup; the looper then runs for a
        // second more.
        waitUntil(() -> server.log.contains("/galaxy/planet/share"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Drains every intent the scanner started and checks that none names a planet-share
        // screen.
        for (Intent i; (i = shadowOf(scanner).getNextStartedActivity()) != null; ) assertFalse(i.toString().contains("PlanetShare"));
        scanner.dealResult(UrlUtil.getPlanetShareUrl("5a1"));
        waitUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        // User 2 is already a member of the seeded planet, so joining again must show the refusal
        // message and leave the invitation open.
        Activity invite = next(scanner);
        invite.findViewById(R.id.bt_create_planet).performClick();
        toasted(R.string.FAMILY1214);
        assertFalse(invite.isFinishing());
    }

    @Test
    public void faultsAreRefused() throws Exception {
        consumer(1);
        // An empty report is not sent
        PlanetReportActivity report = Robolectric.buildActivity(PlanetReportActivity.class).setup().get();
        report.findViewById(R.id.bt_confirm).performClick();
        assertFalse(report.isFinishing());
        // A notice from someone signed out is refused by the server
        AccountManager.mCookie = "nobody";
        Activity notice = Robolectric.buildActivity(CreateNoticeActivity.class, new Intent(app, CreateNoticeActivity.class)
                .putExtra("UserPlanetBean", new UserPlanetInfo.UserPlanetBean(9, "x", 0, "", "", "", 0, 0))).setup().get();
        ((TextView) notice.findViewById(R.id.et_notice_title)).setText("Rules");
        ((TextView) notice.findViewById(R.id.et_notice_content)).setText("Be kind");
        notice.findViewById(R.id.tv_right).performClick();
        waitUntil(() -> server.log.contains("/galaxy/planet/notice/noticeAdd"));
        assertFalse(notice.isFinishing());
    }

}
