/*
 * Binds the views of the layout_common_title layout so callers can reach each child through a
 * final field instead of looking it up themselves. Either inflate overload builds the view tree
 * and hands it to bind. bind searches under the root for each required ID, throws at the first one
 * it cannot find, and otherwise passes every view to the private constructor. The root is stored
 * twice, as rootView and as titleRoot, so both fields always name the same LinearLayout.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * 标题公用布局
 *
 */
public final class LayoutCommonTitleBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind fills this field by casting the view it was given, so that view must
   * be a LinearLayout or a ClassCastException follows.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivLeft2;

  @NonNull
  public final ImageView ivRedSmall;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final RelativeLayout rlLeft;

  @NonNull
  public final RelativeLayout rlLeft2;

  @NonNull
  public final RelativeLayout rlRight;

  @NonNull
  public final LinearLayout statusBar;

  @NonNull
  public final SlidingTabLayout stlTablayout;

  /**
   * Same object as rootView. bind casts the root into this field instead of searching for it,
   * because ViewBindings.findChildViewById looks only among the root's descendants and would never
   * match the root itself.
   */
  @NonNull
  public final LinearLayout titleRoot;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvLeft2;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewBottom;

  /**
   * Private so that instances come only from bind, after every view has been found. Each field
   * takes the argument of the same name.
   */
  private LayoutCommonTitleBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLeft,
      @NonNull ImageView ivLeft2, @NonNull ImageView ivRedSmall, @NonNull ImageView ivRight,
      @NonNull LinearLayout llTitle, @NonNull RelativeLayout rlLeft, @NonNull RelativeLayout rlLeft2,
      @NonNull RelativeLayout rlRight, @NonNull LinearLayout statusBar,
      @NonNull SlidingTabLayout stlTablayout, @NonNull LinearLayout titleRoot,
      @NonNull TextView tvLeft, @NonNull TextView tvLeft2, @NonNull TextView tvRight,
      @NonNull TextView tvTitle, @NonNull View viewBottom) {
    this.rootView = rootView;
    this.ivLeft = ivLeft;
    this.ivLeft2 = ivLeft2;
    this.ivRedSmall = ivRedSmall;
    this.ivRight = ivRight;
    this.llTitle = llTitle;
    this.rlLeft = rlLeft;
    this.rlLeft2 = rlLeft2;
    this.rlRight = rlRight;
    this.statusBar = statusBar;
    this.stlTablayout = stlTablayout;
    this.titleRoot = titleRoot;
    this.tvLeft = tvLeft;
    this.tvLeft2 = tvLeft2;
    this.tvRight = tvRight;
    this.tvTitle = tvTitle;
    this.viewBottom = viewBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommonTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, only lends layout parameters during inflation. When attachToParent is
   * true, the parent must be non-null because addView is then called on it.
   */
  @NonNull
  public static LayoutCommonTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the inflated root itself. Passing true would make
    // LayoutInflater return the parent instead, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.layout_common_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every child here is required. Each lookup stores its ID in id before searching, so on failure
   * id names the first missing view in this order, from iv_left through view_bottom.
   */
  @NonNull
  public static LayoutCommonTitleBinding bind(@NonNull View rootView) {
    int id;
    // This labeled block serves as a forward jump. Any break skips the return and lands on the
    // exception below, so reaching the constructor call means no lookup returned null.
    missingId: {
      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_left2;
      ImageView ivLeft2 = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft2 == null) {
        break missingId;
      }

      id = R.id.iv_red_small;
      ImageView ivRedSmall = ViewBindings.findChildViewById(rootView, id);
      if (ivRedSmall == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.rl_left;
      RelativeLayout rlLeft = ViewBindings.findChildViewById(rootView, id);
      if (rlLeft == null) {
        break missingId;
      }

      id = R.id.rl_left2;
      RelativeLayout rlLeft2 = ViewBindings.findChildViewById(rootView, id);
      if (rlLeft2 == null) {
        break missingId;
      }

      id = R.id.rl_right;
      RelativeLayout rlRight = ViewBindings.findChildViewById(rootView, id);
      if (rlRight == null) {
        break missingId;
      }

      id = R.id.status_bar;
      LinearLayout statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.stl_tablayout;
      SlidingTabLayout stlTablayout = ViewBindings.findChildViewById(rootView, id);
      if (stlTablayout == null) {
        break missingId;
      }

      LinearLayout titleRoot = (LinearLayout) rootView;

      id = R.id.tv_left;
      TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tv_left2;
      TextView tvLeft2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft2 == null) {
        break missingId;
      }

      id = R.id.tv_right;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_bottom;
      View viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      return new LayoutCommonTitleBinding((LinearLayout) rootView, ivLeft, ivLeft2, ivRedSmall,
          ivRight, llTitle, rlLeft, rlLeft2, rlRight, statusBar, stlTablayout, titleRoot, tvLeft,
          tvLeft2, tvRight, tvTitle, viewBottom);
    }
    // getResourceName turns the failing ID back into its package:type/name form. For example, the
    // message ends in id/tv_title when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
