/*
 * Produces a rounded, optionally bordered copy of an image for Glide. The input is center-cropped
 * to the target size, painted through a bitmap shader as a rounded rectangle onto a bitmap from
 * Glide's pool, and stroked with a border when the border width is positive. Radius and border
 * width arrive in dp and are converted to pixels once, in the constructor.
 */
package com.cyretix.anybox.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * A Glide transformation that crops an image to its view, rounds it by radius dp and draws a
 * border of borderWidth dp in borderColor ("#RRGGBB").
 */
public class GlideRoundTransform extends BitmapTransformation {
    private final float radius;
    private final float borderWidth;
    private final int borderColor;

    public GlideRoundTransform(Context context, int radius, String borderColor, int borderWidth) {
        // For example, radius 8 at density 3 gives 24 px corners; Color.parseColor throws
        // IllegalArgumentException for text it cannot parse.
        float density = context.getResources().getDisplayMetrics().density;
        this.radius = radius * density;
        this.borderWidth = borderWidth * density;
        this.borderColor = Color.parseColor(borderColor);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // ARGB_8888 gives the area outside the rounded corners an alpha channel, so it can stay
        // transparent.
        Bitmap out = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // A stroke is centred on its path, so insetting by half the width keeps the whole
            // border inside the bitmap; for example, a 6 px border moves the rectangle in 3 px on
            // each side.
            rect.inset(borderWidth / 2, borderWidth / 2);
            canvas.drawRoundRect(rect, radius, radius, border);
        }
        return out;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key holds every field that changes the output, so different radii, widths or colours
        // are cached separately.
        messageDigest.update(("GlideRoundTransform" + radius + borderWidth + borderColor).getBytes());
    }
}
