/*
 * Inflates or wraps the SMS verification dialog layout and exposes its nine child views as final
 * fields. The inflate overloads delegate to bind, which resolves each id in turn and only then
 * calls the private constructor. The first absent view aborts binding with a NullPointerException
 * that carries the view's resource name.
 */
package com.cyretix.enbox.databinding;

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

import com.cyretix.enbox.R;
import com.cyretix.enbox.base.roundview.RoundTextView;

/**
 * The type Sms verify dlg layout binding.
 */
public final class SmsVerifyDlgLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; it must be a ConstraintLayout, because bind casts to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView close;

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
   * Only bind calls this, after every view has been found, so no field is ever null.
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

  /**
 * Inflate sms verify dlg layout binding.
 *
 * @param inflater the inflater
 * @return the sms verify dlg layout binding
 */
@NonNull
  public static SmsVerifyDlgLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent layout params; the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  /**
 * Inflate sms verify dlg layout binding.
 *
 * @param inflater the inflater
 * @param parent the parent
 * @param attachToParent the attach to parent
 * @return the sms verify dlg layout binding
 */
@NonNull
  public static SmsVerifyDlgLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root, while passing the parent still
    // supplies correct layout params.
    View root = inflater.inflate(R.layout.sms_verify_dlg_layout, parent, false);
    // Manual attachment keeps root as the layout root. A true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
 * Bind sms verify dlg layout binding.
 *
 * @param rootView the root view
 * @return the sms verify dlg layout binding
 */
@NonNull
  public static SmsVerifyDlgLayoutBinding bind(@NonNull View rootView) {
    // Tracks the id in progress so that the error after the block reports the right view.
    int id;
    // A null from any lookup leaves this block early; only a full match returns from inside it.
    missingId: {
      id = R.id.close;
      // The lookup checks children of rootView, never rootView itself, and returns null when the
      // id is absent.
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

      // Throws ClassCastException here if the root given to bind is some other view class.
      return new SmsVerifyDlgLayoutBinding((ConstraintLayout) rootView, close, confirm, divider,
          msg, phone, smsCode, timeDown, title, worn);
    }
    // The id is converted to its resource name so the message is readable; a changed lookup order
    // changes which missing view is reported first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
