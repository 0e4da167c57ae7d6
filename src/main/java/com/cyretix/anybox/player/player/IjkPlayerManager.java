package com.cyretix.anybox.player.player;

import android.media.MediaPlayer;

/** The playing engine that PlayerFactory hands to GSYVideoManager: Android's MediaPlayer. */
public class IjkPlayerManager extends MediaPlayer {
}
