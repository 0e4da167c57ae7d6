/*
 * Gives typed access to the views of the item_file_list1 layout, whose LinearLayout root holds a
 * checkbox, two type images, several text views and two container layouts. Either inflate overload
 * builds the view tree and passes it to bind. bind resolves every child by id and only then calls
 * the private constructor, so an instance never exists with a missing view. The root is stored
 * privately and exposed through getRoot(), and llContent refers to that same root object.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.view.RoundImageView;

public final class ItemFileList1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbSelect;

  @NonNull
  public final RoundImageView ivType;

  @NonNull
  public final ImageView ivTypeBg;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final ConstraintLayout llWechat;

  @NonNull
  public final RelativeLayout rlImage;

  @NonNull
  public final TextView tvExpire;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvTime;

  /**
   * Only bind calls this constructor, after every lookup has succeeded, and it stores the
   * references without checking them again.
   */
  private ItemFileList1Binding(@NonNull LinearLayout rootView, @NonNull CheckBox cbSelect,
      @NonNull RoundImageView ivType, @NonNull ImageView ivTypeBg,
      @NonNull LinearLayout llContent, @NonNull ConstraintLayout llWechat,
      @NonNull RelativeLayout rlImage, @NonNull TextView tvExpire, @NonNull TextView tvName,
      @NonNull TextView tvSize, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.cbSelect = cbSelect;
    this.ivType = ivType;
    this.ivTypeBg = ivTypeBg;
    this.llContent = llContent;
    this.llWechat = llWechat;
    this.rlImage = rlImage;
    this.tvExpire = tvExpire;
    this.tvName = tvName;
    this.tvSize = tvSize;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileList1Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root gets no container layout params
    // and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileList1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that its layout params apply to the root. Attaching is left
    // false here because with true the inflater would return the parent instead of the item root,
    // and bind needs the item root.
    View root = inflater.inflate(R.layout.item_file_list1, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileList1Binding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the exception below.
    int id;
    // The labeled block lets any failed lookup jump past the return while id still names the view
    // that was not found. For example, if cb_select is found but iv_type is not, the exception
    // names iv_type.
    missingId: {
      id = R.id.cb_select;
      // findChildViewById searches the root's descendants, never the root itself, and returns null
      // if the root is not a ViewGroup.
      CheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.id.iv_type;
      RoundImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.iv_type_bg;
      ImageView ivTypeBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTypeBg == null) {
        break missingId;
      }

      // The root itself is llContent, so it needs no lookup and cannot be missing. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout llContent = (LinearLayout) rootView;

      id = R.id.ll_wechat;
      ConstraintLayout llWechat = ViewBindings.findChildViewById(rootView, id);
      if (llWechat == null) {
        break missingId;
      }

      id = R.id.rl_image;
      RelativeLayout rlImage = ViewBindings.findChildViewById(rootView, id);
      if (rlImage == null) {
        break missingId;
      }

      id = R.id.tv_expire;
      TextView tvExpire = ViewBindings.findChildViewById(rootView, id);
      if (tvExpire == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only after all nine lookups have returned non-null views.
      return new ItemFileList1Binding((LinearLayout) rootView, cbSelect, ivType, ivTypeBg,
          llContent, llWechat, rlImage, tvExpire, tvName, tvSize, tvTime);
    }
    // getResourceName turns the failed id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
