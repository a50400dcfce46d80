/*
 * Glide transformation that draws the source into a pooled bitmap of the same size through a
 * clamped bitmap shader, with rounded corners. It first paints a rounded rectangle, then paints
 * radius-sized squares over the corners chosen to stay square. Because it draws with the same
 * shader, each square shows the original pixels and covers the rounding. The disk cache key holds
 * the radius and all four flags, so the same image cut with different corners is cached
 * separately.
 */
package com.android.gmacs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of an image, except the corners set to stay square.
 */
public class CornerTransform extends BitmapTransformation {
    private final float radius;
    /**
     * All flags start false, so all four corners are rounded until setExceptCorner is called.
     */
    private boolean squareLeftTop, squareRightTop, squareLeftBottom, squareRightBottom;

    public CornerTransform(Context context, int radiusPx) {
        radius = radiusPx;
    }

    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        squareLeftTop = leftTop;
        squareRightTop = rightTop;
        squareLeftBottom = leftBottom;
        squareRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        int w = source.getWidth(), h = source.getHeight();
        Bitmap out = pool.get(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        if (squareLeftTop) canvas.drawRect(0, 0, radius, radius, paint);
        // With w = 200 and radius = 16, this square spans x 184..200 and y 0..16, which repaints
        // the right-top corner square.
        if (squareRightTop) canvas.drawRect(w - radius, 0, w, radius, paint);
        if (squareLeftBottom) canvas.drawRect(0, h - radius, radius, h, paint);
        if (squareRightBottom) canvas.drawRect(w - radius, h - radius, w, h, paint);
        return out;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("corner" + radius + squareLeftTop + squareRightTop + squareLeftBottom + squareRightBottom).getBytes());
    }
}
