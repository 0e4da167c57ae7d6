/*
 * Inflates or wraps the password-reset-code layout and resolves its eleven child views into final
 * public fields, so callers reach them without doing their own lookups. Both inflate overloads end
 * in bind, which looks each view up by id in a fixed order. Only when every lookup succeeds does
 * bind build the object through the private constructor. The first view that is not found stops
 * the lookups and becomes a NullPointerException naming that id.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;
import com.cyretix.enbox.base.roundview.RoundTextView;

/**
 * The type Pwd reset code binding.
 */
public final class PwdResetCodeBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the root it is given to that class; getRoot
   * returns this view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView deviceClear;

  @NonNull
  public final View divideDevice;

  @NonNull
  public final View dividePhone;

  @NonNull
  public final View divideVerifyCode;

  @NonNull
  public final RoundTextView nextStep;

  @NonNull
  public final ImageView phoneClear;

  @NonNull
  public final AppCompatEditText resetDevice;

  @NonNull
  public final AppCompatEditText resetPhone;

  @NonNull
  public final TextView resetTitle;

  @NonNull
  public final AppCompatEditText resetVerifyCode;

  @NonNull
  public final TextView sendCode;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private PwdResetCodeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView deviceClear,
      @NonNull View divideDevice, @NonNull View dividePhone, @NonNull View divideVerifyCode,
      @NonNull RoundTextView nextStep, @NonNull ImageView phoneClear,
      @NonNull AppCompatEditText resetDevice, @NonNull AppCompatEditText resetPhone,
      @NonNull TextView resetTitle, @NonNull AppCompatEditText resetVerifyCode,
      @NonNull TextView sendCode) {
    this.rootView = rootView;
    this.deviceClear = deviceClear;
    this.divideDevice = divideDevice;
    this.dividePhone = dividePhone;
    this.divideVerifyCode = divideVerifyCode;
    this.nextStep = nextStep;
    this.phoneClear = phoneClear;
    this.resetDevice = resetDevice;
    this.resetPhone = resetPhone;
    this.resetTitle = resetTitle;
    this.resetVerifyCode = resetVerifyCode;
    this.sendCode = sendCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
 * Inflate pwd reset code binding.
 *
 * @param inflater the inflater
 * @return the pwd reset code binding
 */
@NonNull
  public static PwdResetCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays unattached; the caller must
    // add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  /**
 * Inflate pwd reset code binding.
 *
 * @param inflater the inflater
 * @param parent the parent
 * @param attachToParent the attach to parent
 * @return the pwd reset code binding
 */
@NonNull
  public static PwdResetCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that its layout params are applied to the root. Attaching is
    // left false so the inflater returns the layout root rather than the parent, which is what
    // bind needs.
    View root = inflater.inflate(R.layout.pwd_reset_code, parent, false);
    // Attaching by hand keeps that return value; when attachToParent is true, the parent must not
    // be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
 * Bind pwd reset code binding.
 *
 * @param rootView the root view
 * @return the pwd reset code binding
 */
@NonNull
  public static PwdResetCodeBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the first view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this labeled block, and success returns from inside it, so
    // code after the block runs only for a missing view.
    missingId: {
      id = R.id.device_clear;
      // findChildViewById searches the root's descendants, not the root itself, and yields null
      // when none has this id.
      ImageView deviceClear = ViewBindings.findChildViewById(rootView, id);
      if (deviceClear == null) {
        break missingId;
      }

      id = R.id.divide_device;
      View divideDevice = ViewBindings.findChildViewById(rootView, id);
      if (divideDevice == null) {
        break missingId;
      }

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

      id = R.id.next_step;
      RoundTextView nextStep = ViewBindings.findChildViewById(rootView, id);
      if (nextStep == null) {
        break missingId;
      }

      id = R.id.phone_clear;
      ImageView phoneClear = ViewBindings.findChildViewById(rootView, id);
      if (phoneClear == null) {
        break missingId;
      }

      id = R.id.reset_device;
      AppCompatEditText resetDevice = ViewBindings.findChildViewById(rootView, id);
      if (resetDevice == null) {
        break missingId;
      }

      id = R.id.reset_phone;
      AppCompatEditText resetPhone = ViewBindings.findChildViewById(rootView, id);
      if (resetPhone == null) {
        break missingId;
      }

      id = R.id.reset_title;
      TextView resetTitle = ViewBindings.findChildViewById(rootView, id);
      if (resetTitle == null) {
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

      // Reached only after all eleven lookups succeed; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new PwdResetCodeBinding((ConstraintLayout) rootView, deviceClear, divideDevice,
          dividePhone, divideVerifyCode, nextStep, phoneClear, resetDevice, resetPhone, resetTitle,
          resetVerifyCode, sendCode);
    }
    // For example, if reset_phone and send_code are both missing, id still holds reset_phone, so
    // only that name of the form package:id/reset_phone appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
