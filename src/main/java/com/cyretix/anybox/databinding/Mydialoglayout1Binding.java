/*
 * Binds mydialoglayout1: two buttons, a cancel container, title and content text, a plain view,
 * and an included sub-layout wrapped in its own ItemLink1Binding. inflate builds the tree and
 * passes it to bind, which looks up each child in a fixed order, binds the included layout, and
 * constructs the binding only when all are found. The root is exposed twice: getRoot returns the
 * private rootView_, and the public rootView field holds the same LinearLayout.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class Mydialoglayout1Binding implements ViewBinding {
  /**
   * Backs getRoot and refers to the same view object as the public rootView field.
   */
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final Button btLeft;

  @NonNull
  public final Button btRight;

  @NonNull
  public final LinearLayout llCancel;

  /**
   * Filled by bind from a cast of the root itself, not from a child lookup.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * A nested binding rather than a raw view, so the included layout's children are reached through
   * it.
   */
  @NonNull
  public final ItemLink1Binding view1;

  @NonNull
  public final View view2;

  private Mydialoglayout1Binding(@NonNull LinearLayout rootView_, @NonNull Button btLeft,
      @NonNull Button btRight, @NonNull LinearLayout llCancel, @NonNull LinearLayout rootView,
      @NonNull TextView tvContent, @NonNull TextView tvTitle, @NonNull ItemLink1Binding view1,
      @NonNull View view2) {
    this.rootView_ = rootView_;
    this.btLeft = btLeft;
    this.btRight = btRight;
    this.llCancel = llCancel;
    this.rootView = rootView;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
    this.view1 = view1;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static Mydialoglayout1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Mydialoglayout1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only gives layout params. When attachToParent is
    // true, addView attaches the root and needs a non-null parent.
    View root = inflater.inflate(R.layout.mydialoglayout1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Mydialoglayout1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.bt_left;
      Button btLeft = ViewBindings.findChildViewById(rootView, id);
      if (btLeft == null) {
        break missingId;
      }

      id = R.id.bt_right;
      Button btRight = ViewBindings.findChildViewById(rootView, id);
      if (btRight == null) {
        break missingId;
      }

      id = R.id.ll_cancel;
      LinearLayout llCancel = ViewBindings.findChildViewById(rootView, id);
      if (llCancel == null) {
        break missingId;
      }

      // Because this comes from the root itself it needs no null check. A root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }
      // The include is bound before view2 is checked. Any exception from ItemLink1Binding.bind
      // propagates out of this method unchanged.
      ItemLink1Binding binding_view1 = ItemLink1Binding.bind(view1);

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // Arguments are positional: the cast root goes to rootView_, and the local rootView_ goes to
      // the public rootView field. Both are the same object.
      return new Mydialoglayout1Binding((LinearLayout) rootView, btLeft, btRight, llCancel, rootView_,
          tvContent, tvTitle, binding_view1, view2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
