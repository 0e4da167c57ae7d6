/*
 * Binds R.layout.activity_video_play, whose RelativeLayout root doubles as the rlMain field and
 * contains a SampleVideo found by the id videoPlayer. inflate builds and optionally attaches the
 * tree, then bind returns the binding or throws.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.player.play.SampleVideo;

public final class ActivityVideoPlayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlMain;

  @NonNull
  public final SampleVideo videoPlayer;

  private ActivityVideoPlayBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rlMain,
      @NonNull SampleVideo videoPlayer) {
    this.rootView = rootView;
    this.rlMain = rlMain;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_* attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater. It happens below only when asked for.
    View root = inflater.inflate(R.layout.activity_video_play, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoPlayBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // rlMain is the root itself, cast without a lookup. Since id is set only for videoPlayer,
      // the error path always names R.id.videoPlayer.
      RelativeLayout rlMain = (RelativeLayout) rootView;

      id = R.id.videoPlayer;
      SampleVideo videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // rootView and rlMain are the same RelativeLayout object.
      return new ActivityVideoPlayBinding((RelativeLayout) rootView, rlMain, videoPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
