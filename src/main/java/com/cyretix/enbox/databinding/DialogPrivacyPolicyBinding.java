/*
 * Binds dialog_privacy_policy, a LinearLayout dialog with an inner LinearLayout, privacy and user
 * texts, and agree and decline texts. The inflate overloads hand the inflated root to bind. bind
 * checks the five children in a fixed order and builds the binding only if all of them are found.
 * The first missing one is named in a NullPointerException, so every public field of an instance
 * is non-null.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;

public final class DialogPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * An inner LinearLayout found by ID; it is distinct from rootView, because findChildViewById
   * never matches the root itself.
   */
  @NonNull
  public final LinearLayout llLinear;

  @NonNull
  public final TextView privacy;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvNo;

  @NonNull
  public final TextView user;

  private DialogPrivacyPolicyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llLinear, @NonNull TextView privacy, @NonNull TextView tvAgree,
      @NonNull TextView tvNo, @NonNull TextView user) {
    this.rootView = rootView;
    this.llLinear = llLinear;
    this.privacy = privacy;
    this.tvAgree = tvAgree;
    this.tvNo = tvNo;
    this.user = user;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; attaching happens in the branch below,
    // and only when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Order is ll_linear, privacy, tv_agree, tv_no, user; if only user is absent, the four earlier
    // lookups succeed and the message names user.
    missingId: {
      id = R.id.ll_linear;
      LinearLayout llLinear = ViewBindings.findChildViewById(rootView, id);
      if (llLinear == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.tv_agree;
      TextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tv_no;
      TextView tvNo = ViewBindings.findChildViewById(rootView, id);
      if (tvNo == null) {
        break missingId;
      }

      id = R.id.user;
      TextView user = ViewBindings.findChildViewById(rootView, id);
      if (user == null) {
        break missingId;
      }

      // The constructor order is root, inner layout, privacy, agree, decline, user, matching the
      // lookups above; swapping two TextView arguments would still compile but wire the wrong
      // views.
      return new DialogPrivacyPolicyBinding((LinearLayout) rootView, llLinear, privacy, tvAgree,
          tvNo, user);
    }
    // getResourceName maps the failed ID to its package:id/name form so the message points at the
    // layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
