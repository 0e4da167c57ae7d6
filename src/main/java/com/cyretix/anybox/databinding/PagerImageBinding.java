/*
 * Binds the image pager page: a zoomable PhotoView, a DonutProgress, an error label, a
 * LinearLayout container and six TextImageView actions. inflate builds the tree and delegates to
 * bind. bind fetches each child by id in a fixed order and either returns a binding whose fields
 * are all set or throws naming the first missing id. rlRoot and getRoot return the same
 * RelativeLayout, the page root.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.view.DonutProgress;
import com.cyretix.anybox.view.TextImageView;
import com.github.chrisbanes.photoview.PhotoView;

public final class PagerImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DonutProgress donutProgress;

  @NonNull
  public final TextImageView ivDownload;

  @NonNull
  public final TextImageView ivFavorite;

  @NonNull
  public final TextImageView ivLink;

  @NonNull
  public final TextImageView ivMore;

  @NonNull
  public final TextImageView ivRename;

  @NonNull
  public final LinearLayout llImage;

  @NonNull
  public final TextView loadErrorTv;

  @NonNull
  public final PhotoView pvImage;

  /**
   * Same object as the private rootView, exposed as a public field so it can be reached without
   * getRoot.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  /**
   * A TextImageView despite the tv prefix, and separate from ivRename, since each is resolved from
   * its own id.
   */
  @NonNull
  public final TextImageView tvRename;

  private PagerImageBinding(@NonNull RelativeLayout rootView,
      @NonNull DonutProgress donutProgress, @NonNull TextImageView ivDownload,
      @NonNull TextImageView ivFavorite, @NonNull TextImageView ivLink,
      @NonNull TextImageView ivMore, @NonNull TextImageView ivRename, @NonNull LinearLayout llImage,
      @NonNull TextView loadErrorTv, @NonNull PhotoView pvImage, @NonNull RelativeLayout rlRoot,
      @NonNull TextImageView tvRename) {
    this.rootView = rootView;
    this.donutProgress = donutProgress;
    this.ivDownload = ivDownload;
    this.ivFavorite = ivFavorite;
    this.ivLink = ivLink;
    this.ivMore = ivMore;
    this.ivRename = ivRename;
    this.llImage = llImage;
    this.loadErrorTv = loadErrorTv;
    this.pvImage = pvImage;
    this.rlRoot = rlRoot;
    this.tvRename = tvRename;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only. Attaching is done by addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.pager_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerImageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Ten child lookups run in field order while id tracks the current one. If iv_link and
    // pv_image are both absent, the break leaves id at iv_link, and only that name is reported.
    missingId: {
      id = R.id.donut_progress;
      DonutProgress donutProgress = ViewBindings.findChildViewById(rootView, id);
      if (donutProgress == null) {
        break missingId;
      }

      id = R.id.iv_download;
      TextImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_favorite;
      TextImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.iv_link;
      TextImageView ivLink = ViewBindings.findChildViewById(rootView, id);
      if (ivLink == null) {
        break missingId;
      }

      id = R.id.iv_more;
      TextImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_rename;
      TextImageView ivRename = ViewBindings.findChildViewById(rootView, id);
      if (ivRename == null) {
        break missingId;
      }

      id = R.id.ll_image;
      LinearLayout llImage = ViewBindings.findChildViewById(rootView, id);
      if (llImage == null) {
        break missingId;
      }

      id = R.id.load_error_tv;
      TextView loadErrorTv = ViewBindings.findChildViewById(rootView, id);
      if (loadErrorTv == null) {
        break missingId;
      }

      id = R.id.pv_image;
      PhotoView pvImage = ViewBindings.findChildViewById(rootView, id);
      if (pvImage == null) {
        break missingId;
      }

      // rlRoot comes from the root itself, so it has no null check. It sits between pv_image and
      // tv_rename, matching field order.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = R.id.tv_rename;
      TextImageView tvRename = ViewBindings.findChildViewById(rootView, id);
      if (tvRename == null) {
        break missingId;
      }

      return new PagerImageBinding((RelativeLayout) rootView, donutProgress, ivDownload, ivFavorite,
          ivLink, ivMore, ivRename, llImage, loadErrorTv, pvImage, rlRoot, tvRename);
    }
    // getResourceName turns the int id into its resource name for the message. The exception type
    // is NullPointerException even though nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
