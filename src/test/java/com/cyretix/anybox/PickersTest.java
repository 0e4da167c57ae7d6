package com.cyretix.anybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The pickers, the web page, the incoming share and the TV remote, started with their callers' extras. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest extends StandInTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        signInAdminOnDemo();
    }

    @Test
    public void theTvRemoteOpensAndControlsAVideo() throws Exception {
        ContentInfo video = new ContentInfo();
        video.setPath("/videos/clip.mp4");
        video.setUuid("demo");
        Intent intent = new Intent(app, VideoTvActivity.class).putExtra("content", video).putExtra("duration", 90L);
        Activity tv = Robolectric.buildActivity(VideoTvActivity.class, intent).setup().get();
        assertEquals("clip.mp4", ((TextView) tv.findViewById(R.id.tv_video_name)).getText().toString());

        tv.findViewById(R.id.ic_play).performClick();
        waitFor(() -> tvState().has("file"));
        assertEquals("/videos/clip.mp4", tvState().get("file").getAsString());
        assertTrue(tvState().get("playing").getAsBoolean());
        waitFor(() -> app.getString(R.string.FAMILY0545).equals(ShadowToast.getTextOfLatestToast()));

        // Without the TV connected, the other commands are refused on the phone
        tv.findViewById(R.id.ic_add).performClick();
        assertEquals(app.getString(R.string.FAMILY0547), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.state.getAsJsonArray("tvCommands").size());

        AccountManager.connectStatus = 2;
        tv.findViewById(R.id.ic_play).performClick();
        waitFor(() -> !tvState().get("playing").getAsBoolean());
        tv.findViewById(R.id.ic_add).performClick();
        waitFor(() -> tvState().get("volume").getAsInt() == 60);
        tv.findViewById(R.id.iv_back).performClick();
        waitFor(tv::isFinishing);
        assertFalse(tvState().has("file"));
    }

    @Test
    public void anIpfsVideoOpensThroughItsOwnCommand() throws Exception {
        Intent intent = new Intent(app, VideoTvActivity.class).putExtra("fileType", 13)
                .putExtra("ipfs_hash", "QmHash").putExtra("fileName", "ipfs.mp4");
        Activity tv = Robolectric.buildActivity(VideoTvActivity.class, intent).setup().get();
        tv.findViewById(R.id.ic_play).performClick();
        waitFor(() -> tvState().has("file"));
        assertEquals("QmHash", tvState().get("file").getAsString());
        assertTrue(server.log.contains("/playIPFSVideoOnTV"));
    }

    @Test
    public void theWebPageLoadsTheGivenAddress() {
        String url = server.url() + "protocol/user/index.html";
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", url).putExtra("title", "User agreement");
        Activity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("User agreement", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        WebView view = find(web.findViewById(R.id.ll_container));
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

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
        return server.store.state.getAsJsonObject("tv");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
