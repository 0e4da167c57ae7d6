// Stands in for GSYVideoPlayer's ExoPlayer engine (tv.danmaku.ijk.media.exo2.Exo2PlayerManager),
// which Maven Central does not serve and which is not rebuilt: a plain class that only names the
// engine that anybox ui/main/HomeFragment3 hands to PlayerFactory.setPlayManager.
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
