/*
 * Gives typed access to the item_music_land layout: a ConstraintLayout root with a duration
 * TextView, a CheckBox, an ImageView and a title TextView. inflate builds the tree and passes it
 * to bind. bind resolves the children in a fixed order and calls the constructor only after all
 * four are found. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class ItemMusicLandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView duration;

  @NonNull
  public final CheckBox linearCheckbox;

  @NonNull
  public final ImageView linearIcon;

  @NonNull
  public final TextView musicTitle;

  private ItemMusicLandBinding(@NonNull ConstraintLayout rootView, @NonNull TextView duration,
      @NonNull CheckBox linearCheckbox, @NonNull ImageView linearIcon,
      @NonNull TextView musicTitle) {
    this.rootView = rootView;
    this.duration = duration;
    this.linearCheckbox = linearCheckbox;
    this.linearIcon = linearIcon;
    this.musicTitle = musicTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMusicLandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMusicLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and attaching below keeps the returned view as this item's root even when
    // a parent is given.
    View root = inflater.inflate(R.layout.item_music_land, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMusicLandBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the exception below.
    int id;
    // A failed lookup exits here with id holding the unresolved view. For example, a layout
    // without music_title passes three checks and reports music_title.
    missingId: {
      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.linear_checkbox;
      CheckBox linearCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (linearCheckbox == null) {
        break missingId;
      }

      id = R.id.linear_icon;
      // Declared as a plain ImageView, unlike the RoundedImageView in ItemMusicBinding, so any
      // ImageView subclass with this id is accepted.
      ImageView linearIcon = ViewBindings.findChildViewById(rootView, id);
      if (linearIcon == null) {
        break missingId;
      }

      id = R.id.music_title;
      TextView musicTitle = ViewBindings.findChildViewById(rootView, id);
      if (musicTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other class throws
      // ClassCastException.
      return new ItemMusicLandBinding((ConstraintLayout) rootView, duration, linearCheckbox,
          linearIcon, musicTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
