package com.cyretix.anybox.player.listener;

/**
 * Hears the playing position: progress and secProgress (buffered) in percent, currentPosition and
 * duration in milliseconds.
 */
public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
