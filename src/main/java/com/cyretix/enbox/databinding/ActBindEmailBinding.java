/*
 * Binds the email-binding layout from act_bind_email: inflate creates the tree, bind looks up nine
 * required children and the private constructor stores them with the root. The two edit fields,
 * email and verifyCode, are AppCompatEditText, while the two dividers are held as plain View so
 * any view class fits them. Lookups stop at the first missing id and throw a NullPointerException
 * naming it.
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

public final class ActBindEmailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView codeError;

  /**
   * Held as plain View, so binding checks nothing beyond the view existing under this id.
   */
  @NonNull
  public final View dividePhone;

  @NonNull
  public final View divideVerifyCode;

  @NonNull
  public final AppCompatEditText email;

  @NonNull
  public final RoundTextView nextStep;

  @NonNull
  public final TextView sendCode;

  @NonNull
  public final TextView titleBack;

  @NonNull
  public final TextView titleCurPhone;

  @NonNull
  public final AppCompatEditText verifyCode;

  /**
   * Argument order must match the call in bind; several parameters share a type, so a swap would
   * compile and bind the wrong views.
   */
  private ActBindEmailBinding(@NonNull ConstraintLayout rootView, @NonNull TextView codeError,
      @NonNull View dividePhone, @NonNull View divideVerifyCode, @NonNull AppCompatEditText email,
      @NonNull RoundTextView nextStep, @NonNull TextView sendCode, @NonNull TextView titleBack,
      @NonNull TextView titleCurPhone, @NonNull AppCompatEditText verifyCode) {
    this.rootView = rootView;
    this.codeError = codeError;
    this.dividePhone = dividePhone;
    this.divideVerifyCode = divideVerifyCode;
    this.email = email;
    this.nextStep = nextStep;
    this.sendCode = sendCode;
    this.titleBack = titleBack;
    this.titleCurPhone = titleCurPhone;
    this.verifyCode = verifyCode;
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
  public static ActBindEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActBindEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; a supplied parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.act_bind_email, parent, false);
    // Requires a non-null parent when true, else addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActBindEmailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each of the nine lookups so a break leaves the failed id for the
    // message below; the first lookup is code_error, so a layout missing everything reports that
    // one.
    missingId: {
      id = R.id.code_error;
      TextView codeError = ViewBindings.findChildViewById(rootView, id);
      if (codeError == null) {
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

      id = R.id.email;
      // Must be an AppCompatEditText or a subclass; another type under this id throws
      // ClassCastException on assignment.
      AppCompatEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.next_step;
      RoundTextView nextStep = ViewBindings.findChildViewById(rootView, id);
      if (nextStep == null) {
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

      id = R.id.verify_code;
      AppCompatEditText verifyCode = ViewBindings.findChildViewById(rootView, id);
      if (verifyCode == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; the cast needs a ConstraintLayout root.
      return new ActBindEmailBinding((ConstraintLayout) rootView, codeError, dividePhone,
          divideVerifyCode, email, nextStep, sendCode, titleBack, titleCurPhone, verifyCode);
    }
    // Reached only by a break; turns the failed id into a package:type/entry name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
