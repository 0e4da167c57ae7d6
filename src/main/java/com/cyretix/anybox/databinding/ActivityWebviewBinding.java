/*
 * Gives typed access to the views of the activity_webview layout. Either inflate overload inflates
 * the layout and passes its root to bind, which can also be called on a root inflated elsewhere.
 * bind checks every required child before building the object, so each public field is non-null
 * once an instance exists.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class ActivityWebviewBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView ivBack;

  public final ImageView ivRightMore;

  /**
   * This is the same object as the root view: bind takes it by casting rootView instead of looking
   * it up.
   */
  public final LinearLayout llContainer;

  public final TextView tvTitle;

  private ActivityWebviewBinding(LinearLayout rootView, ImageView ivBack, ImageView ivRightMore,
      LinearLayout llContainer, TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivRightMore = ivRightMore;
    this.llContainer = llContainer;
    this.tvTitle = tvTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityWebviewBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  public static ActivityWebviewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityWebviewBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is reassigned before each lookup, so after a break it names the missing view; with
    // iv_back found and iv_right_more absent, the exception message carries the resource name of
    // iv_right_more.
    missingId: {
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

      LinearLayout llContainer = (LinearLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityWebviewBinding((LinearLayout) rootView, ivBack, ivRightMore, llContainer,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
