/*
 * Gives typed access to the root ConstraintLayout and ten required child views of the
 * act_member_set layout. inflate builds the tree and passes it to bind. bind looks up each id in a
 * fixed order and builds the binding only when all ten are found; otherwise it throws a
 * NullPointerException naming the first absent id.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class ActMemberSetBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView add;

    @NonNull
    public final ImageView back;

    @NonNull
    public final LinearLayout llSearch;

    @NonNull
    public final RecyclerView memberList;

    @NonNull
    public final ImageView search;

    @NonNull
    public final TextView searchCancel;

    @NonNull
    public final ImageView searchClose;

    @NonNull
    public final EditText searchInput;

    /**
     * The type comes from the SmartRefresh library; the view with id srl_member_list must be that
     * class or a subclass, or the assignment in bind fails with a ClassCastException.
     */
    @NonNull
    public final SmartRefreshLayout srlMemberList;

    @NonNull
    public final LinearLayout title;

    /**
     * Arguments are matched by position with the single call in bind, and several neighbours are
     * ImageView or LinearLayout, so swapping two of them still compiles and binds the wrong view.
     */
    private ActMemberSetBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView add, @NonNull ImageView back,
        @NonNull LinearLayout llSearch, @NonNull RecyclerView memberList, @NonNull ImageView search,
        @NonNull TextView searchCancel, @NonNull ImageView searchClose, @NonNull EditText searchInput,
        @NonNull SmartRefreshLayout srlMemberList, @NonNull LinearLayout title) {
      this.rootView = rootView;
      this.add = add;
      this.back = back;
      this.llSearch = llSearch;
      this.memberList = memberList;
      this.search = search;
      this.searchCancel = searchCancel;
      this.searchClose = searchClose;
      this.searchInput = searchInput;
      this.srlMemberList = srlMemberList;
      this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ActMemberSetBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching, so parent only supplies layout params; the root is added to
     * parent by hand when attachToParent is true, which then needs a non-null parent.
     */
    @NonNull
    public static ActMemberSetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
      View root = inflater.inflate(R.layout.act_member_set, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    /**
     * Lookups run in declaration order and stop at the first null. For example, with both search
     * and title absent, the message names search, the fifth id checked, and title is never looked
     * up.
     */
    @NonNull
    public static ActMemberSetBinding bind(@NonNull View rootView) {
      // The first view that cannot be found leaves the block with its id for the error message.
      int id;
      missingId: {
        id = R.id.add;
        ImageView add = ViewBindings.findChildViewById(rootView, id);
        if (add == null) {
          break missingId;
        }

        id = R.id.back;
        ImageView back = ViewBindings.findChildViewById(rootView, id);
        if (back == null) {
          break missingId;
        }

        id = R.id.ll_search;
        LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
        if (llSearch == null) {
          break missingId;
        }

        id = R.id.member_list;
        RecyclerView memberList = ViewBindings.findChildViewById(rootView, id);
        if (memberList == null) {
          break missingId;
        }

        id = R.id.search;
        ImageView search = ViewBindings.findChildViewById(rootView, id);
        if (search == null) {
          break missingId;
        }

        id = R.id.search_cancel;
        TextView searchCancel = ViewBindings.findChildViewById(rootView, id);
        if (searchCancel == null) {
          break missingId;
        }

        id = R.id.search_close;
        ImageView searchClose = ViewBindings.findChildViewById(rootView, id);
        if (searchClose == null) {
          break missingId;
        }

        id = R.id.search_input;
        EditText searchInput = ViewBindings.findChildViewById(rootView, id);
        if (searchInput == null) {
          break missingId;
        }

        id = R.id.srl_member_list;
        SmartRefreshLayout srlMemberList = ViewBindings.findChildViewById(rootView, id);
        if (srlMemberList == null) {
          break missingId;
        }

        id = R.id.title;
        LinearLayout title = ViewBindings.findChildViewById(rootView, id);
        if (title == null) {
          break missingId;
        }

        // The root is cast only after every child is found; a root that is not a ConstraintLayout
        // throws ClassCastException here.
        return new ActMemberSetBinding((ConstraintLayout) rootView, add, back, llSearch, memberList, search,
            searchCancel, searchClose, searchInput, srlMemberList, title);
      }
      // Converts the failing id into its package:id/name form for the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
