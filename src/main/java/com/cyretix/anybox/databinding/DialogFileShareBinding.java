/*
 * Gives typed access to the views of the dialog_file_share layout: one close image, six text views
 * and two LinearLayout rows under a LinearLayout root. Callers get an instance only through
 * inflate or bind. Both inflate methods build the view tree and end in bind, which looks up all
 * nine children in a fixed order and throws on the first one it cannot find. After construction
 * the fields never change, and getRoot returns the root.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class DialogFileShareBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; its LinearLayout type comes from the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView llCpLink;

  @NonNull
  public final LinearLayout llSelectDate;

  @NonNull
  public final LinearLayout llSelectPsd;

  @NonNull
  public final TextView llWechat;

  @NonNull
  public final TextView llWxCircle;

  @NonNull
  public final TextView tvPsd;

  @NonNull
  public final TextView tvSwitchDevice;

  @NonNull
  public final TextView tvValidDate;

  /**
   * Private, so every instance goes through bind, which has already checked that all ten
   * references are non-null before they are stored.
   */
  private DialogFileShareBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull TextView llCpLink, @NonNull LinearLayout llSelectDate,
      @NonNull LinearLayout llSelectPsd, @NonNull TextView llWechat, @NonNull TextView llWxCircle,
      @NonNull TextView tvPsd, @NonNull TextView tvSwitchDevice, @NonNull TextView tvValidDate) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llCpLink = llCpLink;
    this.llSelectDate = llSelectDate;
    this.llSelectPsd = llSelectPsd;
    this.llWechat = llWechat;
    this.llWxCircle = llWxCircle;
    this.tvPsd = tvPsd;
    this.tvSwitchDevice = tvSwitchDevice;
    this.tvValidDate = tvValidDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFileShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived LayoutParams and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFileShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, even when attaching. LayoutInflater.inflate with attachToRoot true
    // returns the parent instead of the inflated root, and bind needs the layout's own root. The
    // parent is still used to build the root's LayoutParams.
    View root = inflater.inflate(R.layout.dialog_file_share, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFileShareBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // The lookups run in order and break out of this labelled block on the first null, so reaching
    // the return means all nine were found. Example: if iv_close exists but ll_cp_link does not,
    // id is left as R.id.ll_cp_link and the exception below names that id.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_cp_link;
      TextView llCpLink = ViewBindings.findChildViewById(rootView, id);
      if (llCpLink == null) {
        break missingId;
      }

      id = R.id.ll_select_date;
      LinearLayout llSelectDate = ViewBindings.findChildViewById(rootView, id);
      if (llSelectDate == null) {
        break missingId;
      }

      id = R.id.ll_select_psd;
      LinearLayout llSelectPsd = ViewBindings.findChildViewById(rootView, id);
      if (llSelectPsd == null) {
        break missingId;
      }

      id = R.id.ll_wechat;
      TextView llWechat = ViewBindings.findChildViewById(rootView, id);
      if (llWechat == null) {
        break missingId;
      }

      id = R.id.ll_wx_circle;
      TextView llWxCircle = ViewBindings.findChildViewById(rootView, id);
      if (llWxCircle == null) {
        break missingId;
      }

      id = R.id.tv_psd;
      TextView tvPsd = ViewBindings.findChildViewById(rootView, id);
      if (tvPsd == null) {
        break missingId;
      }

      id = R.id.tv_switch_device;
      TextView tvSwitchDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchDevice == null) {
        break missingId;
      }

      id = R.id.tv_valid_date;
      TextView tvValidDate = ViewBindings.findChildViewById(rootView, id);
      if (tvValidDate == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new DialogFileShareBinding((LinearLayout) rootView, ivClose, llCpLink, llSelectDate,
          llSelectPsd, llWechat, llWxCircle, tvPsd, tvSwitchDevice, tvValidDate);
    }
    // Reached only after a break. getResourceName turns the numeric id into its package:type/entry
    // name, so the message shows a readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
