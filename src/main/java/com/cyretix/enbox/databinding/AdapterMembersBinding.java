/*
 * Binds the adapter_members row, a RoundConstraintLayout with a select icon and a member name. The
 * inflate overloads create the row and pass it to bind, which finds both children by ID. bind
 * returns a binding only when both children are present and otherwise throws a
 * NullPointerException naming the missing ID. getRoot returns the root as a RoundConstraintLayout,
 * so callers need no cast.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;
import com.cyretix.enbox.base.roundview.RoundConstraintLayout;

public final class AdapterMembersBinding implements ViewBinding {
  /**
   * Declared as the project's RoundConstraintLayout, which bind requires the layout's root to be.
   */
  @NonNull
  private final RoundConstraintLayout rootView;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final TextView membersName;

  private AdapterMembersBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull ImageView ivSelect, @NonNull TextView membersName) {
    this.rootView = rootView;
    this.ivSelect = ivSelect;
    this.membersName = membersName;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMembersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the row take layout params suited to
    // that parent; the attachToParent branch adds it afterwards.
    View root = inflater.inflate(R.layout.adapter_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMembersBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // iv_select is checked before members_name, so with both missing only iv_select appears in the
    // message.
    missingId: {
      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.members_name;
      TextView membersName = ViewBindings.findChildViewById(rootView, id);
      if (membersName == null) {
        break missingId;
      }

      // A root of any other class fails this cast with ClassCastException, even when both children
      // were found.
      return new AdapterMembersBinding((RoundConstraintLayout) rootView, ivSelect, membersName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
