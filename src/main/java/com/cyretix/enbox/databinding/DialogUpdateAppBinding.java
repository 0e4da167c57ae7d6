/*
 * Binds dialog_update_app, a ConstraintLayout dialog with a RoundConstraintLayout panel and update
 * views. The panel holds a top image, a title, a list of update notes and a tip text, plus
 * download progress views and close, confirm and new-version controls. The inflate overloads pass
 * the inflated root to bind. bind resolves all eleven children in a fixed order and constructs the
 * binding only when every lookup succeeds. The first missing ID is reported in a
 * NullPointerException, so a returned instance has no null field and a layout change that removes
 * any of these views fails as soon as bind runs.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;
import com.cyretix.enbox.base.roundview.RoundConstraintLayout;
import com.cyretix.enbox.base.roundview.RoundTextView;

public final class DialogUpdateAppBinding implements ViewBinding {
  /**
   * The root is a plain ConstraintLayout, while updateMain below is a RoundConstraintLayout inside
   * it; bind relies on both classes.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dlgClose;

  /**
   * Typed as ProgressBar, so whatever view carries download_pgs must be a ProgressBar or subclass,
   * or bind throws ClassCastException.
   */
  @NonNull
  public final ProgressBar downloadPgs;

  @NonNull
  public final TextView progressPercent;

  @NonNull
  public final TextView tipContent;

  @NonNull
  public final TextView txtDownloading;

  @NonNull
  public final RoundTextView updateDone;

  /**
   * A ListView rather than a RecyclerView, so callers fill it through a ListAdapter.
   */
  @NonNull
  public final ListView updateInfoList;

  /**
   * A RoundConstraintLayout found by ID under the root; it is a separate view from rootView.
   */
  @NonNull
  public final RoundConstraintLayout updateMain;

  @NonNull
  public final RoundTextView updateNewVersion;

  @NonNull
  public final TextView updateTitle;

  @NonNull
  public final ImageView updateTopBg;

  private DialogUpdateAppBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView dlgClose,
      @NonNull ProgressBar downloadPgs, @NonNull TextView progressPercent,
      @NonNull TextView tipContent, @NonNull TextView txtDownloading,
      @NonNull RoundTextView updateDone, @NonNull ListView updateInfoList,
      @NonNull RoundConstraintLayout updateMain, @NonNull RoundTextView updateNewVersion,
      @NonNull TextView updateTitle, @NonNull ImageView updateTopBg) {
    // Field order follows the constructor's parameters, which are alphabetical by ID; several
    // share the types TextView, ImageView or RoundTextView, so reordering arguments at the call in
    // bind would still compile but mix up views.
    this.rootView = rootView;
    this.dlgClose = dlgClose;
    this.downloadPgs = downloadPgs;
    this.progressPercent = progressPercent;
    this.tipContent = tipContent;
    this.txtDownloading = txtDownloading;
    this.updateDone = updateDone;
    this.updateInfoList = updateInfoList;
    this.updateMain = updateMain;
    this.updateNewVersion = updateNewVersion;
    this.updateTitle = updateTitle;
    this.updateTopBg = updateTopBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params of the root; attaching is left to the addView
    // branch.
    View root = inflater.inflate(R.layout.dialog_update_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateAppBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Eleven lookups run from dlg_close to update_top_bg; with update_info_list missing, the first
    // six succeed and the seventh breaks out with id left on update_info_list.
    missingId: {
      id = R.id.dlg_close;
      ImageView dlgClose = ViewBindings.findChildViewById(rootView, id);
      if (dlgClose == null) {
        break missingId;
      }

      id = R.id.download_pgs;
      ProgressBar downloadPgs = ViewBindings.findChildViewById(rootView, id);
      if (downloadPgs == null) {
        break missingId;
      }

      id = R.id.progress_percent;
      TextView progressPercent = ViewBindings.findChildViewById(rootView, id);
      if (progressPercent == null) {
        break missingId;
      }

      id = R.id.tip_content;
      TextView tipContent = ViewBindings.findChildViewById(rootView, id);
      if (tipContent == null) {
        break missingId;
      }

      id = R.id.txt_downloading;
      TextView txtDownloading = ViewBindings.findChildViewById(rootView, id);
      if (txtDownloading == null) {
        break missingId;
      }

      id = R.id.update_done;
      RoundTextView updateDone = ViewBindings.findChildViewById(rootView, id);
      if (updateDone == null) {
        break missingId;
      }

      id = R.id.update_info_list;
      ListView updateInfoList = ViewBindings.findChildViewById(rootView, id);
      if (updateInfoList == null) {
        break missingId;
      }

      id = R.id.update_main;
      RoundConstraintLayout updateMain = ViewBindings.findChildViewById(rootView, id);
      if (updateMain == null) {
        break missingId;
      }

      id = R.id.update_new_version;
      RoundTextView updateNewVersion = ViewBindings.findChildViewById(rootView, id);
      if (updateNewVersion == null) {
        break missingId;
      }

      id = R.id.update_title;
      TextView updateTitle = ViewBindings.findChildViewById(rootView, id);
      if (updateTitle == null) {
        break missingId;
      }

      id = R.id.update_top_bg;
      ImageView updateTopBg = ViewBindings.findChildViewById(rootView, id);
      if (updateTopBg == null) {
        break missingId;
      }

      // Reached only after all eleven null checks pass; a root that is not a ConstraintLayout
      // throws ClassCastException here instead.
      return new DialogUpdateAppBinding((ConstraintLayout) rootView, dlgClose, downloadPgs,
          progressPercent, tipContent, txtDownloading, updateDone, updateInfoList, updateMain,
          updateNewVersion, updateTitle, updateTopBg);
    }
    // With update_top_bg missing, the message ends in <package>:id/update_top_bg; an ID unknown to
    // the resources would make getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
