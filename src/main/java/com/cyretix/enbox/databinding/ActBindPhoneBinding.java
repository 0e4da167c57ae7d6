/*
 * Binds the phone-binding layout from act_bind_phone: inflate creates the tree, bind looks up nine
 * required children in field order, and the private constructor stores them with the root. It
 * shares ids such as divide_phone, next_step, send_code and title_cur_phone with the email layout,
 * but its error view is error_code and its code field is reset_verify_code. Any missing child
 * stops bind with a NullPointerException naming that id.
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

public final class ActBindPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Dividers are plain View, so any view class under these ids is accepted.
   */
  @NonNull
  public final View dividePhone;

  @NonNull
  public final View divideVerifyCode;

  @NonNull
  public final TextView errorCode;

  @NonNull
  public final RoundTextView nextStep;

  /**
   * Phone and code inputs are AppCompatEditText; another type under these ids throws
   * ClassCastException on assignment.
   */
  @NonNull
  public final AppCompatEditText phoneNum;

  @NonNull
  public final AppCompatEditText resetVerifyCode;

  @NonNull
  public final TextView sendCode;

  @NonNull
  public final TextView titleBack;

  @NonNull
  public final TextView titleCurPhone;

  /**
   * Parameters follow field order and must match the call in bind; same-typed neighbours such as
   * the two dividers would compile if swapped.
   */
  private ActBindPhoneBinding(@NonNull ConstraintLayout rootView, @NonNull View dividePhone,
      @NonNull View divideVerifyCode, @NonNull TextView errorCode, @NonNull RoundTextView nextStep,
      @NonNull AppCompatEditText phoneNum, @NonNull AppCompatEditText resetVerifyCode,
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

  /**
   * Root of the inflated tree, the view to show for this screen.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActBindPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActBindPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; the parent, when given, only lets the root's layout params be
    // built.
    View root = inflater.inflate(R.layout.act_bind_phone, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActBindPhoneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id first, so a break reports exactly the first missing view; e.g. if
    // only error_code is absent, the message names error_code.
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
      AppCompatEditText phoneNum = ViewBindings.findChildViewById(rootView, id);
      if (phoneNum == null) {
        break missingId;
      }

      id = R.id.reset_verify_code;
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

      // Built only after all nine lookups succeed; the cast requires act_bind_phone's root to be a
      // ConstraintLayout.
      return new ActBindPhoneBinding((ConstraintLayout) rootView, dividePhone, divideVerifyCode,
          errorCode, nextStep, phoneNum, resetVerifyCode, sendCode, titleBack, titleCurPhone);
    }
    // Only reached through a break; id holds the missing view's id, resolved to its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
