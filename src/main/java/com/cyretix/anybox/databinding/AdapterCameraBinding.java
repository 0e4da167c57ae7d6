/*
 * Gives typed access to the single iv_camera view of the adapter_camera layout, whose root is a
 * FrameLayout, through inflate or bind.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.imageselector.view.SquareImageView;

public final class AdapterCameraBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final SquareImageView ivCamera;

  private AdapterCameraBinding(FrameLayout rootView, SquareImageView ivCamera) {
    this.rootView = rootView;
    this.ivCamera = ivCamera;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static AdapterCameraBinding inflate(LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  public static AdapterCameraBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up only iv_camera; if it is absent, the resource name of that id goes into the
   * NullPointerException message. If the root is not a FrameLayout, the cast at the return throws
   * instead.
   */
  public static AdapterCameraBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.iv_camera;
      SquareImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      return new AdapterCameraBinding((FrameLayout) rootView, ivCamera);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
