/*
 * Binds the music-player screen's layout, R.layout.activity_music_player, to nineteen public final
 * fields. These include a SampleVideo player, a CircleView cover, a SeekBar and the time labels.
 * bind finds eighteen of them by id under the root. rlRoot is the root itself, so rlRoot and
 * getRoot return the same object. inflate creates the tree, optionally attaches it, then delegates
 * to bind. bind returns a binding only when every view was found; otherwise it throws, naming the
 * first missing id in lookup order.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.player.play.SampleVideo;
import com.cyretix.anybox.view.CircleView;

public final class ActivityMusicPlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnDownload;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final ImageView btnPushTv;

  @NonNull
  public final ImageView btnShare;

  @NonNull
  public final TextView currentTime;

  @NonNull
  public final ImageView ivBack;

  /**
   * The field is typed as the project's CircleView. The generic lookup casts implicitly on
   * assignment, so a different class under iv_cover throws ClassCastException instead of reaching
   * the null check.
   */
  @NonNull
  public final CircleView ivCover;

  @NonNull
  public final ImageView ivMusicBg;

  @NonNull
  public final ImageView ivMusicParticalBg;

  @NonNull
  public final LinearLayout llDownload;

  @NonNull
  public final LinearLayout llMusicOp;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final TextView musicArtist;

  @NonNull
  public final TextView musicName;

  @NonNull
  public final SeekBar playerSeekbar;

  /**
   * The field is typed LinearLayout, so any layout params set on its children must be LinearLayout
   * params.
   */
  @NonNull
  public final LinearLayout rlCover;

  /**
   * This is the same object as rootView. bind casts it rather than searching for it.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final TextView totalTime;

  /**
   * This field also relies on the implicit cast in the lookup, so the view at videoPlayer must be
   * a SampleVideo.
   */
  @NonNull
  public final SampleVideo videoPlayer;

  /**
   * Only bind calls this, once all eighteen lookups are non-null.
   */
  private ActivityMusicPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnDownload, @NonNull ImageView btnPlay, @NonNull ImageView btnPushTv,
      @NonNull ImageView btnShare, @NonNull TextView currentTime, @NonNull ImageView ivBack,
      @NonNull CircleView ivCover, @NonNull ImageView ivMusicBg,
      @NonNull ImageView ivMusicParticalBg, @NonNull LinearLayout llDownload,
      @NonNull LinearLayout llMusicOp, @NonNull LinearLayout llShare, @NonNull TextView musicArtist,
      @NonNull TextView musicName, @NonNull SeekBar playerSeekbar, @NonNull LinearLayout rlCover,
      @NonNull RelativeLayout rlRoot, @NonNull TextView totalTime,
      @NonNull SampleVideo videoPlayer) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.btnPlay = btnPlay;
    this.btnPushTv = btnPushTv;
    this.btnShare = btnShare;
    this.currentTime = currentTime;
    this.ivBack = ivBack;
    this.ivCover = ivCover;
    this.ivMusicBg = ivMusicBg;
    this.ivMusicParticalBg = ivMusicParticalBg;
    this.llDownload = llDownload;
    this.llMusicOp = llMusicOp;
    this.llShare = llShare;
    this.musicArtist = musicArtist;
    this.musicName = musicName;
    this.playerSeekbar = playerSeekbar;
    this.rlCover = rlCover;
    this.rlRoot = rlRoot;
    this.totalTime = totalTime;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMusicPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates with no container, so the root's layout_* attributes are not turned into
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMusicPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies the layout params. Attaching is left to the check below.
    View root = inflater.inflate(R.layout.activity_music_player, parent, false);
    // If attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMusicPlayerBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // The order of checks decides which id is reported. For example, if every view through
    // ll_share exists but music_artist does not, the break leaves id at R.id.music_artist, and
    // totalTime and videoPlayer are never examined.
    missingId: {
      id = R.id.btn_download;
      ImageView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_play;
      ImageView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_push_tv;
      ImageView btnPushTv = ViewBindings.findChildViewById(rootView, id);
      if (btnPushTv == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.current_time;
      TextView currentTime = ViewBindings.findChildViewById(rootView, id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      CircleView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_music_bg;
      ImageView ivMusicBg = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicBg == null) {
        break missingId;
      }

      id = R.id.iv_music_partical_bg;
      ImageView ivMusicParticalBg = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicParticalBg == null) {
        break missingId;
      }

      id = R.id.ll_download;
      LinearLayout llDownload = ViewBindings.findChildViewById(rootView, id);
      if (llDownload == null) {
        break missingId;
      }

      id = R.id.ll_music_op;
      LinearLayout llMusicOp = ViewBindings.findChildViewById(rootView, id);
      if (llMusicOp == null) {
        break missingId;
      }

      id = R.id.ll_share;
      LinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.music_artist;
      TextView musicArtist = ViewBindings.findChildViewById(rootView, id);
      if (musicArtist == null) {
        break missingId;
      }

      id = R.id.music_name;
      TextView musicName = ViewBindings.findChildViewById(rootView, id);
      if (musicName == null) {
        break missingId;
      }

      id = R.id.player_seekbar;
      SeekBar playerSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (playerSeekbar == null) {
        break missingId;
      }

      id = R.id.rl_cover;
      LinearLayout rlCover = ViewBindings.findChildViewById(rootView, id);
      if (rlCover == null) {
        break missingId;
      }

      // rlRoot is the root itself, so it is cast rather than looked up, and id is not reassigned.
      // No failure can therefore be reported under rl_root. If the root is not a RelativeLayout,
      // the ClassCastException happens here, before total_time and videoPlayer are checked.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = R.id.total_time;
      TextView totalTime = ViewBindings.findChildViewById(rootView, id);
      if (totalTime == null) {
        break missingId;
      }

      id = R.id.videoPlayer;
      SampleVideo videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // rootView and rlRoot are passed as the same object.
      return new ActivityMusicPlayerBinding((RelativeLayout) rootView, btnDownload, btnPlay,
          btnPushTv, btnShare, currentTime, ivBack, ivCover, ivMusicBg, ivMusicParticalBg,
          llDownload, llMusicOp, llShare, musicArtist, musicName, playerSeekbar, rlCover, rlRoot,
          totalTime, videoPlayer);
    }
    // The name has the form package:type/entry, for example com.cyretix.anybox:id/videoPlayer.
    String missingId = rootView.getResources().getResourceName(id);
    // The name comes from the last value given to id, which is the id of the first view that was
    // not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
