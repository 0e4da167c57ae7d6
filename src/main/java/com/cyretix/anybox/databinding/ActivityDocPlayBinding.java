/*
 * Binds the activity_doc_play layout to typed fields for ten child views plus the RelativeLayout
 * root. inflate creates the tree and passes it to bind, which finds each child by id in a fixed
 * order. bind then builds an instance whose fields are final, so a binding never changes after
 * creation. If any child is absent, bind throws instead of returning a partial binding.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class ActivityDocPlayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btOpen;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivRightMore;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final LinearLayout llDown;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout rlRoot;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTitle;

  private ActivityDocPlayBinding(@NonNull RelativeLayout rootView, @NonNull Button btOpen,
      @NonNull ImageView ivBack, @NonNull ImageView ivRightMore, @NonNull ImageView ivType,
      @NonNull LinearLayout llDown, @NonNull ProgressBar loading, @NonNull ProgressBar progressBar,
      @NonNull FrameLayout rlRoot, @NonNull TextView tvName, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btOpen = btOpen;
    this.ivBack = ivBack;
    this.ivRightMore = ivRightMore;
    this.ivType = ivType;
    this.llDown = llDown;
    this.loading = loading;
    this.progressBar = progressBar;
    this.rlRoot = rlRoot;
    this.tvName = tvName;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form passes a null parent and no attachment, so the root gets no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false in this call. When attachment is requested, parent.addView
    // attaches the root afterwards, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_doc_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocPlayBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The labeled block lets every failed lookup jump straight to the error path below, with id
    // naming the view that was not found. Lookups run in the order listed, so only the first
    // missing view is reported.
    missingId: {
      id = R.id.bt_open;
      // findChildViewById searches under the root, and its result is assigned to Button without an
      // explicit cast. A view of another type under this id fails with ClassCastException.
      Button btOpen = ViewBindings.findChildViewById(rootView, id);
      if (btOpen == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_right_more;
      ImageView ivRightMore = ViewBindings.findChildViewById(rootView, id);
      if (ivRightMore == null) {
        break missingId;
      }

      id = R.id.iv_type;
      ImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.ll_down;
      LinearLayout llDown = ViewBindings.findChildViewById(rootView, id);
      if (llDown == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rl_root;
      FrameLayout rlRoot = ViewBindings.findChildViewById(rootView, id);
      if (rlRoot == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The RelativeLayout cast fails if the layout
      // root is of another type.
      return new ActivityDocPlayBinding((RelativeLayout) rootView, btOpen, ivBack, ivRightMore,
          ivType, llDown, loading, progressBar, rlRoot, tvName, tvTitle);
    }
    // Converts the int id into its resource name so the exception message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
