/*
 * Binds R.layout.activity_task1, whose LinearLayout root contains a SafeViewPager and a Material
 * TabLayout found by the ids select_pager and select_tabs. bind returns both in public final
 * fields or throws, naming the first one missing.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.view.SafeViewPager;
import com.google.android.material.tabs.TabLayout;

public final class ActivityTask1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SafeViewPager selectPager;

  @NonNull
  public final TabLayout selectTabs;

  private ActivityTask1Binding(@NonNull LinearLayout rootView, @NonNull SafeViewPager selectPager,
      @NonNull TabLayout selectTabs) {
    this.rootView = rootView;
    this.selectPager = selectPager;
    this.selectTabs = selectTabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTask1Binding inflate(@NonNull LayoutInflater inflater) {
    // This uses no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTask1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. The check below decides whether to add the root to it.
    View root = inflater.inflate(R.layout.activity_task1, parent, false);
    // When this is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTask1Binding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // select_pager is checked first, so if both views are missing, the error names select_pager.
    missingId: {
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

      // The cast requires the layout root to be a LinearLayout, unlike the other screens'
      // RelativeLayout roots.
      return new ActivityTask1Binding((LinearLayout) rootView, selectPager, selectTabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
