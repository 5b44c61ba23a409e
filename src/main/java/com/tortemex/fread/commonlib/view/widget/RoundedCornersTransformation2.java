/*
 * A Glide transformation that clips a bitmap to rounded corners at the same size, with each corner
 * chosen separately. It paints the source through a shader as a rounded rectangle, then refills
 * the corners that should stay square. getId encodes the radius and corner flags.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角,可选择哪几个角圆角(默认四个角)
 */
public class RoundedCornersTransformation2 extends BitmapTransformation {

    private final int radius;
    /**
     * All four corners start rounded; setCorners must be called before the transformation is used
     * to change that.
     */
    private boolean leftTop = true;
    private boolean rightTop = true;
    private boolean leftBottom = true;
    private boolean rightBottom = true;

    public RoundedCornersTransformation2(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    public void setCorners(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A pooled bitmap is reused when available; outWidth and outHeight are ignored, so the
        // output keeps the source size.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        // Because the paint's shader is the source bitmap, any later shape drawn with it shows the
        // original pixels. Each corner rectangle below puts the cut-away corner back. Example:
        // 200×100, radius 20, leftTop off fills (0,0)–(20,20) again.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // 不需要圆角的角画回直角
        if (!leftTop) canvas.drawRect(0, 0, radius, radius, paint);
        if (!rightTop) canvas.drawRect(width - radius, 0, width, radius, paint);
        if (!leftBottom) canvas.drawRect(0, height - radius, radius, height, paint);
        if (!rightBottom) canvas.drawRect(width - radius, height - radius, width, height, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius and flags are joined with no separators, for example
        // "RoundedCornersTransformation2(20truetruetruetrue)". Each combination gives a distinct
        // key, so Glide caches them apart.
        return "RoundedCornersTransformation2(" + radius + leftTop + rightTop + leftBottom + rightBottom + ")";
    }
}
