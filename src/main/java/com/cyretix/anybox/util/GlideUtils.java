/*
 * Static helpers that start Glide loads into an ImageView with varying crop, rounded or circular
 * corners, placeholder and error images, cache policy and priority. Some helpers force GIF URLs to
 * decode as a still bitmap. Others clear, pause, resume or preload requests, and isDestroy checks
 * whether an Activity can still take a load. Many helpers return early on a null Context, and many
 * wrap the call in try/catch so that synchronous failures, such as Glide.with rejecting the
 * context, are only logged. Each load is bound to the lifecycle of the Context passed in.
 */
package com.cyretix.anybox.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cyretix.anybox.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.security.MessageDigest;

public class GlideUtils {
    private static final String TAG = "GlideUtils";
    /**
     * Corner radius of 4 dp in pixels, taken from the system display density when the class loads:
     * a density of 2.75 gives 11.0, which is truncated to 11 where it is cast.
     */
    private static final float RADIUS = Resources.getSystem().getDisplayMetrics().density * 4;
    /**
     * 6 dp in pixels, computed the same way as RADIUS.
     */
    private static final float APK_RADIUS = Resources.getSystem().getDisplayMetrics().density * 6;

    /**
     * Loads a URL with a center crop and RADIUS-rounded corners, using ic_picture_grid as both
     * placeholder and error image.
     */
    public static void loadPicImg(Context mContext, String url, ImageView img) {
        try {
            Glide.with(mContext).load(url)
                    .centerCrop()
                    .transform(new CenterCrop(), new RoundedCorners((int) RADIUS))
                    .error(R.mipmap.ic_picture_grid)
                    .placeholder(R.mipmap.ic_picture_grid)
                    .into(img);
        } catch (Exception e) {
            android.util.Log.d(TAG, "loadPicImg Exception:" + e.getMessage());
        }
    }

    /**
     * radius is in dp, but the cast truncates the density before the multiply, so density 2.75
     * with radius 8 gives 2*8 = 16 px.
     */
    public static void loadRoundedCornersImg(Context mContext, int resId, int radius, ImageView img) {
        try {
            Glide.with(mContext).load(resId)
                    .centerCrop()
                    .transform(new CenterCrop(), new RoundedCorners((int) Resources.getSystem().getDisplayMetrics().density * radius))
                    .error(R.mipmap.ic_picture_grid)
                    .placeholder(R.mipmap.ic_picture_grid)
                    .into(img);
        } catch (Exception e) {
            android.util.Log.d(TAG, "loadPicImg Exception:" + e.getMessage());
        }
    }

    /**
     * Same as the resource variant, with a URL model; the same truncated-density multiplication
     * applies.
     */
    public static void loadRoundedCornersImg(Context mContext, String url, int radius, ImageView img) {
        try {
            Glide.with(mContext).load(url)
                    .centerCrop()
                    .transform(new CenterCrop(), new RoundedCorners((int) Resources.getSystem().getDisplayMetrics().density * radius))
                    .error(R.mipmap.ic_picture_grid)
                    .placeholder(R.mipmap.ic_picture_grid)
                    .into(img);
        } catch (Exception e) {
            android.util.Log.d(TAG, "loadPicImg Exception:" + e.getMessage());
        }
    }

    /**
     * Loads a video or image URL with a center crop and no rounding. disallowHardwareConfig keeps
     * the bitmap in software memory; ic_video serves as placeholder and error image.
     */
    public static void loadVideoImg(Context mContext, String url, ImageView img) {
        try {
            Glide.with(mContext).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .disallowHardwareConfig()
                    .centerCrop()
                    .error(R.mipmap.ic_video)
                    .placeholder(R.mipmap.ic_video)
                    .into(img);
        } catch (Exception e) {
            android.util.Log.d(TAG, "loadPicImg Exception:" + e.getMessage());
        }
    }

    /**
     * Whatever the name says, corners are rounded here by radius taken directly as pixels, with no
     * density conversion.
     */
    public static void loadPicImgWithoutRoundCorner(Context mContext, String url, ImageView img, int radius) {
        try {
            // A URL ending in .gif in any letter case is loaded asBitmap, so only its first frame
            // is shown. An empty or null URL falls through to the drawable branch.
            if (!TextUtils.isEmpty(url) && url.toLowerCase().endsWith(".gif")) {
                Glide.with(mContext).asBitmap().load(url)
                        .centerCrop()
                        .transform(new CenterCrop(), new RoundedCorners(radius))
                        .error(R.mipmap.ic_picture_grid)
                        .placeholder(R.mipmap.ic_picture_grid)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .disallowHardwareConfig()
                        .into(img);
            } else {
                Glide.with(mContext).asDrawable().load(url)
                        .centerCrop()
                        .transform(new CenterCrop(), new RoundedCorners(radius))
                        .error(R.mipmap.ic_picture_grid)
                        .placeholder(R.mipmap.ic_picture_grid)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .disallowHardwareConfig()
                        .into(img);
            }



        } catch (Exception e) {
            android.util.Log.d(TAG, "loadPicImg Exception:" + e.getMessage());
        }
    }
    /**
     * Same GIF split as above, with a center crop and no rounded corners.
     */
    public static void loadPicImg1(Context mContext, String url, ImageView img) {
        try {
            if (!TextUtils.isEmpty(url) && url.toLowerCase().endsWith(".gif")) {
                Glide.with(mContext).asBitmap().load(url)
                        .centerCrop()
                        .error(R.mipmap.ic_picture_grid)
                        .placeholder(R.mipmap.ic_picture_grid)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .disallowHardwareConfig()
                        .into(img);
            } else {
                Glide.with(mContext).asDrawable().load(url)
                        .centerCrop()
                        .error(R.mipmap.ic_picture_grid)
                        .placeholder(R.mipmap.ic_picture_grid)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .disallowHardwareConfig()
                        .into(img);
            }
        } catch (Exception e) {
            android.util.Log.d(TAG, "loadPicImg Exception:" + e.getMessage());
        }
    }

    /**
     * Same as the four-argument variant, but with the fixed RADIUS in pixels.
     */
    public static void loadPicImgWithoutRoundCorner(Context mContext, String url, ImageView img) {
        try {
            if (!TextUtils.isEmpty(url) && url.toLowerCase().endsWith(".gif")) {
                Glide.with(mContext).asBitmap().load(url)
                        .centerCrop()
                        .transform(new CenterCrop(), new RoundedCorners((int) RADIUS))
                        .error(R.mipmap.ic_picture_grid)
                        .placeholder(R.mipmap.ic_picture_grid)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .disallowHardwareConfig()
                        .into(img);
            } else {
                Glide.with(mContext).asDrawable().load(url)
                        .centerCrop()
                        .transform(new CenterCrop(), new RoundedCorners((int) RADIUS))
                        .error(R.mipmap.ic_picture_grid)
                        .placeholder(R.mipmap.ic_picture_grid)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .disallowHardwareConfig()
                        .into(img);
            }



        } catch (Exception e) {
            android.util.Log.d(TAG, "loadPicImg Exception:" + e.getMessage());
        }
    }

    /**
     * Local resource with a center crop and RADIUS corners, and no placeholder or error image.
     */
    public static void loadPicImg(Context mContext, int res, ImageView img) {
        try {
            Glide.with(mContext).load(res)
                    .transform(new CenterCrop(), new RoundedCorners((int) RADIUS))
                    .into(img);
        } catch (Exception e) {
            android.util.Log.d(TAG, "loadPicImg Exception:" + e.getMessage());
        }
    }

    /**
     * Has no try/catch, so an exception from Glide.with reaches the caller.
     */
    public static void loadFileIcon(Context mContext, String url, ImageView img) {
        Glide.with(mContext).load(url).error(R.mipmap.ic_picture_grid)
                .placeholder(R.mipmap.ic_picture_grid)
                .centerCrop()
                .into(img);
    }
    /**
     * On failure the view is hidden, and no error image is set.
     */
    public static void loadFileIconWithListener(Context mContext, String url, ImageView img) {
        Glide.with(mContext).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                img.setVisibility(View.GONE);
                // Returning false lets Glide continue its normal failure handling on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide put the drawable into the view as usual.
                return false;
            }
        }).into(img);
    }

    public static void loadFileIcon(Context mContext, int res, ImageView img) {
        try {
            Glide.with(mContext).load(res)
                    .centerCrop()
                    .into(img);
        } catch (Exception e) {
            android.util.Log.d(TAG, "loadFileIcon Exception:" + e.getMessage());
        }
    }

    /**
     * @param res 本地资源
     * @param img 显示空间
     */
    public static void loadRoundImg(Context mContext, int res, ImageView img) {

        // CircleCrop crops the resource to a circle that fits the smaller side.
        try {
            Glide.with(mContext).load(res)
                    .transform(new CircleCrop()).into(img);
        } catch (Exception e) {
            android.util.Log.d(TAG, "loadRoundImg Exception:" + e.getMessage());
        }
    }

    public static void loadRoundImgDrawable(Context mContext, Drawable res, ImageView img) {

        try {
            // Same circular crop, with an in-memory Drawable as the model.
            Glide.with(mContext).load(res)
                    .transform(new CircleCrop()).into(img);
        } catch (Exception e) {
            android.util.Log.d(TAG, "loadRoundImg Exception:" + e.getMessage());
        }
    }

    public static void loadImg(Context mContext, int res, ImageView img) {

        try {
            // Plain load with no transformation, placeholder or error image.
            Glide.with(mContext).load(res).into(img);
        } catch (Exception e) {
            android.util.Log.d(TAG, "loadFileIcon Exception:" + e.getMessage());
        }
    }

    /**
     * 加载图片
     */
    @SuppressLint("CheckResult")
    public static void LoadImageDefault(Context context, String url, int defaultSrc,
                                        int errorSrc, ImageView imageView) {
        if (context == null) {
            return;
        }
        // Decodes at the fixed size returned by SystemUiUtils.dp2Px for 102 and 116, then
        // center-crops. dontAnimate skips the fade when the image arrives.
        Glide.with(context)
                .load(url)
                .centerCrop()
                .dontAnimate()
                .override(SystemUiUtils.dp2Px(102, context), SystemUiUtils.dp2Px(116, context))
                .placeholder(defaultSrc)
                .error(errorSrc)
                .into(imageView);
    }

    public static void loadImage(String url, Context context, ImageView imageView, int defaultSrc,
                                 int errorSrc) {
        if (context == null) {
            return;
        }
        // Bypasses both the memory and the disk cache, so each call fetches and decodes the URL
        // again.
        Glide.with(context).load(url).skipMemoryCache(true).error(errorSrc).placeholder(defaultSrc)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    /**
     * The image is decoded to a size-by-size pixel square before the center crop.
     */
    @SuppressLint("CheckResult")
    public static void loadImage(String url, Context context, ImageView imageView, DiskCacheStrategy type,
                                 int defaultSrc, int errorSrc, int size) {
        if (context == null) {
            return;
        }
        Glide.with(context).load(url).diskCacheStrategy(type)
                .error(errorSrc)
                .placeholder(defaultSrc)
                .override(size, size)
                .centerCrop().into(imageView);
    }

    public static void loadVideo(String url, Context context, ImageView imageView, DiskCacheStrategy type,
                                 int defaultSrc, int errorSrc) {
        if (context == null) {
            return;
        }
        // The caller picks the disk cache strategy; the load has a center crop and separate
        // placeholder and error images.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(type)
                .centerCrop()
                .error(errorSrc)
                .placeholder(defaultSrc)
                .into(imageView);
    }

    public static void loadGridImage(String url, Context context, ImageView imageView, int defaultSrc,
                                     int errorSrc) {
        if (context == null) {
            return;
        }
        // PREFER_RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel, which
        // lightens grid thumbnails.
        Glide.with(context)
                .load(url)
                .format(DecodeFormat.PREFER_RGB_565)
                .transform(new CenterCrop(), new RoundedCorners((int) RADIUS))
                .error(errorSrc)
                .placeholder(defaultSrc)
                .into(imageView);
    }

    public static void loadImage(String url, Context context, ImageView imageView, DiskCacheStrategy type
    ) {
        if (context == null) {
            return;
        }
        // Center-cropped load with a caller-chosen disk strategy and no placeholder or error
        // image.
        Glide.with(context).load(url).diskCacheStrategy(type).centerCrop().into(imageView);
    }

    public static void loadImage(String url, Context context, ImageView imageView, DiskCacheStrategy type,
                                 int defaultSrc
    ) {
        if (context == null) {
            return;
        }
        // The same drawable serves as both placeholder and error image.
        Glide.with(context).load(url).diskCacheStrategy(type).placeholder(defaultSrc).error(defaultSrc).centerCrop().into(imageView);
    }

    public static void loadImage(String url, Context context, DiskCacheStrategy type
    ) {
        if (context == null) {
            return;
        }
        // Has no target: preload fetches and decodes into the caches so that a later load of the
        // same URL can be served from cache.
        Glide.with(context).load(url).diskCacheStrategy(type).fitCenter().preload();
    }

    public static void loadImageViewStaticGif(String url, Context context, ImageView imageView,
                                              DiskCacheStrategy type,
                                              int defaultSrc, int errorSrc) {
        if (context == null) {
            return;
        }
        // asBitmap makes a GIF show as its first frame only.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(type)
                .centerCrop()
                .error(errorSrc)
                .placeholder(defaultSrc)
                .into(imageView);
    }

    public static void loadImage(String url, Context context, ImageView imageView, boolean skip,
                                 int defaultSrc, int errorSrc) {
        if (context == null) {
            return;
        }
        // skip set to true keeps the result out of the memory cache; the disk cache keeps Glide's
        // default.
        Glide.with(context)
                .load(url)
                .error(errorSrc)
                .placeholder(defaultSrc)
                .skipMemoryCache(skip)
                .into(imageView);
    }

    public static void loadImage(String url, Context context, ImageView imageView,
                                 DiskCacheStrategy type, boolean skip,
                                 int defaultSrc, int errorSrc) {
        if (context == null) {
            return;
        }
        // Combines the memory-cache flag with a caller-chosen disk strategy.
        Glide.with(context)
                .load(url)
                .error(errorSrc)
                .placeholder(defaultSrc)
                .skipMemoryCache(skip)
                .diskCacheStrategy(type)
                .into(imageView);
    }

    public static void clearImage(Context context, ImageView imageView) {
        // context must be an Activity, because any other Context fails this cast. A null,
        // finishing or destroyed Activity is skipped.
        if (isDestroy((Activity) context)) {
            return;
        }
        // Clearing only happens on the main thread; from any other thread the call does nothing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.with(context).clear(imageView);
        }
    }

    // 设置加载图片的优先级，优先级越高越靠前加载
    @SuppressLint("CheckResult")
    public static void loadImageWithPriority(String url, Context context, ImageView imageView, Priority
            priority) {
        if (context == null) {
            return;
        }
        // Higher priority moves this request ahead of pending lower-priority ones.
        Glide.with(context).load(url).priority(priority).into(imageView);
    }

    // 暂停加载图片
    public static void pauseLoadImage(Context context) {
        if (context == null) {
            return;
        }
        // Pauses the in-flight requests of the RequestManager tied to this context until
        // resumeLoadImage is called with the same context.
        Glide.with(context).pauseRequests();
    }

    // 继续加载图片
    public static void resumeLoadImage(Context context) {
        if (context == null) {
            return;
        }
        Glide.with(context).resumeRequests();
    }

    // 判断Activity是否为空、正在结束或已销毁
    public static boolean isDestroy(Activity mActivity) {

        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check isFinishing
        // alone. A null Activity counts as destroyed.
        return mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES
                .JELLY_BEAN_MR1 && mActivity.isDestroyed());
    }

    @SuppressLint("CheckResult")
    public static void preLoadImage(Context context, String url) {
        // Unlike the other preload helper, there is no null check here, so context must be
        // non-null.
        Glide.with(context).load(url).preload();
    }

    /**
     * A non-static inner class, so creating one needs an enclosing GlideUtils instance.
     */
    public class RotateTransformation extends BitmapTransformation {
        private float degrees;

        public RotateTransformation(Context mContext, float degrees) {
            this.degrees = degrees;
        }

        @Override
        public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Rotates the whole source bitmap with filtering and ignores outWidth and outHeight,
            // so a 90-degree turn swaps the width and height.
            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix,
                    true);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
        }
    }
}
