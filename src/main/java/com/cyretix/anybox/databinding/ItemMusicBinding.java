/*
 * Gives typed access to the item_music layout, whose root is a SquareRelateLayout holding a
 * duration TextView, a CheckBox, a RoundedImageView and a plain View. inflate creates the tree and
 * passes it to bind. bind resolves the four children in order and constructs the binding only when
 * every one of them is found. A missing child ends in a NullPointerException naming its id, and a
 * root of another class ends in a ClassCastException.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.view.SquareRelateLayout;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ItemMusicBinding implements ViewBinding {
  @NonNull
  private final SquareRelateLayout rootView;

  @NonNull
  public final TextView duration;

  @NonNull
  public final CheckBox linearCheckbox;

  @NonNull
  public final RoundedImageView linearIcon;

  @NonNull
  public final View topBg;

  private ItemMusicBinding(@NonNull SquareRelateLayout rootView, @NonNull TextView duration,
      @NonNull CheckBox linearCheckbox, @NonNull RoundedImageView linearIcon,
      @NonNull View topBg) {
    this.rootView = rootView;
    this.duration = duration;
    this.linearCheckbox = linearCheckbox;
    this.linearIcon = linearIcon;
    this.topBg = topBg;
  }

  @Override
  @NonNull
  public SquareRelateLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and uses parent only for layout params, so the view passed to bind is the
    // item root.
    View root = inflater.inflate(R.layout.item_music, parent, false);
    if (attachToParent) {
      // parent must be non-null here, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMusicBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the exception below.
    int id;
    // On a failed lookup id names that view, so the error reports the first missing id in the
    // order duration, linear_checkbox, linear_icon, top_bg.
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
      // The result is assigned to a RoundedImageView, so the view with this id must be that class
      // or a subclass, or the assignment throws ClassCastException.
      RoundedImageView linearIcon = ViewBindings.findChildViewById(rootView, id);
      if (linearIcon == null) {
        break missingId;
      }

      id = R.id.top_bg;
      View topBg = ViewBindings.findChildViewById(rootView, id);
      if (topBg == null) {
        break missingId;
      }

      return new ItemMusicBinding((SquareRelateLayout) rootView, duration, linearCheckbox,
          linearIcon, topBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
