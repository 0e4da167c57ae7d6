/*
 * Binds the activity_department layout to a RoundTextView button, the included header and a
 * RecyclerView list. inflate builds the tree and passes the root to bind. bind checks the three
 * ids in order, binds the include as a LayoutSpaceHeadBinding, and either returns the filled
 * holder or throws naming the first id it could not find.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.databinding.LayoutSpaceHeadBinding;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.roundview.RoundTextView;

public final class ActivityDepartmentBinding implements ViewBinding {
  /**
   * Returned by getRoot; its type is LinearLayout because bind casts the root to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundTextView determineBt;

  /**
   * The header is exposed as its own binding, so its inner views come through include rather than
   * through this class.
   */
  @NonNull
  public final LayoutSpaceHeadBinding include;

  @NonNull
  public final RecyclerView rlList;

  private ActivityDepartmentBinding(@NonNull LinearLayout rootView,
      @NonNull RoundTextView determineBt, @NonNull LayoutSpaceHeadBinding include,
      @NonNull RecyclerView rlList) {
    this.rootView = rootView;
    this.determineBt = determineBt;
    this.include = include;
    this.rlList = rlList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDepartmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDepartmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the return value equal to the layout root; when attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_department, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDepartmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Every lookup failure breaks out of this block, so the constructor runs only after all three
    // views are found.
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
      // The header's binding is built as soon as its view is found, before rl_list is looked up.
      LayoutSpaceHeadBinding binding_include = LayoutSpaceHeadBinding.bind(include);

      id = R.id.rl_list;
      RecyclerView rlList = ViewBindings.findChildViewById(rootView, id);
      if (rlList == null) {
        break missingId;
      }

      // The unchecked cast needs a LinearLayout root; any other root class throws
      // ClassCastException here.
      return new ActivityDepartmentBinding((LinearLayout) rootView, determineBt,
          binding_include, rlList);
    }
    // For example, if determine_bt exists but include does not, id is R.id.include at the break,
    // and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
