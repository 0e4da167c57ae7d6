/*
 * Binds the sms_verify_dlg_layout layout, whose root is a ConstraintLayout, to nine final fields
 * for its child views, including an EditText, a RoundTextView and several TextViews. inflate
 * creates the tree and passes it to bind. bind finds each child by id in a fixed order and builds
 * the binding only if all nine are present. Otherwise it throws a NullPointerException carrying
 * the name of the first id it could not find.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.enbox.base.roundview.RoundTextView;

public final class SmsVerifyDlgLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView close;

  /**
   * Declared as RoundTextView, so the view with id confirm must be of that class for the lookup's
   * assignment to succeed.
   */
  @NonNull
  public final RoundTextView confirm;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView msg;

  @NonNull
  public final TextView phone;

  @NonNull
  public final EditText smsCode;

  @NonNull
  public final TextView timeDown;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView worn;

  /**
   * Private, so every instance comes from bind with all nine child views already found and
   * non-null.
   */
  private SmsVerifyDlgLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView close,
      @NonNull RoundTextView confirm, @NonNull View divider, @NonNull TextView msg,
      @NonNull TextView phone, @NonNull EditText smsCode, @NonNull TextView timeDown,
      @NonNull TextView title, @NonNull TextView worn) {
    this.rootView = rootView;
    this.close = close;
    this.confirm = confirm;
    this.divider = divider;
    this.msg = msg;
    this.phone = phone;
    this.smsCode = smsCode;
    this.timeDown = timeDown;
    this.title = title;
    this.worn = worn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmsVerifyDlgLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmsVerifyDlgLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for its layout parameters but attached only below, when
    // attachToParent is true. In that case parent must be non-null.
    View root = inflater.inflate(R.layout.sms_verify_dlg_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmsVerifyDlgLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // close is tried first and worn last. If every view exists except worn, all eight earlier
    // lookups run and the message names worn.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.confirm;
      RoundTextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.msg;
      TextView msg = ViewBindings.findChildViewById(rootView, id);
      if (msg == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.sms_code;
      EditText smsCode = ViewBindings.findChildViewById(rootView, id);
      if (smsCode == null) {
        break missingId;
      }

      id = R.id.time_down;
      TextView timeDown = ViewBindings.findChildViewById(rootView, id);
      if (timeDown == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.worn;
      TextView worn = ViewBindings.findChildViewById(rootView, id);
      if (worn == null) {
        break missingId;
      }

      // The root given to bind must be a ConstraintLayout, or this cast throws ClassCastException.
      return new SmsVerifyDlgLayoutBinding((ConstraintLayout) rootView, close, confirm, divider,
          msg, phone, smsCode, timeDown, title, worn);
    }
    // Converts the failing int id into its package:id/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
