// Stands in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.player.PlayerFactory, which Maven Central
// does not serve. The player engines it chooses between are not rebuilt, so the choice that anybox
// ui/main/HomeFragment3 makes (Exo2PlayerManager) has nothing to act on and is dropped.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    public static void setPlayManager(Class<?> playManager) {
    }
}
