/*
 * Binds the file more-operations popup: four LinearLayouts and four TextViews named for copy,
 * detail, move and rename, plus two plain views, view1 and view2. inflate builds the tree and
 * passes it to bind. bind resolves all ten children in a fixed order and constructs the binding
 * only if each is found; otherwise it throws with the first missing id's name.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class PopFileMoreOperateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each ll field and its same-named tv field are found through different ids, so they are
   * distinct view objects.
   */
  @NonNull
  public final LinearLayout llCopy;

  @NonNull
  public final LinearLayout llDetail;

  @NonNull
  public final LinearLayout llMove;

  @NonNull
  public final LinearLayout llRename;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvMove;

  @NonNull
  public final TextView tvRename;

  /**
   * view1 and view2 are typed only as View, so anything beyond View methods needs a cast.
   */
  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  private PopFileMoreOperateBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llCopy,
      @NonNull LinearLayout llDetail, @NonNull LinearLayout llMove, @NonNull LinearLayout llRename,
      @NonNull TextView tvCopy, @NonNull TextView tvDetail, @NonNull TextView tvMove,
      @NonNull TextView tvRename, @NonNull View view1, @NonNull View view2) {
    this.rootView = rootView;
    this.llCopy = llCopy;
    this.llDetail = llDetail;
    this.llMove = llMove;
    this.llRename = llRename;
    this.tvCopy = tvCopy;
    this.tvDetail = tvDetail;
    this.tvMove = tvMove;
    this.tvRename = tvRename;
    this.view1 = view1;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopFileMoreOperateBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopFileMoreOperateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only supplies layout params. attachToParent true
    // then relies on addView below and a non-null parent.
    View root = inflater.inflate(R.layout.pop_file_more_operate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopFileMoreOperateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookup order is the four LinearLayouts, the four TextViews, then view1 and view2. Because id
    // is reassigned before each lookup, a tree missing both ll_move and tv_copy reports ll_move.
    missingId: {
      id = R.id.ll_copy;
      LinearLayout llCopy = ViewBindings.findChildViewById(rootView, id);
      if (llCopy == null) {
        break missingId;
      }

      id = R.id.ll_detail;
      LinearLayout llDetail = ViewBindings.findChildViewById(rootView, id);
      if (llDetail == null) {
        break missingId;
      }

      id = R.id.ll_move;
      LinearLayout llMove = ViewBindings.findChildViewById(rootView, id);
      if (llMove == null) {
        break missingId;
      }

      id = R.id.ll_rename;
      LinearLayout llRename = ViewBindings.findChildViewById(rootView, id);
      if (llRename == null) {
        break missingId;
      }

      id = R.id.tv_copy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tv_detail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tv_move;
      TextView tvMove = ViewBindings.findChildViewById(rootView, id);
      if (tvMove == null) {
        break missingId;
      }

      id = R.id.tv_rename;
      TextView tvRename = ViewBindings.findChildViewById(rootView, id);
      if (tvRename == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a wrong root type raises
      // ClassCastException only when all ten ids resolved.
      return new PopFileMoreOperateBinding((LinearLayout) rootView, llCopy, llDetail, llMove,
          llRename, tvCopy, tvDetail, tvMove, tvRename, view1, view2);
    }
    // Resolves the int id captured at the break into its resource name, so the message names the
    // exact absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
