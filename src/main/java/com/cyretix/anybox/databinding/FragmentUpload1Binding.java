/*
 * Binds the fragment_upload1 layout, rooted at a LinearLayout, to typed fields for a header row, a
 * TabLayout with a SafeViewPager, and an included view_upload block. Both inflate overloads end in
 * bind, which looks up eleven ids in a fixed order and stops at the first one absent. The
 * view_upload block is wrapped in its own ViewUploadNewBinding, and this happens only after every
 * earlier lookup has succeeded.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.view.SafeViewPager;
import com.google.android.material.tabs.TabLayout;

public final class FragmentUpload1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final TextView ivUploadNum;

  @NonNull
  public final LinearLayout linUpload;

  @NonNull
  public final LinearLayout llView;

  @NonNull
  public final ConstraintLayout rlHead;

  @NonNull
  public final SafeViewPager selectPager;

  @NonNull
  public final TabLayout selectTabs;

  @NonNull
  public final TextView tvSelectAll;

  @NonNull
  public final TextView tvTitle;

  /**
   * Holds the nested binding built by passing the view found under view_upload to
   * ViewUploadNewBinding.bind, not that raw view.
   */
  @NonNull
  public final ViewUploadNewBinding viewUpload;

  private FragmentUpload1Binding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivRight, @NonNull TextView ivUploadNum, @NonNull LinearLayout linUpload,
      @NonNull LinearLayout llView, @NonNull ConstraintLayout rlHead,
      @NonNull SafeViewPager selectPager, @NonNull TabLayout selectTabs,
      @NonNull TextView tvSelectAll, @NonNull TextView tvTitle,
      @NonNull ViewUploadNewBinding viewUpload) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivRight = ivRight;
    this.ivUploadNum = ivUploadNum;
    this.linUpload = linUpload;
    this.llView = llView;
    this.rlHead = rlHead;
    this.selectPager = selectPager;
    this.selectTabs = selectTabs;
    this.tvSelectAll = tvSelectAll;
    this.tvTitle = tvTitle;
    this.viewUpload = viewUpload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpload1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpload1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate's result as the layout's root, which bind casts to LinearLayout.
    // With true, inflate would return parent instead, while parent still shapes the root's layout
    // params either way.
    View root = inflater.inflate(R.layout.fragment_upload1, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpload1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the lookup in progress, so a break reports the first missing child. For
    // example, if iv_right and tv_title are both absent, only iv_right is named.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.iv_upload_num;
      TextView ivUploadNum = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadNum == null) {
        break missingId;
      }

      id = R.id.lin_upload;
      LinearLayout linUpload = ViewBindings.findChildViewById(rootView, id);
      if (linUpload == null) {
        break missingId;
      }

      id = R.id.ll_view;
      LinearLayout llView = ViewBindings.findChildViewById(rootView, id);
      if (llView == null) {
        break missingId;
      }

      id = R.id.rl_head;
      ConstraintLayout rlHead = ViewBindings.findChildViewById(rootView, id);
      if (rlHead == null) {
        break missingId;
      }

      id = R.id.select_pager;
      SafeViewPager selectPager = ViewBindings.findChildViewById(rootView, id);
      if (selectPager == null) {
        break missingId;
      }

      id = R.id.select_tabs;
      TabLayout selectTabs = ViewBindings.findChildViewById(rootView, id);
      if (selectTabs == null) {
        break missingId;
      }

      id = R.id.tv_select_all;
      TextView tvSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_upload;
      // Found as a plain View because only the nested bind needs its concrete type. If view_upload
      // is absent, it is reported through missingId before that nested bind runs.
      View viewUpload = ViewBindings.findChildViewById(rootView, id);
      if (viewUpload == null) {
        break missingId;
      }
      // An exception thrown inside ViewUploadNewBinding.bind propagates from there. It is not
      // turned into this method's missing-view message.
      ViewUploadNewBinding binding_viewUpload = ViewUploadNewBinding.bind(viewUpload);

      // The root is cast only here, after every child was found, so a non-LinearLayout root throws
      // ClassCastException at this point.
      return new FragmentUpload1Binding((LinearLayout) rootView, ivBack, ivRight, ivUploadNum,
          linUpload, llView, rlHead, selectPager, selectTabs, tvSelectAll, tvTitle,
          binding_viewUpload);
    }
    // Builds the message from id, for example "com.cyretix.anybox:id/select_tabs" if that view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
