/*
 * Binds dialog_common, a ConstraintLayout dialog body with a title, a message, horizontal and
 * vertical divider views, and negative and positive text buttons. The inflate overloads produce
 * the view tree and pass it to bind. bind looks up the six children in a fixed order and creates
 * the binding only after all of them are found. The first absent ID ends the search with a
 * NullPointerException naming it, so callers that hold an instance can use every field without
 * null checks.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;

public final class DialogCommonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dialogMsg;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Both dividers are typed as plain View, so the layout can use any view class for them without
   * breaking bind, unlike the TextView fields, which fail with ClassCastException on another
   * class.
   */
  @NonNull
  public final View dlgDividerH;

  @NonNull
  public final View dlgDividerV;

  @NonNull
  public final TextView negative;

  @NonNull
  public final TextView positive;

  private DialogCommonBinding(@NonNull ConstraintLayout rootView, @NonNull TextView dialogMsg,
      @NonNull TextView dialogTitle, @NonNull View dlgDividerH, @NonNull View dlgDividerV,
      @NonNull TextView negative, @NonNull TextView positive) {
    this.rootView = rootView;
    this.dialogMsg = dialogMsg;
    this.dialogTitle = dialogTitle;
    this.dlgDividerH = dlgDividerH;
    this.dlgDividerV = dlgDividerV;
    this.negative = negative;
    this.positive = positive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; when attachToParent is true, addView is done separately below so
    // the same root is returned either way.
    View root = inflater.inflate(R.layout.dialog_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Six lookups run in the order message, title, horizontal divider, vertical divider, negative,
    // positive; the id variable always holds the ID being checked, so a break leaves it on the one
    // that was missing.
    missingId: {
      id = R.id.dialog_msg;
      TextView dialogMsg = ViewBindings.findChildViewById(rootView, id);
      if (dialogMsg == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.dlg_divider_h;
      View dlgDividerH = ViewBindings.findChildViewById(rootView, id);
      if (dlgDividerH == null) {
        break missingId;
      }

      id = R.id.dlg_divider_v;
      View dlgDividerV = ViewBindings.findChildViewById(rootView, id);
      if (dlgDividerV == null) {
        break missingId;
      }

      id = R.id.negative;
      TextView negative = ViewBindings.findChildViewById(rootView, id);
      if (negative == null) {
        break missingId;
      }

      id = R.id.positive;
      TextView positive = ViewBindings.findChildViewById(rootView, id);
      if (positive == null) {
        break missingId;
      }

      // Argument order must match the constructor: message before title and negative before
      // positive, the reverse of how the views may appear on screen.
      return new DialogCommonBinding((ConstraintLayout) rootView, dialogMsg, dialogTitle,
          dlgDividerH, dlgDividerV, negative, positive);
    }
    // For a missing negative view, the message reads "Missing required view with ID:
    // <package>:id/negative".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
