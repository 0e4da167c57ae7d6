/*
 * Wraps the inflated act_link_share_detail layout in an object that holds typed references to its
 * 13 child views: a nested title-bar binding, a file RecyclerView, a SmartRefreshLayout and a set
 * of TextViews for the share's code, expiry, time, title and link actions. The inflate methods
 * build the view tree and hand it to bind. bind resolves each child by id in a fixed order, wraps
 * the title view in its own binding and then constructs the instance.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.databinding.LayoutSpaceHeadBinding;
import com.cyretix.enbox.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class ActLinkShareDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the wrapper returned by LayoutSpaceHeadBinding.bind for the act_title view, not the view
   * itself, so code reaches that view and its children through this object.
   */
  @NonNull
  public final LayoutSpaceHeadBinding actTitle;

  @NonNull
  public final RecyclerView fileList;

  @NonNull
  public final TextView linkCopy;

  @NonNull
  public final TextView linkDel;

  @NonNull
  public final TextView shareCode;

  @NonNull
  public final TextView shareCodeValue;

  @NonNull
  public final TextView shareExpire;

  @NonNull
  public final TextView shareExpireValue;

  @NonNull
  public final TextView shareTime;

  @NonNull
  public final TextView shareTimeValue;

  @NonNull
  public final TextView shareTitle;

  @NonNull
  public final SmartRefreshLayout swipeRefresh;

  @NonNull
  public final TextView viewDlTimes;

  /**
   * Private so that instances come only from bind, which passes it a value for every parameter
   * only after all 13 lookups have succeeded.
   */
  private ActLinkShareDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutSpaceHeadBinding actTitle, @NonNull RecyclerView fileList,
      @NonNull TextView linkCopy, @NonNull TextView linkDel, @NonNull TextView shareCode,
      @NonNull TextView shareCodeValue, @NonNull TextView shareExpire,
      @NonNull TextView shareExpireValue, @NonNull TextView shareTime,
      @NonNull TextView shareTimeValue, @NonNull TextView shareTitle,
      @NonNull SmartRefreshLayout swipeRefresh, @NonNull TextView viewDlTimes) {
    this.rootView = rootView;
    this.actTitle = actTitle;
    this.fileList = fileList;
    this.linkCopy = linkCopy;
    this.linkDel = linkDel;
    this.shareCode = shareCode;
    this.shareCodeValue = shareCodeValue;
    this.shareExpire = shareExpire;
    this.shareExpireValue = shareExpireValue;
    this.shareTime = shareTime;
    this.shareTimeValue = shareTimeValue;
    this.shareTitle = shareTitle;
    this.swipeRefresh = swipeRefresh;
    this.viewDlTimes = viewDlTimes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActLinkShareDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container; use the
    // three-argument form when a parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActLinkShareDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while the parent still supplies layout
    // parameters; the manual addView below does the attaching, and it needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.act_link_share_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActLinkShareDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code after it. Because
    // id is assigned before each search, it still names the view that was not found when the jump
    // happens.
    missingId: {
      id = R.id.act_title;
      View actTitle = ViewBindings.findChildViewById(rootView, id);
      if (actTitle == null) {
        break missingId;
      }
      // The title view is wrapped as soon as it is found, so this call runs before file_list and
      // the later views are looked up.
      LayoutSpaceHeadBinding binding_actTitle = LayoutSpaceHeadBinding.bind(actTitle);

      id = R.id.file_list;
      RecyclerView fileList = ViewBindings.findChildViewById(rootView, id);
      if (fileList == null) {
        break missingId;
      }

      id = R.id.link_copy;
      TextView linkCopy = ViewBindings.findChildViewById(rootView, id);
      if (linkCopy == null) {
        break missingId;
      }

      id = R.id.link_del;
      TextView linkDel = ViewBindings.findChildViewById(rootView, id);
      if (linkDel == null) {
        break missingId;
      }

      id = R.id.share_code;
      TextView shareCode = ViewBindings.findChildViewById(rootView, id);
      if (shareCode == null) {
        break missingId;
      }

      id = R.id.share_code_value;
      TextView shareCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (shareCodeValue == null) {
        break missingId;
      }

      id = R.id.share_expire;
      TextView shareExpire = ViewBindings.findChildViewById(rootView, id);
      if (shareExpire == null) {
        break missingId;
      }

      id = R.id.share_expire_value;
      TextView shareExpireValue = ViewBindings.findChildViewById(rootView, id);
      if (shareExpireValue == null) {
        break missingId;
      }

      id = R.id.share_time;
      TextView shareTime = ViewBindings.findChildViewById(rootView, id);
      if (shareTime == null) {
        break missingId;
      }

      id = R.id.share_time_value;
      TextView shareTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (shareTimeValue == null) {
        break missingId;
      }

      id = R.id.share_title;
      TextView shareTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareTitle == null) {
        break missingId;
      }

      // Typed as SmartRefreshLayout from the imported refresh library, so the view with this id
      // must be that class or a subclass.
      id = R.id.swipe_refresh;
      SmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.view_dl_times;
      TextView viewDlTimes = ViewBindings.findChildViewById(rootView, id);
      if (viewDlTimes == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; another root type throws
      // ClassCastException here instead of reaching the missing-view error.
      return new ActLinkShareDetailBinding((LinearLayout) rootView, binding_actTitle, fileList,
          linkCopy, linkDel, shareCode, shareCodeValue, shareExpire, shareExpireValue, shareTime,
          shareTimeValue, shareTitle, swipeRefresh, viewDlTimes);
    }
    // getResourceName gives the full name in package:type/entry form. For example, if link_del
    // were absent, id would still equal R.id.link_del and the message would end with the package
    // name followed by ":id/link_del".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
