package com.cyretix.anybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.ui.main.timeline.activity.AddTimeLineActivity;
import com.cyretix.anybox.ui.main.timeline.activity.CreateTimeLineActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The timelines and the planet community, started with their callers' extras. */
@RunWith(RobolectricTestRunner.class)
public class PlanetTest extends StandInTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        signInAdminOnDemo();
    }

    private JsonArray timelines() {
        return server.store.state.getAsJsonArray("timelines");
    }

    @Test
    public void aTimelineIsCreatedListedAndGetsPhotos() throws Exception {
        Activity home = Robolectric.buildActivity(TimeLineHomeActivity.class).setup().get();
        waitFor(() -> server.log.contains("/getPrivateTimeList"));

        Intent create = new Intent(app, CreateTimeLineActivity.class).putExtra("Type", "private");
        Activity form = Robolectric.buildActivity(CreateTimeLineActivity.class, create).setup().get();
        ((TextView) form.findViewById(R.id.tv_time_line_name)).setText("Holidays");
        ((TextView) form.findViewById(R.id.tv_time_line_describe)).setText("By the sea");
        form.findViewById(R.id.tv_right).performClick();
        waitFor(form::isFinishing);
        assertEquals(1, timelines().size());
        JsonObject t = timelines().get(0).getAsJsonObject();
        assertEquals("Holidays", t.get("timeline_title").getAsString());
        assertEquals("By the sea", t.get("timeline_desc").getAsString());

        // The created event reloads the list on the home screen
        TimeLineImageAdapter adapter = (TimeLineImageAdapter) ((RecyclerView) home.findViewById(R.id.rv_space_data)).getAdapter();
        waitFor(() -> adapter.getImages().size() == 1);
        TimelineInfo.TimeLine line = adapter.getImages().get(0);
        assertEquals("Holidays", line.getTimeline_title());

        // Add a photo of My files
        File photo = new File(server.store.folder, "files/staff/1/beach.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Activity add = Robolectric.buildActivity(AddTimeLineActivity.class,
                new Intent(app, AddTimeLineActivity.class).putExtra("timeLine", line)).setup().get();
        RecyclerView grid = add.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.grid_checkbox).performClick();
        add.findViewById(R.id.tv_right).performClick();
        waitFor(() -> server.log.contains("/addFileToPrivateTimeLine"));
        waitFor(add::isFinishing);
        JsonArray files = timelines().get(0).getAsJsonObject().getAsJsonArray("files");
        assertEquals(1, files.size());
        assertEquals("/beach.jpg", files.get(0).getAsJsonObject().get("file_path").getAsString());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
