package com.cyretix.anybox.player.player;

import android.media.MediaPlayer;

/** Makes the playing engines of GSYVideoManager, of the type chosen with setPlayManager. */
public class PlayerFactory {
    private static Class<? extends MediaPlayer> playManager = IjkPlayerManager.class;

    public static void setPlayManager(Class<? extends MediaPlayer> type) {
        playManager = type;
    }

    public static MediaPlayer getPlayManager() {
        try {
            return playManager.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
