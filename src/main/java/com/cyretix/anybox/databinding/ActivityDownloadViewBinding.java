/*
 * Binds the activity_download_view layout, which has a LinearLayout root and two required
 * children. inflate builds the tree, and bind looks the children up by id. bind returns a binding
 * with final fields, or throws when a child is missing.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class ActivityDownloadViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout downloadFile;

  @NonNull
  public final TextView tvLeftTitle;

  private ActivityDownloadViewBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout downloadFile, @NonNull TextView tvLeftTitle) {
    this.rootView = rootView;
    this.downloadFile = downloadFile;
    this.tvLeftTitle = tvLeftTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only contributes layout params. Attachment, if asked for,
    // happens next and needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_download_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // If the first lookup fails, id still holds download_file, so that name is reported even when
    // tv_left_title is missing too.
    missingId: {
      id = R.id.download_file;
      FrameLayout downloadFile = ViewBindings.findChildViewById(rootView, id);
      if (downloadFile == null) {
        break missingId;
      }

      id = R.id.tv_left_title;
      TextView tvLeftTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftTitle == null) {
        break missingId;
      }

      // Casting rootView to LinearLayout assumes the layout root has that type, otherwise it
      // throws ClassCastException.
      return new ActivityDownloadViewBinding((LinearLayout) rootView, downloadFile, tvLeftTitle);
    }
    // Turns the id of the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
