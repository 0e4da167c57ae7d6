/*
 * Binds the fragment_file_list layout: a RelativeLayout root with a RoundImageView, a
 * RelativeLayout, a RecyclerView and a SmartRefreshLayout, each found by ID. inflate builds the
 * tree and passes it to bind. bind checks iv_type, rl_top_head, rv_file_list and srl_file_list in
 * that order and throws on the first one absent, so a returned binding has all four fields set.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.view.RoundImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentFileListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Must be the app's RoundImageView or a subclass, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final RoundImageView ivType;

  @NonNull
  public final RelativeLayout rlTopHead;

  @NonNull
  public final RecyclerView rvFileList;

  /**
   * A view from the SmartRefreshLayout library; bind sets no refresh or load listeners and only
   * exposes the view.
   */
  @NonNull
  public final SmartRefreshLayout srlFileList;

  private FragmentFileListBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundImageView ivType, @NonNull RelativeLayout rlTopHead,
      @NonNull RecyclerView rvFileList, @NonNull SmartRefreshLayout srlFileList) {
    this.rootView = rootView;
    this.ivType = ivType;
    this.rlTopHead = rlTopHead;
    this.rvFileList = rvFileList;
    this.srlFileList = srlFileList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflate, where parent only informs the layout params. parent must be non-null when
    // attachToParent is true, since the root is then added to it by hand.
    View root = inflater.inflate(R.layout.fragment_file_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFileListBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its ID left in id.
    int id;
    missingId: {
      id = R.id.iv_type;
      RoundImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.rl_top_head;
      RelativeLayout rlTopHead = ViewBindings.findChildViewById(rootView, id);
      if (rlTopHead == null) {
        break missingId;
      }

      id = R.id.rv_file_list;
      RecyclerView rvFileList = ViewBindings.findChildViewById(rootView, id);
      if (rvFileList == null) {
        break missingId;
      }

      // This is the last check. Reaching the constructor means all four IDs were found, and only
      // then is the root cast to RelativeLayout.
      id = R.id.srl_file_list;
      SmartRefreshLayout srlFileList = ViewBindings.findChildViewById(rootView, id);
      if (srlFileList == null) {
        break missingId;
      }

      return new FragmentFileListBinding((RelativeLayout) rootView, ivType, rlTopHead, rvFileList,
          srlFileList);
    }
    // Maps the failing ID, for example rv_file_list, to its full resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
