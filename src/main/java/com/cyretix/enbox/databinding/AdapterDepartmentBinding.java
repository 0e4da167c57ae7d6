/*
 * Binds the adapter_department row, a LinearLayout with a department name, a size text and a
 * select icon. inflate creates the row, optionally adds it to a parent, and then hands it to bind.
 * bind resolves the three children in a fixed order and constructs the binding only when every one
 * is found. The constructor is private and called only from bind, so each public field of an
 * instance is non-null.
 */
package com.cyretix.enbox.databinding;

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

import com.cyretix.enbox.R;

public final class AdapterDepartmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView departmentName;

  @NonNull
  public final TextView departmentSize;

  /**
   * Typed as ImageView, so a view of another class under iv_select makes bind fail with
   * ClassCastException instead of a null result.
   */
  @NonNull
  public final ImageView ivSelect;

  private AdapterDepartmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView departmentName, @NonNull TextView departmentSize,
      @NonNull ImageView ivSelect) {
    this.rootView = rootView;
    this.departmentName = departmentName;
    this.departmentSize = departmentSize;
    this.ivSelect = ivSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDepartmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build layout params for the
    // row's root, so the root carries none until an adapter or container assigns them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDepartmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_department, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDepartmentBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Lookups run name, then size, then icon; if both department_size and iv_select were missing,
    // the exception would name department_size, the first one reached.
    missingId: {
      id = R.id.department_name;
      TextView departmentName = ViewBindings.findChildViewById(rootView, id);
      if (departmentName == null) {
        break missingId;
      }

      id = R.id.department_size;
      TextView departmentSize = ViewBindings.findChildViewById(rootView, id);
      if (departmentSize == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      return new AdapterDepartmentBinding((LinearLayout) rootView, departmentName, departmentSize,
          ivSelect);
    }
    // getResourceName turns the int ID back into its package:id/name form for the message; an ID
    // unknown to these resources would make it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
