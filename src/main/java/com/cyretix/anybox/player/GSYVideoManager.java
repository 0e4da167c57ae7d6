package com.cyretix.anybox.player;

import android.media.MediaPlayer;
import android.view.Surface;

import com.cyretix.anybox.player.player.PlayerFactory;
import com.cyretix.anybox.player.video.base.GSYVideoView;

import java.io.IOException;

/** Holds the one engine that plays, and the player view it plays for. */
public class GSYVideoManager {
    private static MediaPlayer player;
    private static GSYVideoView view;

    /** Releases what played before, then starts preparing url in a new engine for the view. */
    public static MediaPlayer prepare(GSYVideoView owner, String url, Surface surface) throws IOException {
        releaseAllVideos();
        player = PlayerFactory.getPlayManager();
        view = owner;
        player.setOnPreparedListener(owner);
        player.setOnCompletionListener(owner);
        player.setOnErrorListener(owner);
        player.setOnBufferingUpdateListener(owner);
        player.setOnVideoSizeChangedListener(owner);
        if (surface != null) {
            player.setSurface(surface);
        }
        player.setDataSource(url);
        player.prepareAsync();
        return player;
    }

    /** The engine that plays for the view, or null when it plays for another or none. */
    public static MediaPlayer playerOf(GSYVideoView of) {
        return view == of ? player : null;
    }

    public static void releaseAllVideos() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (view != null) {
            GSYVideoView released = view;
            view = null;
            released.onReleased();
        }
    }
}
