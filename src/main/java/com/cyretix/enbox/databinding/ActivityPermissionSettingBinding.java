/*
 * Binds the activity_permission_setting layout to eight typed fields: a RoundTextView button, the
 * included header, three RoundRelativeLayout rows and three text views. inflate creates the tree
 * and passes its root to bind, which resolves every id in alphabetical order. bind builds the
 * immutable holder only when all lookups succeed; otherwise it throws naming the first missing id.
 * The root must be a ConstraintLayout, because bind casts it without checking.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.databinding.LayoutSpaceHeadBinding;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.roundview.RoundRelativeLayout;
import com.cyretix.enbox.base.roundview.RoundTextView;

public final class ActivityPermissionSettingBinding implements ViewBinding {
  /**
   * getRoot returns this as ConstraintLayout, so callers don't need to cast the root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundTextView determineBt;

  /**
   * Exposed as a LayoutSpaceHeadBinding, so its children are reached through this nested object
   * rather than looked up again.
   */
  @NonNull
  public final LayoutSpaceHeadBinding include;

  /**
   * The three rows share the custom RoundRelativeLayout type; the layout must declare that class
   * for rl_edit, rl_see and rl_update, or the typed assignments in bind throw ClassCastException.
   */
  @NonNull
  public final RoundRelativeLayout rlEdit;

  @NonNull
  public final RoundRelativeLayout rlSee;

  @NonNull
  public final RoundRelativeLayout rlUpdate;

  @NonNull
  public final TextView tvSeeAdd;

  @NonNull
  public final TextView tvSeeEdit;

  @NonNull
  public final TextView tvSeeUpdate;

  private ActivityPermissionSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundTextView determineBt, @NonNull LayoutSpaceHeadBinding include,
      @NonNull RoundRelativeLayout rlEdit, @NonNull RoundRelativeLayout rlSee,
      @NonNull RoundRelativeLayout rlUpdate, @NonNull TextView tvSeeAdd,
      @NonNull TextView tvSeeEdit, @NonNull TextView tvSeeUpdate) {
    this.rootView = rootView;
    this.determineBt = determineBt;
    this.include = include;
    this.rlEdit = rlEdit;
    this.rlSee = rlSee;
    this.rlUpdate = rlUpdate;
    this.tvSeeAdd = tvSeeAdd;
    this.tvSeeEdit = tvSeeEdit;
    this.tvSeeUpdate = tvSeeUpdate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so bind sees the layout root; attaching afterwards requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_permission_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A failure at any of the eight lookups jumps past the constructor, so no partly bound holder
    // can escape.
    missingId: {
      id = R.id.determine_bt;
      RoundTextView determineBt = ViewBindings.findChildViewById(rootView, id);
      if (determineBt == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The include is bound right after its lookup, before any rl_ or tv_ views are resolved.
      LayoutSpaceHeadBinding binding_include = LayoutSpaceHeadBinding.bind(include);

      id = R.id.rl_edit;
      RoundRelativeLayout rlEdit = ViewBindings.findChildViewById(rootView, id);
      if (rlEdit == null) {
        break missingId;
      }

      id = R.id.rl_see;
      RoundRelativeLayout rlSee = ViewBindings.findChildViewById(rootView, id);
      if (rlSee == null) {
        break missingId;
      }

      id = R.id.rl_update;
      RoundRelativeLayout rlUpdate = ViewBindings.findChildViewById(rootView, id);
      if (rlUpdate == null) {
        break missingId;
      }

      id = R.id.tv_see_add;
      TextView tvSeeAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvSeeAdd == null) {
        break missingId;
      }

      id = R.id.tv_see_edit;
      TextView tvSeeEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvSeeEdit == null) {
        break missingId;
      }

      id = R.id.tv_see_update;
      TextView tvSeeUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvSeeUpdate == null) {
        break missingId;
      }

      // The root cast runs last, after all eight lookups; a root that is not a ConstraintLayout
      // fails here with ClassCastException.
      return new ActivityPermissionSettingBinding((ConstraintLayout) rootView, determineBt,
          binding_include, rlEdit, rlSee, rlUpdate, tvSeeAdd, tvSeeEdit, tvSeeUpdate);
    }
    // id still holds the failing lookup. With rl_see and tv_see_edit both absent, the break
    // happens at rl_see, so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
