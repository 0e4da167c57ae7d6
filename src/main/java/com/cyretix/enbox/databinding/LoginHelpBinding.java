/*
 * Wraps the login_help layout: a LinearLayoutCompat root with one required TextView, help_title.
 * inflate builds the tree and passes it to bind. bind returns the binding when help_title is found
 * under the root and otherwise throws a NullPointerException carrying that ID's resource name.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;

public final class LoginHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView helpTitle;

  private LoginHelpBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView helpTitle) {
    this.rootView = rootView;
    this.helpTitle = helpTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes inflate return the layout root, not the parent. Attaching is then
    // done by addView, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.login_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginHelpBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.help_title;
      TextView helpTitle = ViewBindings.findChildViewById(rootView, id);
      if (helpTitle == null) {
        break missingId;
      }

      // The root is taken by casting, not by lookup, so the view passed to bind must be a
      // LinearLayoutCompat.
      return new LoginHelpBinding((LinearLayoutCompat) rootView, helpTitle);
    }
    // With a single lookup, id can only hold R.id.help_title when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
