package com.cyretix.anybox.player.listener;

/** Hears each state change of a player view (GSYVideoView.CURRENT_STATE_*). */
public interface GSYStateUiListener {
    void onStateChanged(int state);
}
