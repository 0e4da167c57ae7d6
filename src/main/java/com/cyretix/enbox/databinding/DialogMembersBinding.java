/*
 * Binds dialog_members, a RoundLinearLayout dialog with a title bar, a department name, cancel and
 * select-all texts, a RecyclerView list and a RoundTextView confirm button. inflate builds the
 * tree and passes it to bind. bind resolves the six children in a fixed order and constructs the
 * binding only when each is found. Any missing child stops the search and raises a
 * NullPointerException naming its ID, so an instance never has a null public field.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;
import com.cyretix.enbox.base.roundview.RoundLinearLayout;
import com.cyretix.enbox.base.roundview.RoundTextView;

public final class DialogMembersBinding implements ViewBinding {
  @NonNull
  private final RoundLinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView deptName;

  @NonNull
  public final RoundTextView determineBt;

  /**
   * The RecyclerView is exposed as is; its adapter and layout manager are left for the caller to
   * set.
   */
  @NonNull
  public final RecyclerView rlList;

  @NonNull
  public final TextView selectAll;

  /**
   * The title bar container is bound as a ConstraintLayout, so the layout must use that class or a
   * subclass for title_bar.
   */
  @NonNull
  public final ConstraintLayout titleBar;

  private DialogMembersBinding(@NonNull RoundLinearLayout rootView, @NonNull TextView cancel,
      @NonNull TextView deptName, @NonNull RoundTextView determineBt,
      @NonNull RecyclerView rlList, @NonNull TextView selectAll,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.deptName = deptName;
    this.determineBt = determineBt;
    this.rlList = rlList;
    this.selectAll = selectAll;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMembersBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container; those come from
    // whatever hosts the dialog content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMembersBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Lookups go cancel, dept_name, determine_bt, rl_list, selectAll, title_bar; with several
    // missing, only the first in that order is reported.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.dept_name;
      TextView deptName = ViewBindings.findChildViewById(rootView, id);
      if (deptName == null) {
        break missingId;
      }

      id = R.id.determine_bt;
      RoundTextView determineBt = ViewBindings.findChildViewById(rootView, id);
      if (determineBt == null) {
        break missingId;
      }

      id = R.id.rl_list;
      RecyclerView rlList = ViewBindings.findChildViewById(rootView, id);
      if (rlList == null) {
        break missingId;
      }

      // This ID is selectAll in camel case, unlike the snake_case IDs around it, so the lookup
      // must match the layout's spelling exactly.
      id = R.id.selectAll;
      TextView selectAll = ViewBindings.findChildViewById(rootView, id);
      if (selectAll == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast requires a RoundLinearLayout root; a plain LinearLayout root would throw
      // ClassCastException here.
      return new DialogMembersBinding((RoundLinearLayout) rootView, cancel, deptName, determineBt,
          rlList, selectAll, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
