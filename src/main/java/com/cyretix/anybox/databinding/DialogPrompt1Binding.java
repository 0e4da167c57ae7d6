/*
 * Binds dialog_prompt1: a LinearLayout root containing the lin_message container and the message,
 * negativeTextView and title text views. Unlike DialogPromptBinding, it does not look up
 * positiveTextView or tv_hint, so a tree without those views still binds. As in the other
 * bindings, inflate produces the tree, and bind checks all four ids in order and then either
 * builds the instance or throws.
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

public final class DialogPrompt1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linMessage;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView negativeTextView;

  @NonNull
  public final TextView title;

  /**
   * Private, so every instance comes from bind with all four children found.
   */
  private DialogPrompt1Binding(@NonNull LinearLayout rootView, @NonNull LinearLayout linMessage,
      @NonNull TextView message, @NonNull TextView negativeTextView, @NonNull TextView title) {
    this.rootView = rootView;
    this.linMessage = linMessage;
    this.message = message;
    this.negativeTextView = negativeTextView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrompt1Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrompt1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the layout root. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.dialog_prompt1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrompt1Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // lin_message is checked first. If only title is missing, three lookups pass and id ends as
    // R.id.title, which the message then names.
    missingId: {
      id = R.id.lin_message;
      LinearLayout linMessage = ViewBindings.findChildViewById(rootView, id);
      if (linMessage == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.negativeTextView;
      TextView negativeTextView = ViewBindings.findChildViewById(rootView, id);
      if (negativeTextView == null) {
        break missingId;
      }

      id = R.id.title;
      // The lookup searches only inside rootView, so a view with this id elsewhere in the window
      // does not satisfy the check.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogPrompt1Binding((LinearLayout) rootView, linMessage, message,
          negativeTextView, title);
    }
    // The numeric id is turned into its resource name so the failure message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
