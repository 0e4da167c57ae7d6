/*
 * Inflates or wraps the splash layout and resolves its seven child views into final fields. Each
 * inflate overload ends in bind, which finds the views by id in a fixed order and constructs the
 * object only when all are present. A missing view is reported as a NullPointerException with its
 * resource name, naming only the first one the lookups reach.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;

/**
 * The type Splash act binding.
 */
public final class SplashActBinding implements ViewBinding {
  /**
   * Kept as ConstraintLayout because bind casts the root to that class; getRoot exposes it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView companyName;

  @NonNull
  public final TextView slogan;

  @NonNull
  public final TextView sloganAsf1;

  @NonNull
  public final TextView sloganAsf2;

  @NonNull
  public final TextView sloganSub;

  /**
   * Reachable only through bind, so every argument has already passed its null check.
   */
  private SplashActBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView appIcon,
      @NonNull TextView appName, @NonNull TextView companyName, @NonNull TextView slogan,
      @NonNull TextView sloganAsf1, @NonNull TextView sloganAsf2, @NonNull TextView sloganSub) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appName = appName;
    this.companyName = companyName;
    this.slogan = slogan;
    this.sloganAsf1 = sloganAsf1;
    this.sloganAsf2 = sloganAsf2;
    this.sloganSub = sloganSub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
 * Inflate splash act binding.
 *
 * @param inflater the inflater
 * @return the splash act binding
 */
@NonNull
  public static SplashActBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached and no parent layout params are applied; the caller must place getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  /**
 * Inflate splash act binding.
 *
 * @param inflater the inflater
 * @param parent the parent
 * @param attachToParent the attach to parent
 * @return the splash act binding
 */
@NonNull
  public static SplashActBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but the attach flag stays false so the returned view is
    // the layout root that bind expects.
    View root = inflater.inflate(R.layout.splash_act, parent, false);
    // Attaching afterwards preserves that root; this path needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
 * Bind splash act binding.
 *
 * @param rootView the root view
 * @return the splash act binding
 */
@NonNull
  public static SplashActBinding bind(@NonNull View rootView) {
    // Remembers the last id tried, which is the missing one whenever the block is left by break.
    int id;
    // Breaking out of this label skips the return and lands on the error path below.
    missingId: {
      id = R.id.app_icon;
      // Only descendants of rootView are searched; null means no child carries this id.
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.company_name;
      TextView companyName = ViewBindings.findChildViewById(rootView, id);
      if (companyName == null) {
        break missingId;
      }

      id = R.id.slogan;
      TextView slogan = ViewBindings.findChildViewById(rootView, id);
      if (slogan == null) {
        break missingId;
      }

      id = R.id.slogan_asf_1;
      TextView sloganAsf1 = ViewBindings.findChildViewById(rootView, id);
      if (sloganAsf1 == null) {
        break missingId;
      }

      id = R.id.slogan_asf_2;
      TextView sloganAsf2 = ViewBindings.findChildViewById(rootView, id);
      if (sloganAsf2 == null) {
        break missingId;
      }

      id = R.id.slogan_sub;
      TextView sloganSub = ViewBindings.findChildViewById(rootView, id);
      if (sloganSub == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if bind received a root that is not a
      // ConstraintLayout.
      return new SplashActBinding((ConstraintLayout) rootView, appIcon, appName, companyName,
          slogan, sloganAsf1, sloganAsf2, sloganSub);
    }
    // For example, if slogan_asf_1 is absent, the lookups stop there, and the message names
    // slogan_asf_1 even when slogan_sub is also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
