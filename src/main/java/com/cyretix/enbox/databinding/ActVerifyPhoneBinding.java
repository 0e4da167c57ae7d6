/*
 * Binds the act_verify_phone layout to nine typed fields, covering plain dividers, text views, a
 * RoundTextView and an AppCompatEditText. inflate creates the tree and delegates to bind. bind
 * looks up each id in alphabetical order, stops at the first absent one and throws with its
 * resource name; it builds the holder only when every lookup succeeds. The root is cast to
 * ConstraintLayout, so the layout's top element must have that type.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;
import com.cyretix.enbox.base.roundview.RoundTextView;

public final class ActVerifyPhoneBinding implements ViewBinding {
  /**
   * getRoot exposes it with the narrowed ConstraintLayout type, satisfying the ViewBinding
   * contract.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dividePhone;

  @NonNull
  public final View divideVerifyCode;

  @NonNull
  public final TextView errorCode;

  @NonNull
  public final RoundTextView nextStep;

  @NonNull
  public final TextView phoneNum;

  /**
   * An editable field: the layout must declare AppCompatEditText or a subclass under
   * reset_verify_code, or the typed assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final AppCompatEditText resetVerifyCode;

  @NonNull
  public final TextView sendCode;

  @NonNull
  public final TextView titleBack;

  @NonNull
  public final TextView titleCurPhone;

  private ActVerifyPhoneBinding(@NonNull ConstraintLayout rootView, @NonNull View dividePhone,
      @NonNull View divideVerifyCode, @NonNull TextView errorCode, @NonNull RoundTextView nextStep,
      @NonNull TextView phoneNum, @NonNull AppCompatEditText resetVerifyCode,
      @NonNull TextView sendCode, @NonNull TextView titleBack, @NonNull TextView titleCurPhone) {
    this.rootView = rootView;
    this.dividePhone = dividePhone;
    this.divideVerifyCode = divideVerifyCode;
    this.errorCode = errorCode;
    this.nextStep = nextStep;
    this.phoneNum = phoneNum;
    this.resetVerifyCode = resetVerifyCode;
    this.sendCode = sendCode;
    this.titleBack = titleBack;
    this.titleCurPhone = titleCurPhone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActVerifyPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching: the caller receives a
    // detached root without container-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActVerifyPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false at inflate time, so bind gets the inflated root and never the
    // parent. parent must not be null if attachToParent is true.
    View root = inflater.inflate(R.layout.act_verify_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActVerifyPhoneBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Breaking out of this labelled block abandons construction entirely; no field is published
    // unless all nine views exist.
    missingId: {
      id = R.id.divide_phone;
      View dividePhone = ViewBindings.findChildViewById(rootView, id);
      if (dividePhone == null) {
        break missingId;
      }

      id = R.id.divide_verify_code;
      View divideVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (divideVerifyCode == null) {
        break missingId;
      }

      id = R.id.error_code;
      TextView errorCode = ViewBindings.findChildViewById(rootView, id);
      if (errorCode == null) {
        break missingId;
      }

      id = R.id.next_step;
      RoundTextView nextStep = ViewBindings.findChildViewById(rootView, id);
      if (nextStep == null) {
        break missingId;
      }

      id = R.id.phone_num;
      TextView phoneNum = ViewBindings.findChildViewById(rootView, id);
      if (phoneNum == null) {
        break missingId;
      }

      id = R.id.reset_verify_code;
      // The assignment's implicit cast makes the declared class part of the requirement, not just
      // the presence of the id.
      AppCompatEditText resetVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (resetVerifyCode == null) {
        break missingId;
      }

      id = R.id.send_code;
      TextView sendCode = ViewBindings.findChildViewById(rootView, id);
      if (sendCode == null) {
        break missingId;
      }

      id = R.id.title_back;
      TextView titleBack = ViewBindings.findChildViewById(rootView, id);
      if (titleBack == null) {
        break missingId;
      }

      id = R.id.title_cur_phone;
      TextView titleCurPhone = ViewBindings.findChildViewById(rootView, id);
      if (titleCurPhone == null) {
        break missingId;
      }

      // Casting rootView assumes a ConstraintLayout root; other root types throw
      // ClassCastException here, after every lookup has passed.
      return new ActVerifyPhoneBinding((ConstraintLayout) rootView, dividePhone, divideVerifyCode,
          errorCode, nextStep, phoneNum, resetVerifyCode, sendCode, titleBack, titleCurPhone);
    }
    // Because lookups run alphabetically, a layout missing both error_code and send_code reports
    // error_code. getResourceName turns the numeric id back into its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
