/*
 * Glide wrappers that show an image in an ImageView using one drawable as both placeholder and
 * error image, except for one variant with a separate error image. Most of them decode at the
 * view's current width and height, read when the call is made. One variant loads through a
 * MyGlideUrl built from a URL and a hash, and clear cancels the view's request.
 */
package com.cyretix.anybox.util;

import android.content.Context;
import android.widget.ImageView;

import com.cyretix.anybox.util.glide.MyGlideUrl;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    /**
     * 加载图片
     */
    public static void displayImageHash(Context mContext, String url, ImageView imageView, int place, String hash) {
        // The model is a MyGlideUrl built from url and hash instead of the bare URL string.
        Glide.with(mContext)
                .load(new MyGlideUrl(url, hash))
                .apply(new RequestOptions().override(imageView.getWidth(), imageView.getHeight()).placeholder
                        (place).error(place))
                .into(imageView);
    }

    /**
     * url may be any model Glide accepts, such as a String, Uri, File or resource id.
     */
    public static void displayImage(Context mContext, Object url, ImageView imageView, int place) {
        Glide.with(mContext)
                .load(url)
                .apply(new RequestOptions().override(imageView.getWidth(), imageView.getHeight()).placeholder
                        (place).error(place))
                .into(imageView);
    }

    /**
     * 加载图片(不带动画功能)
     */
    public static void displayImageNoAnimate(Context mContext, Object url, ImageView imageView, int place) {
        Glide.with(mContext)
                .load(url)
                .apply(new RequestOptions().override(imageView.getWidth(), imageView.getHeight()).
                        placeholder(place).error(place).dontAnimate())
                .into(imageView);
    }

    public static void displayImageNoAnimate(Context mContext, Object url, ImageView imageView, int place,
                                             int error) {
        Glide.with(mContext)
                .load(url)
                .apply(new RequestOptions().override(imageView.getWidth(), imageView.getHeight())
                        .placeholder(place).error(error).dontAnimate())
                .into(imageView);
    }

    public static void displayNoAnimateSize(Context mContext, String url, ImageView imageView, int res, int
            length) {
        // Decodes to a square of length pixels, whatever the view's size.
        Glide.with(mContext).load(url).apply(new RequestOptions().override(length, length).placeholder(res)
                .error(res)).into(imageView);
    }

    public static void clear(Context mContext, ImageView image) {
        // Cancels the view's pending request and releases its resources.
        Glide.with(mContext).clear(image);
    }
}
